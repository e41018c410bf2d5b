/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. The details of one sku.
 */
package com.android.billingclient.api;

public class SkuDetails {
	private final String mSku;

	SkuDetails(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
