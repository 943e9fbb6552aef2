package com.synotra.xenon.inappbilling;

import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.Inventory;
import com.synotra.xenon.inappbilling.util.QueryInventoryFinishedListener;

/*
 * onQueryInventoryFinished(IabResult result, Inventory inventory)
 * after calling queryInventory() then this listener will
 * be called. It will check whether the results where ok
 * or not. If not it will generate an event for "failed".
 * Otherwise it will send an event with a generated string.
 * @see IabPlugin#queryInventory(String)
 */
final class QueryInventoryListener implements QueryInventoryFinishedListener {
	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// have we been disposed of in the meantime? if so, quit.
		if (IabPlugin.sHelper == null) {
			IabPlugin.sendEvent( IabPlugin.PRODUCT_LIST_REQUEST_FAILED_EVENT);
			return;
		}

		// is it a failure?
		if (result.isFailure()) {
			IabPlugin.sendEvent( IabPlugin.PRODUCT_LIST_REQUEST_FAILED_EVENT);
			return;
		}
			
		// A JSON array of products, possibly empty, built by GenerateProductListJson.
		String result_json = IabPlugin.GenerateProductListJson(inventory);
		
		IabPlugin.sendEvent(IabPlugin.PRODUCT_LIST_RECEIVED_EVENT, result_json);
	}
}
