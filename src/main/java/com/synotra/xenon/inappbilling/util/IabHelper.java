package com.synotra.xenon.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.synotra.xenon.inappbilling.IabPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API version 3). IabPlugin and BillingActivity share
 * the one live helper and read and set its fields directly.
 */
public class IabHelper {
	public static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";
	private static final String[] RESPONSE_DESCS = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/"
			+ "4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

	private static IabHelper instance;

	public Context context;
	/** Only stored: the game verifies each purchase's signature itself. */
	public String publicKey;
	public boolean debugLogging;
	public boolean setupDone;
	public boolean disposed;
	public IInAppBillingService service;
	public BillingServiceConnection serviceConnection;
	public boolean inAppPurchasesSupported;
	public boolean subscriptionsSupported;
	public boolean asyncInProgress;
	public String asyncOperation = "";
	public int requestCode;
	public String purchasingItemType;
	public OnIabPurchaseFinishedListener purchaseListener;
	/** Owned purchases still to hand to the game, one per processPendingPurchases call. */
	public LinkedList pendingPurchases;

	private IabHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The one live helper; a new one once the old is disposed. */
	public static synchronized IabHelper getInstance(Context context) {
		if (instance == null || instance.disposed) {
			instance = new IabHelper(context);
		}
		return instance;
	}

	public void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	public void checkSetupDone(String operation) {
		if (!setupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	public void flagStartAsync(String operation) {
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	/** A missing code means success, as the store leaves it out then. */
	public int getResponseCodeFromBundle(Bundle bundle) {
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			return 0;
		}
		if (code instanceof Number) {
			return ((Number) code).intValue();
		}
		logError("Unexpected type for bundle response code: " + code.getClass().getName());
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	public static String getResponseDesc(int code) {
		return code >= 0 && code < RESPONSE_DESCS.length ? RESPONSE_DESCS[code] : code + ":Unknown";
	}

	public void logError(String message) {
		Log.e(TAG, "In-app billing error: " + message);
	}

	/** The owned "inapp" purchases that the service reports, page by page. */
	public List getPurchases() {
		checkNotDisposed();
		checkSetupDone("getPurchases");
		List purchases = new ArrayList();
		String continuationToken = null;
		try {
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				int response = getResponseCodeFromBundle(owned);
				if (response != 0) {
					logError("getPurchases() failed: " + getResponseDesc(response));
					break;
				}
				List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < data.size(); ++i) {
					purchases.add(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException | JSONException e) {
			logError("getPurchases() failed: " + e);
		}
		return purchases;
	}

	/**
	 * Consumes each purchase's token off the calling thread, then hands the results on the main
	 * thread to whichever listener was given.
	 */
	public void consumeAsyncInternal(final List purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List results = new ArrayList();
				for (Object purchase : purchases) {
					results.add(consume((Purchase) purchase));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (singleListener != null) {
							singleListener.onConsumeFinished((Purchase) purchases.get(0), (IabResult) results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		if (TextUtils.isEmpty(purchase.token)) {
			return new IabResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.sku);
		}
		try {
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
			if (response != 0) {
				return new IabResult(response, "Error consuming sku " + purchase.sku);
			}
			return new IabResult(0, "Successful consume of sku " + purchase.sku);
		} catch (RemoteException e) {
			return new IabResult(-1001, "Remote exception while consuming sku " + purchase.sku);
		}
	}

	/**
	 * Ends the purchase flow started with requestCode and tells purchaseListener how it went.
	 * Returns false for any other request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		if (data == null) {
			result = new IabResult(-1002, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK) {
			int response = getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != 0) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || signature == null) {
				result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
			} else {
				try {
					purchase = new Purchase(purchasingItemType, purchaseData, signature);
					result = new IabResult(0, "Success");
				} catch (JSONException e) {
					result = new IabResult(-1002, "Failed to parse purchase data.");
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(-1005, "User canceled.");
		} else {
			result = new IabResult(-1006, "Unknown purchase response.");
		}
		if (purchaseListener != null) {
			purchaseListener.onIabPurchaseFinished(result, purchase == null ? null : purchase.sku, purchase);
		}
		return true;
	}

	/** The JSON that the game gets for a purchase, or null when it can't be built. */
	public static String getPurchaseJson(Purchase purchase) {
		if (purchase == null) {
			return null;
		}
		try {
			return new JSONObject().put("signature", purchase.signature).put("signedData", purchase.originalJson).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Sends the next pending purchase to the game, or IAP_PENDING_PURCHASES_DONE once none is
	 * left. Does nothing when no pending list was set.
	 */
	public void processPendingPurchases() {
		if (pendingPurchases == null) {
			return;
		}
		Purchase next = (Purchase) pendingPurchases.poll();
		if (next == null) {
			pendingPurchases = null;
			IabPlugin.sendEvent(IabPlugin.IAP_PENDING_PURCHASES_DONE);
		} else {
			IabPlugin.sendEvent(IabPlugin.PURCHASE_SUCCESSFUL_PENDING_VERIFICATION_EVENT, getPurchaseJson(next));
		}
	}
}
