/*
 * Hosts the game on Android. The static block loads the native library, and onCreate starts Game
 * with the frame rate and heap-buffer settings, registers the activity with AppBridge and sets up
 * billing and the flag list. It then stacks the flag list and an AdStandIn onto Game's layout
 * before the engine builds its scene. Lifecycle callbacks and touches go on to Game and AppBridge,
 * and the public methods are the calls coming back from the engine side. Ad and loader requests
 * are posted with runOnUiThread so their view work runs on the main thread whichever thread calls
 * them, and loader results return through onLoadFinished keyed by loader id.
 */
package jp.gr.java_conf.emerald.id0005;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ads.AdStandIn;
import mylib.Game;
import util.AppBridge;
import util.BillingMng;
import util.FlagList;

/**
 * Starts the game: loads the engine, sets up the game layout and the app bridges, and passes the
 * lifecycle, touches and the engine's requests (ads, review, permission, server) on.
 */
public class MainActivity extends AppCompatActivity
		implements LoaderManager.LoaderCallbacks<String>, AdStandIn.RewardedVideoListener {
	static {
		// Runs once, when the class is first initialised, so the library is loaded before onCreate
		// reaches the engine.
		System.loadLibrary("game");
	}

	private static final int FRAME_RATE = 60;
	/**
	 * 32 * 1024 * 1024 = 33554432, the number the engine receives as the second argument of its
	 * init call.
	 */
	private static final int HEAP_BUF_SIZE = 32 * 1024 * 1024;
	private static final int HEAP_BUF_THREAD_MAX = 4;
	private static final int HEAP_BUF_CHUNK_MAX = 1024;
	private static final int HEAP_BUF_PARAM = 0;
	private static final int REQUEST_PERMISSION = 1;
	/**
	 * Bundle key shared by runPhp, which stores the URL under it, and onCreateLoader, which reads
	 * it back.
	 */
	private static final String URL_KEY = "url";

	private AdStandIn mAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Game must be started first: every later step in onCreate adds views to
		// Game.getInstance().getView() or hands that layout on.
		Game.getInstance().init(this, FRAME_RATE, HEAP_BUF_SIZE, HEAP_BUF_THREAD_MAX, HEAP_BUF_CHUNK_MAX,
				HEAP_BUF_PARAM, true);
		AppBridge.getInstance().setActivity(this);
		BillingMng.getInstance().init(this);
		FlagList.getInstance().init(this);
		LinearLayout flagListHolder = new LinearLayout(this);
		flagListHolder.addView(FlagList.getInstance().getView());
		// The holder is added after Game's own children, so it is the last, topmost child of the
		// game layout.
		Game.getInstance().getView().addView(flagListHolder);
		mAd = new AdStandIn(Game.getInstance().getView());
		// The scene starts only after every bridge and view above has been set up.
		AppBridge.getInstance().nInitScene();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Game resumes before the engine's own resume hook, giving the engine nResume and then
		// nOnResume.
		Game.getInstance().onResume();
		AppBridge.getInstance().nOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only Game is paused here; the engine's stop hook is sent from onStop instead.
		Game.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppBridge.getInstance().nOnStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Game.done ends the engine loop, and its final nDone can arrive after nDoneScene, so
		// anything that needs the engine finished has to wait for it.
		Game.getInstance().done();
		BillingMng.getInstance().destroy();
		AppBridge.getInstance().nDoneScene();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The handled flag comes straight from Game.
		return Game.getInstance().onTouchEvent(event);
	}

	public void finishActivity() {
		finish();
	}

	// 広告関係
	public void showBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.showBanner();
			}
		});
	}

	public void closeBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.closeBanner();
			}
		});
	}

	public void loadRewardedVideo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.loadRewardedVideo(MainActivity.this);
			}
		});
	}

	/**
	 * Unlike the other ad methods, this reads AdStandIn on the calling thread, so it can answer
	 * false until a posted load has run.
	 */
	public boolean isRewardedVideoLoaded() {
		return mAd.isRewardedVideoLoaded();
	}

	public void showRewardedVideo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.showRewardedVideo(MainActivity.this);
			}
		});
	}

	public void showInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.showInterstitial();
			}
		});
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		AppBridge.getInstance().nOnRewardedVideoAdLoaded();
	}

	@Override
	public void onRewarded(int rewardAmount) {
		AppBridge.getInstance().nOnRewarded(rewardAmount);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		AppBridge.getInstance().nOnRewardedVideoAdClosed();
	}

	public void showReview() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public void checkPermission() {
		// A request is made only while the storage write permission is missing, so calls after a
		// grant start nothing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		}
	}

	// PhpCtrl
	public void runPhp(final int mode, String url) {
		// The Bundle is built on the calling thread and captured by the task that runs on the UI
		// thread.
		final Bundle args = new Bundle();
		args.putString(URL_KEY, url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The mode becomes the loader id, so restartLoader replaces any loader already
				// running under that mode, and forceLoad starts the load at once. For example,
				// runPhp(3, url) runs loader 3 and the reply comes back with id 3.
				LoaderManager.getInstance(MainActivity.this).restartLoader(mode, args, MainActivity.this).forceLoad();
			}
		});
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return new HttpAsyncLoader(this, args.getString(URL_KEY));
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		// The loader id is the mode from runPhp, which lets the engine match a reply to its
		// request; a failed request arrives as null data.
		AppBridge.getInstance().nReqReceiveFunc(loader.getId(), data);
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
		// nop
	}
}
