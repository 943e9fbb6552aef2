/*
 * Drives the billing plugin end to end under Robolectric. Each test launches MainActivity and
 * registers a BillingServiceStandIn, or a subclass, as the service behind the billing bind intent.
 * It then calls IabPlugin's static entry points and reads back the events sent to the game from
 * the log under UnityPlayer.TAG. Events are matched strictly in order through the seen counter, so
 * an unexpected event fails the next awaitEvent. Purchase results are fed into BillingActivity by
 * hand.
 */
package com.synotra.xenon.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.synotra.xenon.mainactivity.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IabPluginTest {
	/**
	 * GOLD's 4990000 micros become a price of 4.99. GEMS has no micros, which gives a price of 0.
	 */
	private static final String GOLD = "{\"productId\":\"gold\",\"price\":\"4,99 €\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}";
	private static final String GEMS = "{\"productId\":\"gems\",\"price\":\"Free\",\"price_currency_code\":\"EUR\"}";

	/** The store as a user who pays sees it; test code alone, as the stand-in itself never sells. */
	static class PaidStore extends BillingServiceStandIn {
		/**
		 * Holds the JSON of each owned purchase. getPurchases reports all of them, and
		 * consumePurchase removes those holding a token.
		 */
		final ArrayList<String> owned = new ArrayList<>();
		String lastBought;

		PaidStore(String... owned) {
			this.owned.addAll(Arrays.asList(owned));
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// Builds purchase JSON with purchaseToken "token-<sku>", for example token-gold, which
			// consumePurchase later matches in quotes.
			lastBought = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"developerPayload\":\"" + payload + "\"}";
			owned.add(lastBought);
			Bundle bundle = response(RESULT_OK);
			// The BUY_INTENT lets BillingActivity start an intent sender, whose request code the
			// paid test then checks.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), 0));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// Every owned purchase comes back on one page with no continuation token, so the
			// helper's paging loop stops after one call.
			Bundle bundle = response(RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
			ArrayList<String> signatures = new ArrayList<>();
			for (String purchase : owned) {
				// Signatures pair with the purchase data by index, as the helper reads them.
				signatures.add("signature of " + purchase);
			}
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String token) {
			// Removes every owned purchase whose JSON contains the quoted token. A second consume
			// of the same token then finds none and gets RESULT_ITEM_NOT_OWNED. The method is
			// synchronized because consumes arrive from the helper's background thread.
			return owned.removeIf(p -> p.contains("\"" + token + "\"")) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}

	/**
	 * Counts the log messages under UnityPlayer.TAG read so far. Each awaitEvent moves it on by
	 * one.
	 */
	private int seen;

	@Before
	public void launchGame() {
		Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void unbind() {
		// Unbinds after every test. unbindServiceThenInitStartsOver shows that a later init then
		// builds a new helper.
		IabPlugin.unbindService();
	}

	private void installStore(BillingServiceStandIn store) {
		// Robolectric resolves and binds only intents registered like this.
		// initWithoutBillingServiceFails relies on init finding no service when this is skipped.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
	}

	private void init(BillingServiceStandIn store) throws Exception {
		installStore(store);
		// The second and third arguments reappear as the "IAPManager.OnIAPEvent: " prefix that
		// awaitEvent expects on each message.
		IabPlugin.init("public key", "IAPManager", "OnIAPEvent");
		awaitEvent(IabPlugin.IAP_INIT_SUCCESS_EVENT);
	}

	/** The next message sent to the game, which must be the named event; returns its data. */
	private String awaitEvent(String name) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds in all. Each pass idles the main
		// looper so callbacks posted from background threads get to run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
			if (logs.size() > seen) {
				// Takes exactly one message, so a different event fails the test instead of being
				// skipped.
				String message = logs.get(seen++).msg;
				assertTrue(message, message.startsWith("IAPManager.OnIAPEvent: "));
				// The event JSON starts after the first space, that is, after the prefix.
				JSONObject event = new JSONObject(message.substring(message.indexOf(' ') + 1));
				assertEquals(name, event.getString("event"));
				// An event without data yields an empty string.
				return event.optString("data");
			}
			Thread.sleep(10);
		}
		fail("No " + name);
		return null;
	}

	private void assertNoEvent() {
		shadowOf(Looper.getMainLooper()).idle();
		// Compares the total with the messages already read, so any event not yet awaited fails
		// here.
		assertEquals(seen, ShadowLog.getLogsForTag(UnityPlayer.TAG).size());
	}

	private BillingActivity startPurchase(String sku) {
		IabPlugin.purchaseProduct(sku, "payload");
		// The plugin starts BillingActivity. The test builds that activity itself from the
		// recorded intent.
		Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void initWithStoreSucceedsAndReportsSupport() throws Exception {
		init(new BillingServiceStandIn());
		assertTrue(IabPlugin.areInAppPurchasesSupported());
		assertTrue(IabPlugin.areSubscriptionsSupported());
		// A second init only repeats the success.
		IabPlugin.init("public key", "IAPManager", "OnIAPEvent");
		awaitEvent(IabPlugin.IAP_INIT_SUCCESS_EVENT);
	}

	@Test
	public void initWithoutBillingServiceFails() throws Exception {
		IabPlugin.init("public key", "IAPManager", "OnIAPEvent");
		assertEquals("Billing service unavailable on device.", awaitEvent(IabPlugin.IAP_INIT_FAILED_EVENT));
		// A failed bind leaves no helper behind.
		assertNull(IabPlugin.sHelper);
	}

	@Test
	public void queryInventoryListsTheAskedProducts() throws Exception {
		// "other" is on offer but not asked for, so two products come back, in the order the store
		// lists them.
		init(new BillingServiceStandIn(GOLD, GEMS, "{\"productId\":\"other\"}"));
		IabPlugin.queryInventory("gold,gems");
		JSONArray products = new JSONArray(awaitEvent(IabPlugin.PRODUCT_LIST_RECEIVED_EVENT));
		assertEquals(2, products.length());
		JSONObject gold = products.getJSONObject(0);
		assertEquals("gold", gold.getString("identifier"));
		assertEquals("4,99 €", gold.getString("localizedPrice"));
		assertEquals("EUR", gold.getString("currencyCode"));
		// 4990000 micros / 1000000 = 4.99, compared as a float with zero tolerance.
		assertEquals(4.99f, (float) gold.getDouble("price"), 0f);
		// Missing micros give a price of 0.
		assertEquals(0, products.getJSONObject(1).getDouble("price"), 0);
		assertFalse(IabPlugin.sHelper.asyncInProgress);
	}

	@Test
	public void queryInventoryFailureIsReported() throws Exception {
		init(new BillingServiceStandIn() {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
				// Response code 6 ("Error" in the helper's table) turns into the failure event.
				return response(6);
			}
		});
		IabPlugin.queryInventory("gold");
		awaitEvent(IabPlugin.PRODUCT_LIST_REQUEST_FAILED_EVENT);
	}

	@Test
	public void unpaidPurchaseFailsWithTheSku() throws Exception {
		init(new BillingServiceStandIn(GOLD));
		BillingActivity activity = startPurchase("gold");
		// Without a getBuyIntent override the flow fails, and the event data is the SKU alone.
		assertEquals("gold", awaitEvent(IabPlugin.PURCHASE_FAILED_EVENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidPurchaseSucceedsAndItsJsonIsConsumedOnce() throws Exception {
		PaidStore store = new PaidStore();
		init(store);
		BillingActivity activity = startPurchase("gold");
		// 10001 is the request code that the activity result below must carry to be handled.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", store.lastBought).putExtra("INAPP_DATA_SIGNATURE", "sig");
		// The result is delivered by hand with the exact JSON that PaidStore recorded.
		activity.onActivityResult(10001, Activity.RESULT_OK, result);
		JSONObject purchase = new JSONObject(awaitEvent(IabPlugin.PURCHASE_SUCCESSFUL_PENDING_VERIFICATION_EVENT));
		assertEquals("sig", purchase.getString("signature"));
		// signedData is the purchase JSON unchanged, alongside the signature given in the result.
		assertEquals(store.lastBought, purchase.getString("signedData"));
		assertTrue(activity.isFinishing());

		IabPlugin.consumeProduct(purchase.toString());
		awaitEvent(IabPlugin.PURCHASE_CONSUMED_PROVISION_ITEM_EVENT);
		// Consuming token-gold removed the only owned purchase.
		assertTrue(store.owned.isEmpty());
		IabPlugin.consumeProduct(purchase.toString());
		// The second consume finds nothing to remove, so the store answers RESULT_ITEM_NOT_OWNED
		// and the failure event follows.
		awaitEvent(IabPlugin.PURCHASE_CONSUME_FAILED_EVENT);
		// Malformed JSON is only logged.
		IabPlugin.consumeProduct("{\"signature\":\"sig\"}");
		assertNoEvent();
	}

	@Test
	public void cancelledPurchaseFlowFails() throws Exception {
		init(new PaidStore());
		BillingActivity activity = startPurchase("gold");
		// A cancelled result maps to -1005 and also ends the helper's async operation, checked
		// below.
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
		awaitEvent(IabPlugin.PURCHASE_FAILED_EVENT);
		assertFalse(IabPlugin.sHelper.asyncInProgress);
	}

	@Test
	public void finishPendingTransactionsWalksEachPurchaseToDone() throws Exception {
		String first = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\"}";
		String second = "{\"productId\":\"gems\",\"purchaseToken\":\"t2\"}";
		init(new PaidStore(first, second));
		// The loop consumes each purchase before awaiting the next, and the done event comes only
		// after the last one.
		IabPlugin.finishPendingTransactions();
		for (String owned : new String[] {first, second}) {
			String purchase = awaitEvent(IabPlugin.PURCHASE_SUCCESSFUL_PENDING_VERIFICATION_EVENT);
			assertEquals(owned, new JSONObject(purchase).getString("signedData"));
			IabPlugin.consumeProduct(purchase);
			awaitEvent(IabPlugin.PURCHASE_CONSUMED_PROVISION_ITEM_EVENT);
		}
		awaitEvent(IabPlugin.IAP_PENDING_PURCHASES_DONE);
	}

	@Test
	public void consumeAllPurchasedProductsEmptiesTheStoreQuietly() throws Exception {
		// These purchases have no productId, only tokens, which is enough to consume them.
		PaidStore store = new PaidStore("{\"purchaseToken\":\"t1\"}", "{\"purchaseToken\":\"t2\"}");
		init(store);
		IabPlugin.consumeAllPurchasedProducts();
		// Polls the store itself, as this consume sends no event to wait on.
		for (int i = 0; i < 500 && !store.owned.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(store.owned.isEmpty());
		assertNoEvent();
	}

	@Test
	public void unbindServiceThenInitStartsOver() throws Exception {
		init(new BillingServiceStandIn());
		Object first = IabPlugin.sHelper;
		IabPlugin.unbindService();
		// Exactly one service connection was unbound.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		IabPlugin.init("public key", "IAPManager", "OnIAPEvent");
		awaitEvent(IabPlugin.IAP_INIT_SUCCESS_EVENT);
		// getInstance builds a fresh helper once the old one is disposed.
		assertNotSame(first, IabPlugin.sHelper);
		assertTrue(IabPlugin.sHelper.setupDone);
	}
}
