/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. A purchase of one sku.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final String mPurchaseToken;

	Purchase(String sku, String orderId, String purchaseToken) {
		mSku = sku;
		mOrderId = orderId;
		mPurchaseToken = purchaseToken;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPurchaseToken() {
		return mPurchaseToken;
	}

	public static class PurchasesResult {
		private final List<Purchase> mPurchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			mPurchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return mPurchasesList;
		}
	}
}
