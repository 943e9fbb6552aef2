package com.synotra.xenon.inappbilling;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;
import com.synotra.xenon.inappbilling.util.BillingServiceConnection;
import com.synotra.xenon.inappbilling.util.IabHelper;
import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.Inventory;
import com.synotra.xenon.inappbilling.util.OnConsumeFinishedListener;
import com.synotra.xenon.inappbilling.util.OnIabSetupFinishedListener;
import com.synotra.xenon.inappbilling.util.Purchase;
import com.synotra.xenon.inappbilling.util.QueryInventoryFinishedListener;
import com.synotra.xenon.inappbilling.util.QueryInventoryTask;
import com.synotra.xenon.inappbilling.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This class contains the methods definitions
 * which are used to communicate with the In-App Billing.
 */

public class IabPlugin {

	/**
	 * Request code of the purchase flow that PurchaseFlowCallback launches.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Store prices come in micro-units, so "4990000" becomes 4.99.
	 */
	private static final float MICRO_UNITS_NUMBER = 1E6F; // 1 million
	// The helper object
	static IabHelper sHelper;
	// Debug tag, for logging
	public static final String TAG = IabPlugin.class.getSimpleName();
	// Events
	public static final String PRODUCT_LIST_RECEIVED_EVENT = "IAPProductListReceivedEvent";
	public static final String PRODUCT_LIST_REQUEST_FAILED_EVENT = "IAPProductListRequestFailedEvent";
	public static final String PURCHASE_FAILED_EVENT = "IAPPurchaseFailedEvent";
	public static final String PURCHASE_CONSUMED_PROVISION_ITEM_EVENT = "IAPPurchaseConsumeProvisionItemEvent";
	public static final String PURCHASE_CONSUME_FAILED_EVENT = "IAPPurchaseConsumeFailedEvent";
	public static final String PURCHASE_IN_PROGRESS_EVENT = "IAPPurchaseInProgressEvent";
	public static final String PURCHASE_SUCCESSFUL_PENDING_VERIFICATION_EVENT = "IAPPurchaseSuccessfulPendingVerificationEvent";
	public static final String IAP_INIT_SUCCESS_EVENT = "IAPInitSuccessEvent";
	public static final String IAP_INIT_FAILED_EVENT = "IAPInitFailedEvent";      
	public static final String IAP_PENDING_PURCHASES_DONE = "IAPPendingPurchasesDoneEvent";
	public static final String PURCHASE_CANCELLED_EVENT = "IAPPurchaseCancelledEvent";
	// Unity object and method that receive the events
	protected static String mCallbackMethod;
	protected static String mCallbackClass;
	private static final String IAP_PLUGIN_CALLBACK = "IAPPluginCallback";

	private static final OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener();
	private static final QueryInventoryFinishedListener sQueryInventoryListener = new QueryInventoryListener();
	

