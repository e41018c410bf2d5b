/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. Which skus a details query asks for.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	private List<String> mSkusList;
	private String mType;

	public static Builder newBuilder() {
		return new Builder();
	}

	public List<String> getSkusList() {
		return mSkusList;
	}

	public static class Builder {
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList) {
			mParams.mSkusList = skusList;
			return this;
		}

		public Builder setType(String type) {
			mParams.mType = type;
			return this;
		}

		public SkuDetailsParams build() {
			return mParams;
		}
	}
}
