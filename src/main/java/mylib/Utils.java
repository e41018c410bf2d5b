/*
 * Groups helpers bound to one activity: locale checks, available memory, URL, mail and share
 * intents, copying an image into the public DCIM folder, and building layout params scaled through
 * Scale. init must receive the activity before any method that uses mActivity is called;
 * createScrollParams is static and needs only Scale. When no app can take a share, the share
 * methods post a toast to the main looper, in Japanese or in English depending on isJapanese.
 */
package mylib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static Utils mInstance;
    private Activity mActivity;

    private Utils() {
        // Do nothing
    }

    public static Utils getInstance() {
        if (mInstance == null) {
            mInstance = new Utils();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Locale.JAPAN matches only when both the language and the country are set, so a default
     * locale with language ja and no country gives false here, while getLang still returns 1.
     */
    public boolean isJapanese() {
        Locale ja = Locale.JAPAN;
        if (ja.equals(Locale.getDefault())) {
            return true;
        }
        return false;
    }

    /**
     * Only the language code is checked, so any Chinese locale, such as zh_TW, gives 3.
     */
    public int getLang() {
        // 1:日本語 3:中国語 4:韓国語 2:その他
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("ja")) {
            return 1;
        }
        if (lang.equals("zh")) {
            return 3;
        }
        if (lang.equals("ko")) {
            return 4;
        }
        return 2;
    }

    /**
     * Converts bytes to megabytes by integer division, which truncates: 1,610,612,736 bytes gives
     * 1536.
     */
    public int getAvailMem() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        DebLog.i("Utils", "availabled[MB] = " + memInfo.availMem / 1024 / 1024);
        return (int) (memInfo.availMem / 1024 / 1024);
    }

    public void openURL(String url) {
        Uri uri = Uri.parse( url );
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    /**
     * Opens a mail composer addressed by a mailto URI, with an empty subject and body.
     */
    public void openMail(String email_address_id) {
        Uri uri = Uri.parse("mailto:" + email_address_id);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra ( Intent.EXTRA_SUBJECT, "" );
        intent.putExtra(Intent.EXTRA_TEXT, "");
        mActivity.startActivity(intent);
    }

    public void openMail(String email_address_id, String subject, String text) {
        Uri uri = Uri.parse("mailto:" + email_address_id);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra ( Intent.EXTRA_SUBJECT, subject );
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(intent);
    }

    /**
     * URLEncoder encodes the message as form data, so spaces become '+' before the text is placed
     * in the custom-scheme URI.
     */
    public void sendTextToLINE(String message) {
        String encodeMessage = "";
        try {
            encodeMessage = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction( Intent.ACTION_VIEW );
        intent.setData( Uri.parse("line://msg/text/" + encodeMessage) );
        try {
            mActivity.startActivity(intent);
        }
        catch (Exception e) {
            // Posting through a main-looper Handler shows the toast on the UI thread even when
            // this method runs on another thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isJapanese()) {
                        Toast.makeText(mActivity.getApplicationContext(), "LINEアプリがインストールされていません。", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(mActivity.getApplicationContext(), "LINE app is not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Follows the same steps as sendTextToLINE, with a post URI that carries the encoded text as a
     * query parameter.
     */
    public void sendTextToTwitter(String message) {
        String encodeMessage = "";
        try {
            encodeMessage = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction( Intent.ACTION_VIEW );
        intent.setData( Uri.parse("twitter://post?message=" + encodeMessage) );
        try {
            mActivity.startActivity(intent);
        }
        catch (Exception e) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isJapanese()) {
                        Toast.makeText(mActivity.getApplicationContext(), "Twitterアプリがインストールされていません。", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText( mActivity.getApplicationContext(), "Twitter app is not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The keyword is matched as a substring of each candidate's lowercased package name in
     * sendImgToSNS.
     */
    public void sendImgToTwitter(String imageUri) {
        String pkg_keyword = "twitter.android";
        sendImgToSNS(imageUri, pkg_keyword);
    }

    public void sendImgToLINE(String imageUri) {
        String pkg_keyword = "line.android";
        sendImgToSNS(imageUri, pkg_keyword);
    }

    public void sendImgToInstagram(String imageUri) {
        String pkg_keyword = "instagram.android";
        sendImgToSNS(imageUri, pkg_keyword);
    }

    /**
     * Lists every activity that accepts an image/png send, keeps those whose package contains
     * pkg_keyword, and offers them in a chooser; imageUri is treated as a file path.
     */
    public void sendImgToSNS(String imageUri, String pkg_keyword) {
        DebLog.i("Utils","sendImgToSNS(): " + pkg_keyword);
        // シェアできるアプリ取得イメージ指定
        Intent shareIntent = new Intent( Intent.ACTION_SEND );
            shareIntent.setType("image/png");

        List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(shareIntent, 0);

        // 取得したアプリリストから対象のアプリにだけ遷移するようにする
        List<Intent> targetShareIntents = new ArrayList<>();
        for (ResolveInfo res : resInfo) {
            Intent intent = new Intent( Intent.ACTION_SEND );
                intent.setType("image/png");

            // Only the package name is lowercased, so a keyword containing uppercase letters never
            // matches.
            String packageName = res.activityInfo.packageName.toLowerCase();

            if (packageName.contains(pkg_keyword)) {
                DebLog.i("Utils","getUriForFile: " + mActivity.getPackageName() + ".fileprovider");
                // The content URI uses an authority built from this app's package name plus
                // .fileprovider, so the receiving app reads the file through FileProvider instead
                // of a raw path.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(imageUri)));
                intent.setPackage(res.activityInfo.packageName);
                targetShareIntents.add(intent);
            }
        }

        if (!targetShareIntents.isEmpty()) {
            // The first match becomes the chooser's main intent and the rest go in
            // EXTRA_INITIAL_INTENTS, so every matching activity is offered; with a single match
            // the extra array is empty.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
            mActivity.startActivity(chooserIntent);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isJapanese()) {
                        Toast.makeText(mActivity.getApplicationContext(), "対象アプリがインストールされていません。", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText( mActivity.getApplicationContext(), "That app is not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Copies the file at inputPath into a fixed subfolder of the public DCIM directory and returns
     * silently if that folder cannot be created.
     */
    public void saveImgToCamera(String inputPath) {
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outDirExSave = new File(outDir, "rakkoukabe");
        // 無ければ作成
        if (!outDirExSave.exists()) {
            if (!outDirExSave.mkdirs()) {
                return;
            }
        }
        try {
            Date currentTimeStamp = new Date();
            // The name is "ss" plus this pattern plus ".png" and has one-second resolution; two
            // saves in the same second produce the same name, and the second one overwrites the
            // first because append is false.
            String fileName = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(currentTimeStamp);
            String copyDstRelativePath = "/rakkoukabe/ss" + fileName + ".png";
            DebLog.i("Utils","saveImgToCamera(): saveName:" + copyDstRelativePath);

            // Built by string concatenation of the DCIM path and the relative path, so it points
            // into the same folder that outDirExSave checked.
            String copyDstPath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ) + copyDstRelativePath;
            File outFile   = new File(copyDstPath);
            // Both streams are closed when the copy ends, also when opening, reading or writing fails.
            try (InputStream inStream = new FileInputStream(inputPath);
                 FileOutputStream outStream = new FileOutputStream(outFile, false)) {
                // Copies in 1 KB chunks; read returns -1 at the end of the input, which ends the
                // loop.
                byte[] data       = new byte[1024];
                while (true) {
                    int readSize = inStream.read(data);
                    if (readSize < 0) {
                        break;
                    }
                    outStream.write(data, 0, readSize);
                }
            }

            // Asks the media scanner to index the new file so that gallery apps can list it; no
            // completion callback is given.
            MediaScannerConnection.scanFile(mActivity, new String[]{outFile.getPath()}, new String[]{"image/png"}, null);
        } catch (IOException e) {
            // Any open, read or write failure is logged with the source path, and no scan is
            // requested.
            DebLog.e("Utils","file can not save: " + inputPath);
            e.printStackTrace();
        }
    }

    public RelativeLayout.LayoutParams createRelativeParams(float x, float y, int w, int h) {
        // Size is the design value divided by the ratio and truncated: w 200 with ratio 2 gives
        // 100. The left margin is (assumeX + x) / ratio + correctionX: x 10, assumeX 30, ratio 2
        // and correctionX 5 give 25.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w / Scale.getInstance().nGetRatio()), (int) (h / Scale.getInstance().nGetRatio()));
            params.setMargins(
            (int) (((Scale.getInstance().nGetAssumeX() + x) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionX()),
            (int) (((Scale.getInstance().nGetAssumeY() + y) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionY()),
            0, 0
        );
        return params;
    }

    public LinearLayout.LayoutParams createLinearParams(float x, float y, int w, int h) {
        // Uses the same size and margin formula as createRelativeParams, but returns LinearLayout
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (w / Scale.getInstance().nGetRatio()), (int) (h / Scale.getInstance().nGetRatio()));
            params.setMargins(
            (int) (((Scale.getInstance().nGetAssumeX() + x) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionX()),
            (int) (((Scale.getInstance().nGetAssumeY() + y) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionY()),
            0, 0
        );
        return params;
    }

    public static FrameLayout.LayoutParams createScrollParams(float x, float y, int w, int h) {
        // Static, unlike the two builders above, but it applies the same formula to FrameLayout
        // params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w / Scale.getInstance().nGetRatio()), (int) (h / Scale.getInstance().nGetRatio()));
            params.setMargins(
            (int) (((Scale.getInstance().nGetAssumeX() + x) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionX()),
            (int) (((Scale.getInstance().nGetAssumeY() + y) / Scale.getInstance().nGetRatio()) + Scale.getInstance().nGetCorrectionY()),
            0, 0
        );
        return params;
    }
}
