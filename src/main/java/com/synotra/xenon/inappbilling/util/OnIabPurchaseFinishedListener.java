package com.synotra.xenon.inappbilling.util;

/** Told when a purchase flow has finished; purchase is null unless it succeeded. */
public interface OnIabPurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, String sku, Purchase purchase);
}
