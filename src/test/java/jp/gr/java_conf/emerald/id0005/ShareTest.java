/*
 * Checks LibBridge's sharing helpers. Text goes out as a VIEW intent with a scheme URI, and images
 * go out as a chooser of SEND intents carrying a FileProvider content URI. Saving copies a file
 * into a folder under DCIM and hands it to the media scanner. Target apps are faked by registering
 * an activity and an intent filter with the shadow package manager, and a missing app shows up as
 * a toast.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import mylib.LibBridge;

/** Sharing text and images to other apps, and saving an image to the camera folder. */
public class ShareTest extends GameTestBase {
	private static void install(String packageName, String action, String scheme, String type) {
		// The activity name is derived from the package, giving each fake app one activity.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(action);
		// Implicit intents started with startActivity only match filters that carry
		// CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// A scheme filter stands for an app that opens text links, and a MIME type filter for
			// one that accepts shared images.
			if (scheme != null) {
				filter.addDataScheme(scheme);
			} else {
				filter.addDataType(type);
			}
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private void toast(String expected) {
		// A toast can be shown through the main looper, so the latest one is awaited before its
		// text is read.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textGoesToTheInstalledAppEncoded() {
		install("jp.naver.line.android", Intent.ACTION_VIEW, "line", null);
		install("com.twitter.android", Intent.ACTION_VIEW, "twitter", null);
		LibBridge.sendTextToLINE("a b&c");
		// The text is form-encoded: the space becomes + and & becomes %26.
		assertEquals("line://msg/text/a+b%26c", shadowOf(activity).getNextStartedActivity().getDataString());
		LibBridge.sendTextToTwitter("あ");
		// Non-ASCII text is percent-encoded byte by byte; three escaped bytes are expected for the
		// single character.
		assertEquals("twitter://post?message=%E3%81%82", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void textToAMissingAppShowsTheToastInTheUsersLanguage() {
		// checkActivities(true) makes startActivity fail when no activity matches, as on a device,
		// so the missing-app path runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LibBridge.sendTextToLINE("hello");
		toast("LINE app is not installed.");
		ShadowToast.reset();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			LibBridge.sendTextToTwitter("hello");
			// Under Locale.JAPAN the same message appears in Japanese.
			toast("Twitterアプリがインストールされていません。");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void imageGoesToMatchingAppsThroughTheFileProvider() throws Exception {
		install("jp.naver.line.android", Intent.ACTION_SEND, null, "image/png");
		install("com.twitter.android", Intent.ACTION_SEND, null, "image/png");
		// Two installed packages share the com.twitter.android prefix, so one becomes the main
		// intent and the other the single extra chooser entry.
		install("com.twitter.android.lite", Intent.ACTION_SEND, null, "image/png");
		File image = new File(activity.getExternalFilesDir(null), "shot.png");
		Files.write(image.toPath(), new byte[]{1, 2, 3});

		LibBridge.sendImgToTwitter(image.getPath());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		// Either matching package may come first, so only the prefix is checked.
		assertTrue(first.getPackage().startsWith("com.twitter.android"));
		Uri uri = first.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// The authority is the application id followed by .fileprovider.
		assertEquals("jp.gr.java_conf.emerald.id0005.fileprovider", uri.getAuthority());
		assertTrue(uri.getPath().endsWith("/shot.png"));

		LibBridge.sendImgToLINE(image.getPath());
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("jp.naver.line.android", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		// Only one package matches here, so the chooser has no extra intents.
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		LibBridge.sendImgToInstagram(image.getPath());
		// No app accepts this target, so nothing starts and a toast appears instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		toast("That app is not installed.");
	}

	@Test
	public void saveCopiesToTheCameraFolderAndScansIt() throws Exception {
		File image = new File(activity.getExternalFilesDir(null), "shot.png");
		Files.write(image.toPath(), new byte[]{1, 2, 3});
		LibBridge.saveImgToCamera(image.getPath());
		// Copies are saved in a rakkoukabe folder under the public DCIM directory.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rakkoukabe");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name is ss_, eight digits, an underscore, six digits and .png.
		assertTrue(saved[0].getName(), saved[0].getName().matches("ss_\\d{8}_\\d{6}\\.png"));
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

		int scanned = ShadowMediaScannerConnection.getSavedPaths().size();
		saved[0].delete();
		// A missing source must create no file and no scan; the earlier copy is deleted first so
		// that an empty folder proves it.
		LibBridge.saveImgToCamera(new File(image.getParent(), "missing.png").getPath());
		assertEquals(0, folder.listFiles().length);
		assertEquals(scanned, ShadowMediaScannerConnection.getSavedPaths().size());
	}
}