   /*
    * Initializes the billing.
    *
    * @param publicKey The public key from Google market.
    * @see #sendEvent(String)
    */
	public static void init(String publicKey, String callbackClass, String callbackMethod) {
		
		// The callback target is replaced on every call, even when a helper already exists.
		mCallbackClass = callbackClass;
		mCallbackMethod = callbackMethod;
		
		// Setup runs once per helper. sHelper goes back to null after unbindService or a failed
		// setup, so the next init starts over.
		if (sHelper == null) {
			sHelper = IabHelper.getInstance(UnityPlayer.currentActivity);
			// Set the public key
			sHelper.publicKey = publicKey;
			// Enable verbose logging
			sHelper.checkNotDisposed();
			sHelper.debugLogging = true;

			// Start setup; the listener forwards the result to the game
			OnIabSetupFinishedListener setupListener = new SetupFinishedListener();
			sHelper.checkNotDisposed();
			// getInstance may hand back a helper that is already set up. Throwing here avoids
			// binding a second time.
			if (sHelper.setupDone) {
				throw new IllegalStateException("IAB helper is already set up.");
			}
			sHelper.serviceConnection = new BillingServiceConnection(sHelper, setupListener);
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// Bind only when the Play Store billing service resolves. Otherwise the setup listener
			// gets code 3 at once, which clears sHelper and sends the init-failed event.
			if (sHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0) != null
					&& !sHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
				// The setup result arrives later, when BillingServiceConnection calls
				// setupListener.
				sHelper.context.bindService(serviceIntent, sHelper.serviceConnection, Context.BIND_AUTO_CREATE);
			} 
			else {
				// no billing service on this device
				setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
			}
		} 
		else {
			sendEvent(IAP_INIT_SUCCESS_EVENT);
		}
	}

   /*
    * Test for billing support.
    * @return success if In-App Billing is supported.
    */
	public static boolean areInAppPurchasesSupported() {
		// Requires a completed init. sHelper is null before init and after unbindService.
		sHelper.checkNotDisposed();
		return sHelper.inAppPurchasesSupported;
	}

   /*
    * Test for billing subscription supported.
    *
    * @return success if subscriptions are available.
    */
	public static boolean areSubscriptionsSupported() {
		sHelper.checkNotDisposed();
		return sHelper.subscriptionsSupported;
	}

   /*
    * Consumes all owned purchases.
    */
	public static void consumeAllPurchasedProducts() {
		// Nothing happens when nothing is owned.
		List purchases = sHelper.getPurchases();
		if (purchases != null && purchases.size() != 0) {
			ConsumeMultiFinishedListener multiListener = new ConsumeMultiFinishedListener();
			sHelper.checkNotDisposed();
			sHelper.checkSetupDone("Consume");
			// Results go to ConsumeMultiFinishedListener, which sends no event to the game.
			sHelper.consumeAsyncInternal(purchases, null, multiListener);
		}
	}
	/*
	 * Consumes one particular product.
	 * This will automatically call the ConsumeFinishedListener.
	 */
	public static void consumeProduct(Purchase purchase) {	
		if (purchase != null) {
			sHelper.checkNotDisposed();
			sHelper.checkSetupDone("Consume");
			List purchases = new ArrayList();
			purchases.add(purchase);
			// The result goes to ConsumeFinishedListener, which sends a consumed or consume-failed
			// event.
			sHelper.consumeAsyncInternal(purchases, mConsumeFinishedListener, null);
		}
	}
	/*
	 * Consumes the product described by a JSON object
	 * holding "signature" and "signedData".
	 */
	public static void consumeProduct(String purchaseJson) {
		// Malformed JSON or a missing key is only logged. Nothing is consumed and no event is
		// sent.
		try {
			JSONObject jsonObj = new JSONObject(purchaseJson);
			String sign = jsonObj.getString("signature");
			String data = jsonObj.getString("signedData");
			// The item type is always "inapp".
			Purchase purchase = new Purchase("inapp", data, sign);
			consumeProduct(purchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

   /*
    * Hands all owned purchases to the helper as pending purchases
    * and starts processing them.
    */
	public static void finishPendingTransactions() {
		List purchases = sHelper.getPurchases();
		// The helper gets its own list. Changes to pendingPurchases leave the list from
		// getPurchases untouched.
		sHelper.pendingPurchases = new LinkedList(purchases);
		sHelper.processPendingPurchases();
	}

   /*
    * Sends a request to the store to purchase a product specified by
    * product_identifier.
    *
    * @see #sendEvent(String)
	* Launches another activity.
    *
    * @param product_identifier The identifier of the product we want to purchase.
    */
	public static void purchaseProduct(String product_identifier, String payload) {
		// Start the new activity
		
		Intent intent = new Intent(UnityPlayer.currentActivity, BillingActivity.class);
		intent.putExtra("sku", product_identifier);
		intent.putExtra("payload", payload);
		// The outcome reaches the game later as a purchase event, not as a return value.
		UnityPlayer.currentActivity.startActivity(intent);

	}

   /*
    * Makes a query for the inventory.
    *
    * @param skus a String containing the product identifiers separated by commas
    * @see #sendEvent(String)
    */
	public static void queryInventory(String skus) {
		List moreSkus;
		if (skus != null && skus.length() > 0) {
			// "a,b,c" gives ["a","b","c"]. Parts are not trimmed, so "a, b" yields " b". A null or
			// empty string gives an empty list.
			moreSkus = Arrays.asList(skus.split(","));
		} else {
			moreSkus = new ArrayList();
		} 

		// Bound to the calling thread's Looper, so the caller must run on a thread that has one.
		Handler handler = new Handler();
		sHelper.checkNotDisposed();
		sHelper.checkSetupDone("queryInventory");
		// Mark the operation busy before the thread starts. BillingActivity.onResume checks
		// asyncInProgress before launching a purchase.
		sHelper.flagStartAsync("refresh inventory");
		new Thread(new QueryInventoryTask(sHelper, moreSkus, sQueryInventoryListener, handler)).start();
	}

   /*
    * Sends an event to the game environment.
	*
    * @param eventName The name of the event, one of the *_EVENT constants.
    */
	public static void sendEvent(String eventName) {
		// Empty string rather than null, so the "data" key is always present.
		sendEvent(eventName, "");
	}

	/*
    * Sends an event to the game environment.
	*
    * The detailed information about the event is encoded together with
	* the event name as a json format string.
    *
    * @param eventName The name of the event, one of the *_EVENT constants.
    * @param data An additional argument sent to the calling code (in json format).
    */
	public static void sendEvent(String eventName, String data) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("event", eventName);
			jsonObj.put("data", data);
			// The game receives {"event": name, "data": data} on object mCallbackClass, method
			// mCallbackMethod, both set by init.
			UnityPlayer.UnitySendMessage(mCallbackClass, mCallbackMethod, jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 Unbinds the service connection to the Google Play Service.
	 The application should call this method before terminating.
     *
    */	
	public static void unbindService() {
		if (sHelper != null) {
			// Unbind while context is still set, then clear the fields. A later init then builds a
			// fresh helper.
			sHelper.setupDone = false;
			if (sHelper.serviceConnection != null && sHelper.context != null) {
				sHelper.context.unbindService(sHelper.serviceConnection);
			}	
			sHelper.disposed = true;
			sHelper.context = null;
			sHelper.serviceConnection = null;
			sHelper.service = null;
			sHelper.purchaseListener = null;
			// set sHelper to null => recreated in next init() call.
			sHelper = null;
		}
	}
		
	/*
    * Helper method to create a JSON representation of the inventory passed in.
	* This method is called inside the QueryInventoryListener in order to send
	* a JSON String to the unity plugin via the sendEvent method.
    *
    * @param inventory The inventory to convert into a JSON string.
    * @return A JSON encoded string representing the products.
	* @see QueryInventoryListener
    * @see #sendEvent(String)
    */
	static String GenerateProductListJson(Inventory inventory) 
	{
		JsonArrayBuilder products = Json.createArrayBuilder();

		// One entry per SKU with "identifier", "localizedPrice", "currencyCode" and "price".
		for (String key : inventory.getAllSkus()) {
			SkuDetails sd = inventory.skuMap.get(key);
			float price;
			try{
			   // Missing or unparsable micros give a price of 0 instead of dropping the whole
			   // list.
			   price = Float.parseFloat(sd.priceAmountMicros) / MICRO_UNITS_NUMBER;
			}
			catch(Exception e)
			{
			   price = 0;
			}  

			JsonObject product = Json.createObjectBuilder().add("identifier", key).add("localizedPrice" , sd.price).add("currencyCode" , sd.priceCurrencyCode).add("price" , price).build();
		   
			products.add(product);
		}
		return products.build().toString();
	}
}
