/*
 * Stand-in for the ad service, which is not rebuilt here: a banner and an interstitial are plain
 * placeholders with the word "AD", and a rewarded video loads at once and, when shown, rewards
 * REWARD_AMOUNT and closes. MainActivity drives it on the main thread.
 */
package ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdStandIn {
	public static final int REWARD_AMOUNT = 10;

	public interface RewardedVideoListener {
		void onRewardedVideoAdLoaded();
		void onRewarded(int rewardAmount);
		void onRewardedVideoAdClosed();
	}

	private final RelativeLayout mParent;
	private final TextView mBanner;
	private boolean mIsRewardedVideoLoaded = false;

	public AdStandIn(RelativeLayout parent) {
		mParent = parent;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mBanner = createPlaceholder(Color.rgb(0x30, 0x60, 0xc0));
		mBanner.setVisibility(View.GONE);
		mParent.addView(mBanner, params);
	}

	public void showBanner() {
		mBanner.setVisibility(View.VISIBLE);
		mBanner.bringToFront();
	}

	public void closeBanner() {
		mBanner.setVisibility(View.GONE);
	}

	public void loadRewardedVideo(RewardedVideoListener listener) {
		mIsRewardedVideoLoaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	public boolean isRewardedVideoLoaded() {
		return mIsRewardedVideoLoaded;
	}

	public void showRewardedVideo(RewardedVideoListener listener) {
		if (!mIsRewardedVideoLoaded) {
			return;
		}
		mIsRewardedVideoLoaded = false;
		listener.onRewarded(REWARD_AMOUNT);
		listener.onRewardedVideoAdClosed();
	}

	/** Shows a full-screen placeholder that closes when tapped, and returns it. */
	public View showInterstitial() {
		final TextView interstitial = createPlaceholder(Color.rgb(0x20, 0x80, 0x40));
		interstitial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mParent.removeView(interstitial);
			}
		});
		mParent.addView(interstitial, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return interstitial;
	}

	private TextView createPlaceholder(int color) {
		TextView view = new TextView(mParent.getContext());
		view.setText("AD");
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(color);
		return view;
	}
}
