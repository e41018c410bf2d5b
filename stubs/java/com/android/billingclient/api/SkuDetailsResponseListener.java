/*
 * Stand-in for the Play billing client 1.x, which no registry here serves: only the members that
 * util.BillingMng and util.AppBridge call. A callback of the client.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
