package com.synotra.xenon.inappbilling.util;

/** Told when an inventory query has finished; inventory is null when it failed. */
public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
