/*
 * Wraps a Play Billing client for one-time in-app items. init builds the client with this object
 * as purchase listener and opens the connection, and startPurchaseFlow makes sure the client is
 * connected before launching the purchase screen on the stored activity. When purchases arrive,
 * onPurchasesUpdated grants each one through a native call chosen by product id and then consumes
 * it. Each time a connection is set up, in-app purchases the account still owns are consumed.
 */
package util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import mylib.DebLog;

public class BillingMng implements PurchasesUpdatedListener {
	/*--- Singleton ---*/
	private static BillingMng mInstance = null;
	private BillingMng() {}
	public static BillingMng getInstance() {
		if (mInstance == null) {
			mInstance = new BillingMng();
		}
		return mInstance;
	}


	/**
	 * Point amounts passed to nAddPoint for each points product; AppBridge.purchasePoint uses the
	 * same values as its mode codes, so changing one also changes which mode starts which product.
	 */
	public static final int POINT_N2000 = 2000;
	public static final int POINT_050 = 100;
	public static final int POINT_120 = 248;
	public static final int POINT_300 = 608;

	private BillingClient mBillingClient;
	private Activity mActivity;

	private static final String TAG = "BillingMng";

	/**
	 * Must run before any other method, since all of them use mBillingClient.
	 */
	public void init(Activity app) {
		mActivity = app;
		mBillingClient = BillingClient.newBuilder(mActivity)
			.setListener(this).build();
		startServiceConnectionIfNeeded(null);
	}

	@Override  // PurchasesUpdatedListener
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// responseCode is only logged: every purchase in a non-null list is granted and consumed
		// whatever the code, and a null list does nothing.
		DebLog.d(TAG, "onPurchaseUpdated() response: " + responseCode);
		if (purchases != null) {

			for (int idx = 0; idx < purchases.size(); ++idx)
			{
				DebLog.i(TAG, "purchases[" + idx + "]:" + purchases.get(idx).getSku()
					 + ", Id:" + purchases.get(idx).getOrderId());
				// Product ids must match those used in AppBridge.purchasePoint; for example "120p"
				// adds 248 points, and an unknown id grants nothing but is still consumed below.
				if (purchases.get(idx).getSku().equals("n2000p")) {
					nAddPoint(POINT_N2000);
				} else if (purchases.get(idx).getSku().equals("50p")) {
					nAddPoint(POINT_050);
				} else if (purchases.get(idx).getSku().equals("120p")) {
					nAddPoint(POINT_120);
				} else if (purchases.get(idx).getSku().equals("300p")) {
					nAddPoint(POINT_300);
				} else if (purchases.get(idx).getSku().equals("expand_r")) {
					nExpandRight();
				} else if (purchases.get(idx).getSku().equals("expand_l")) {
					nExpandLeft();
				}
				// 購入済みアイテムを消費する。
				ConsumeResponseListener listener
					 = new ConsumeResponseListener() {
						  @Override
						  public void onConsumeResponse(int responseCode,
							  String outToken) {
							  if (responseCode == BillingClient.BillingResponse.OK) {
								  DebLog.i(TAG, "消費完了");
							  }
						  }
					 };
				// Consuming lets the same product be bought again; the result is only logged, so a
				// consume that fails is not retried here.
				mBillingClient.consumeAsync(
					 purchases.get(idx).getPurchaseToken(), listener);
			}
		}
	}


	/**
	 * Runs executeOnSuccess at once if the client is ready, otherwise after the connection reports
	 * OK; on any other response the runnable is dropped after a warning. A null runnable just
	 * opens the connection, as init does.
	 */
	private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
		if (mBillingClient.isReady()) {
			if (executeOnSuccess != null) {
				executeOnSuccess.run();
			}
		} else {
			mBillingClient.startConnection(
				 new BillingClientStateListener() {
					  @Override
					  public void onBillingSetupFinished(
						  @BillingClient.BillingResponse int billingResponse) {
						  if (billingResponse == BillingClient.BillingResponse.OK) {
							  DebLog.i(TAG, "onBillingSetupFinished() response: "
								   + billingResponse);
							  if (executeOnSuccess != null) {
								  executeOnSuccess.run();
							  }
							  // 未消費のインアプを消費する。
							  Purchase.PurchasesResult it
									 = mBillingClient.queryPurchases(
										  BillingClient.SkuType.INAPP);
							  // Owned items found here are consumed without calling nAddPoint or
							  // the expand methods.
							  List<Purchase> purchasesList
									 = it.getPurchasesList();
							  if (purchasesList != null) {
								  for (int idx = 0; idx < purchasesList.size(); ++idx) {
									  DebLog.i(TAG, "onBillingSetupFinished():purchases["
										 + idx + "]:" + purchasesList.get(idx).getSku()
										 + ", Id:" + purchasesList.get(idx).getOrderId());
									  ConsumeResponseListener listener
											 = new ConsumeResponseListener() {
												  @Override
												  public void onConsumeResponse(int responseCode,
													  String outToken) {
													  if (responseCode == BillingClient.BillingResponse.OK) {
														  DebLog.i(TAG, "消費完了（onBillingSetupFinished()）");
													  }
												  }
											 };
									  mBillingClient.consumeAsync(
										  purchasesList.get(idx).getPurchaseToken(), listener);
								  }
							  }
						  } else {
							  DebLog.w(TAG, "onBillingSetupFinished() error code: "
								   + billingResponse);
						  }
					  }

					  @Override
					  public void onBillingServiceDisconnected() {
						  // Only logs; once the client is no longer ready, the next
						  // startServiceConnectionIfNeeded call starts a new connection.
						  DebLog.w(TAG, "onBillingServiceDisconnected()");
					  }
				 });
		}
	}

	public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType,
			 final List<String> skuList,
			 final SkuDetailsResponseListener listener) {
		// The caller's listener receives the response code and list unchanged; this method neither
		// checks nor opens the connection first.
		SkuDetailsParams params = (SkuDetailsParams.newBuilder())
			 .setSkusList(skuList).setType(itemType).build();
		mBillingClient.querySkuDetailsAsync(params,
			 new SkuDetailsResponseListener() {
				 @Override
				 public void onSkuDetailsResponse(int responseCode,
					 List<SkuDetails> skuDetailsList) {
					 listener.onSkuDetailsResponse(responseCode, skuDetailsList);
				 }
			 }
		);
	}


	public void startPurchaseFlow(final String skuId,
			 final @BillingClient.SkuType String billingType) {
		startServiceConnectionIfNeeded(new Runnable() {
			@Override
			public void run() {
				// Runs only once the client is connected, so a purchase started before setup
				// finishes waits for it.
				BillingFlowParams purchaseParams
					 = (BillingFlowParams.newBuilder())
					 .setType(billingType).setSku(skuId).build();
				mBillingClient.launchBillingFlow(mActivity, purchaseParams);
			}
		});
	}

	public void destroy() {
		mBillingClient.endConnection();
	}


	/**
	 * Implemented in native code; onPurchasesUpdated calls one of these for each recognised
	 * purchase before consuming it.
	 */
	public native void nAddPoint(int point);
	public native void nExpandRight();
	public native void nExpandLeft();
}
