/*
 * Drives the ad methods through AppBridge and checks the game layout and the engine log, running
 * the main looper while waiting because MainActivity posts its ad work with runOnUiThread.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import mylib.Game;
import util.AppBridge;

/** Ads through the ad service stand-in, driven by MainActivity. */
public class AdTest extends GameTestBase {
	/**
	 * The newest ad view is expected as the last child of the game layout.
	 */
	private static TextView top() {
		RelativeLayout layout = Game.getInstance().getView();
		return (TextView) layout.getChildAt(layout.getChildCount() - 1);
	}

	@Test
	public void bannerShowsAndCloses() {
		AppBridge.showBanner();
		waitFor(() -> top().getVisibility() == View.VISIBLE);
		assertEquals("AD", top().getText().toString());
		AppBridge.closeBanner();
		waitFor(() -> top().getVisibility() == View.GONE);
	}

	@Test
	public void rewardedVideoLoadsRewardsAndCloses() {
		// Showing before any load must reach the engine with nothing; the check that the load
		// callback is the last entry confirms that no reward slipped in.
		assertFalse(AppBridge.isRewardedVideoLoaded());
		AppBridge.showRewardedVideo();
		AppBridge.loadRewardedVideo();
		waitFor(() -> AppBridge.isRewardedVideoLoaded());
		int loaded = engine().indexOf("nOnRewardedVideoAdLoaded()");
		assertEquals(engine().size() - 1, loaded);
		AppBridge.showRewardedVideo();
		waitFor(() -> !AppBridge.isRewardedVideoLoaded());
		// One shown video gives exactly a reward of 10 and then a close, in that order, and clears
		// the loaded flag.
		assertEquals(Arrays.asList("nOnRewarded(10)", "nOnRewardedVideoAdClosed()"), engine().subList(loaded + 1, engine().size()));
	}

	@Test
	public void interstitialCoversTheScreenUntilTapped() {
		int children = Game.getInstance().getView().getChildCount();
		AppBridge.showInterstitial();
		waitFor(() -> Game.getInstance().getView().getChildCount() == children + 1);
		assertEquals("AD", top().getText().toString());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, top().getLayoutParams().height);
		// Tapping removes the overlay at once, without running the looper.
		top().performClick();
		assertEquals(children, Game.getInstance().getView().getChildCount());
	}
}
