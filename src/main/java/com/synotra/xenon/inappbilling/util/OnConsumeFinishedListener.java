package com.synotra.xenon.inappbilling.util;

/** Told when consuming one purchase has finished. */
public interface OnConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
