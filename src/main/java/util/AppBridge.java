/*
 * Connects the game's native side with Android-side services: static methods forward to the
 * MainActivity stored by setActivity, to the FlagList singleton and to BillingMng, while the
 * native methods are entry points whose bodies live in native code. setActivity must run before
 * any forwarding method that uses mActivity, since each of them dereferences it without a null
 * check.
 */
package util;

import com.android.billingclient.api.BillingClient;

import jp.gr.java_conf.emerald.id0005.MainActivity;

public class AppBridge {
	/*--- Singleton ---*/
	private static AppBridge mInstance = null;
	private AppBridge() { }
	public static AppBridge getInstance() {
		if (mInstance == null) {
			mInstance = new AppBridge();
		}
		return mInstance;
	}


	/**
	 * Static, so the static forwarding methods can reach the activity without an instance;
	 * setActivity overwrites it, so the most recent activity passed in receives every call.
	 */
	private static MainActivity mActivity;
	public void setActivity(MainActivity activity) { mActivity = activity; }
	public static void finishActivity() {
		mActivity.finishActivity();
		return;
	}


	public native void nInitScene();
	public native void nDoneScene();
	public native void nOnResume();
	public native void nOnStop();
	public native void nReqReceiveFunc(int mode, String param);

	// 広告関係
	public static void showBanner() { mActivity.showBanner(); }
	public static void closeBanner() { mActivity.closeBanner(); }
	public native void nOnRewarded(int rewardAmount);
	public native void nOnRewardedVideoAdLoaded();
	public native void nOnRewardedVideoAdClosed();


	public static void loadRewardedVideo() { mActivity.loadRewardedVideo(); }
	public static boolean isRewardedVideoLoaded() {
		return mActivity.isRewardedVideoLoaded();
	}
	public static void showRewardedVideo() { mActivity.showRewardedVideo(); }
	public static void showInterstitial() { mActivity.showInterstitial(); }
	public static void showReview() { mActivity.showReview(); }

	// FlagList関係
	public static void setFlagListVisible(boolean isVisible) {
		FlagList.getInstance().setVisible(isVisible);
	}
	public static int getFlagListIdx() {
		return FlagList.getInstance().getListIdx();
	}
	public static void setFlagListIdx(int listIdx) {
		FlagList.getInstance().setListIdx(listIdx);
	}

	// BillingMng関係
	public static void purchasePoint(int mode) {
		// Maps a mode code to a product id and starts an in-app purchase; for example 248
		// (POINT_120) starts "120p", 1001 starts "expand_r", and any code not matched here does
		// nothing.
		if (mode == 1001) {
			BillingMng.getInstance().startPurchaseFlow("expand_r",
				BillingClient.SkuType.INAPP);
		} else if (mode == 1002) {
			BillingMng.getInstance().startPurchaseFlow("expand_l",
				BillingClient.SkuType.INAPP);
		} else if (mode == BillingMng.POINT_N2000) {
			BillingMng.getInstance().startPurchaseFlow("n2000p",
				BillingClient.SkuType.INAPP);
		} else if (mode == BillingMng.POINT_050) {
			BillingMng.getInstance().startPurchaseFlow("50p",
				BillingClient.SkuType.INAPP);
		} else if (mode == BillingMng.POINT_120) {
			BillingMng.getInstance().startPurchaseFlow("120p",
				BillingClient.SkuType.INAPP);
		} else if (mode == BillingMng.POINT_300) {
			BillingMng.getInstance().startPurchaseFlow("300p",
				BillingClient.SkuType.INAPP);
		}
		return;
	}

	public static void checkPermission() { mActivity.checkPermission(); }

	// PhpCtrl
	public static void runPhp(int mode, String ipStr) {
		mActivity.runPhp(mode, ipStr);
	}
}
