/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. The connection always succeeds; no purchase exists and a billing flow
 * ends unpaid (user cancelled) unless a test's own call to grantPurchase has paid for the sku.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
	public @interface SkuType {
		String INAPP = "inapp";
	}

	public @interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	/** Purchases paid for in the store and not consumed yet, shared by every client. */
	private static final List<Purchase> sOwned = new ArrayList<>();
	private static int sOrderCount = 0;

	/** Only a test calls this: the user has paid for the sku. */
	public static synchronized void grantPurchase(String sku) {
		sOrderCount++;
		sOwned.add(new Purchase(sku, "order." + sOrderCount, "token." + sOrderCount));
	}

	public static class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private final PurchasesUpdatedListener mListener;
	private boolean mReady;

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Reports OK at once, unlike Play billing, which connects in the background and reports later.
	 */
	public void startConnection(BillingClientStateListener listener) {
		mReady = true;
		listener.onBillingSetupFinished(BillingResponse.OK);
	}

	public void endConnection() {
		mReady = false;
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		synchronized (BillingClient.class) {
			return new Purchase.PurchasesResult(new ArrayList<>(sOwned));
		}
	}

	/**
	 * The listener runs before this returns; Play billing calls it only after its purchase screen
	 * closes.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		List<Purchase> paid = new ArrayList<>();
		synchronized (BillingClient.class) {
			for (Purchase purchase : sOwned) {
				if (purchase.getSku().equals(params.getSku())) {
					paid.add(purchase);
					break;
				}
			}
		}
		if (paid.isEmpty()) {
			mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
			return BillingResponse.USER_CANCELED;
		}
		mListener.onPurchasesUpdated(BillingResponse.OK, paid);
		return BillingResponse.OK;
	}

	public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
		boolean consumed = false;
		synchronized (BillingClient.class) {
			for (Purchase purchase : sOwned) {
				if (purchase.getPurchaseToken().equals(purchaseToken)) {
					consumed = sOwned.remove(purchase);
					break;
				}
			}
		}
		listener.onConsumeResponse(consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku));
		}
		listener.onSkuDetailsResponse(BillingResponse.OK, details);
	}
}
