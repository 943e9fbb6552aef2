/*
 * Runs one getSkuDetails request for the given SKUs and builds an Inventory from the detail JSON
 * that comes back, then posts the outcome to the handler. Any failure (a non-zero code, a missing
 * DETAILS_LIST, a RemoteException or unparsable JSON) gives a null inventory. The helper's async
 * flag is cleared on the handler's thread just before the listener is called, so it is already
 * clear when the listener runs.
 */
package com.synotra.xenon.inappbilling.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store's details of the given SKUs off the calling thread, then hands the result to
 * the listener on the handler's thread, where the helper's async operation also ends.
 */
public class QueryInventoryTask implements Runnable {
	private final IabHelper helper;
	private final List skus;
	private final QueryInventoryFinishedListener listener;
	private final Handler handler;

	public QueryInventoryTask(IabHelper helper, List skus, QueryInventoryFinishedListener listener, Handler handler) {
		this.helper = helper;
		this.skus = skus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		Inventory inventory = null;
		IabResult result;
		try {
			Bundle query = new Bundle();
			// The raw skus list is copied into the ArrayList<String> that putStringArrayList
			// takes.
			query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
			Bundle details = helper.service.getSkuDetails(IabHelper.API_VERSION, helper.context.getPackageName(), IabHelper.ITEM_TYPE_INAPP, query);
			int response = helper.getResponseCodeFromBundle(details);
			// A zero code without DETAILS_LIST still counts as a failure and is reported as -1002,
			// the code the helper also uses for bad purchase data.
			if (response != 0 || !details.containsKey("DETAILS_LIST")) {
				result = new IabResult(response != 0 ? response : -1002, "Error refreshing inventory (querying prices of items).");
			} else {
				inventory = new Inventory();
				for (String json : details.getStringArrayList("DETAILS_LIST")) {
					SkuDetails sku = new SkuDetails(json);
					// Entries are keyed by productId. A repeated SKU keeps the LinkedHashMap
					// position of its first entry but takes the later details.
					inventory.skuMap.put(sku.sku, sku);
				}
				result = new IabResult(0, "Inventory refresh successful.");
			}
		} catch (RemoteException | JSONException e) {
			helper.logError("Inventory query failed: " + e);
			// Discards an inventory that was partly filled before a JSON parse error, so the
			// listener never gets a partial list.
			inventory = null;
			result = new IabResult(-1001, "Error refreshing inventory: " + e);
		}
		// The anonymous Runnable can only capture effectively final locals, hence these copies.
		final IabResult finalResult = result;
		final Inventory finalInventory = inventory;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared first, so it is already false when the listener runs, as
				// queryInventoryListsTheAskedProducts checks.
				helper.flagEndAsync();
				listener.onQueryInventoryFinished(finalResult, finalInventory);
			}
		});
	}
}
