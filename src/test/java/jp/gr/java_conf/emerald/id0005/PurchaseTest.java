/*
 * Checks the purchases started with AppBridge.purchasePoint by comparing the engine log before and
 * after each call. BillingClient.grantPurchase primes an owned purchase for a SKU so that the flow
 * can complete, and reflection reads the billing client to see whether it is still connected.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.AppBridge;
import util.BillingMng;

/** Purchases through the billing client stand-in. */
public class PurchaseTest extends GameTestBase {
	/**
	 * Returns only the engine calls made during this purchase, taking the log size before the call
	 * as the start.
	 */
	private List<String> afterPurchase(int mode) {
		int before = engine().size();
		AppBridge.purchasePoint(mode);
		return engine().subList(before, engine().size());
	}

	@Test
	public void unpaidFlowReachesNothing() {
		// With no granted purchase, nothing reaches the engine.
		assertEquals(Arrays.asList(), afterPurchase(BillingMng.POINT_050));
	}

	@Test
	public void paidSkuReachesTheEngineOnceAndIsConsumed() {
		// Each row is mode, SKU and expected engine call: 1001 and 1002 expand right and left, and
		// the rest add points, for example mode 100 buys SKU 50p and adds 100.
		Object[][] cases = {{1001, "expand_r", "nExpandRight()"}, {1002, "expand_l", "nExpandLeft()"},
				{2000, "n2000p", "nAddPoint(2000)"}, {100, "50p", "nAddPoint(100)"},
				{248, "120p", "nAddPoint(248)"}, {608, "300p", "nAddPoint(608)"}};
		for (Object[] c : cases) {
			BillingClient.grantPurchase((String) c[1]);
			assertEquals(Arrays.asList(c[2]), afterPurchase((Integer) c[0]));
			// A second purchase of the same mode yields nothing, which shows the first one was
			// consumed.
			assertEquals(Arrays.asList(), afterPurchase((Integer) c[0]));
		}
	}

	@Test
	public void unknownModeStartsNothingAndUnconsumedPurchasesAreConsumedAtConnection() {
		BillingClient.grantPurchase("50p");
		// Mode 99 matches no SKU, so the granted 50p purchase is left unconsumed.
		assertEquals(Arrays.asList(), afterPurchase(99));
		controller.pause().stop().destroy();
		// Destroying the activity must leave the billing client disconnected.
		assertFalse(ReflectionHelpers.<BillingClient>getField(BillingMng.getInstance(), "mBillingClient").isReady());
		waitFor(() -> engine().contains("nDone()"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The new connection has consumed the leftover 50p purchase, so buying it again now
		// reaches the engine with nothing.
		assertEquals(Arrays.asList(), afterPurchase(BillingMng.POINT_050));
	}

	@Test
	public void skuDetailsAreRelayed() {
		List<String> skus = new ArrayList<>();
		BillingMng.getInstance().querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList("50p", "120p"),
				(responseCode, details) -> {
					assertEquals(BillingClient.BillingResponse.OK, responseCode);
					for (SkuDetails detail : details) {
						skus.add(detail.getSku());
					}
				});
		// The callback has already run when querySkuDetailsAsync returns, so the list is filled by
		// this point.
		assertEquals(Arrays.asList("50p", "120p"), skus);
	}
}
