/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. What a billing flow buys.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
	private String mSku;

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getSku() {
		return mSku;
	}

	public static class Builder {
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setSku(String sku) {
			mParams.mSku = sku;
			return this;
		}

		/** The stand-in sells only in-app items, so the type is not kept. */
		public Builder setType(String type) {
			return this;
		}

		public BillingFlowParams build() {
			return mParams;
		}
	}
}
