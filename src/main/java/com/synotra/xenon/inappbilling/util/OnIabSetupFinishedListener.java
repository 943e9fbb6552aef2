package com.synotra.xenon.inappbilling.util;

/** Told once the billing setup has finished, successfully or not. */
public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
