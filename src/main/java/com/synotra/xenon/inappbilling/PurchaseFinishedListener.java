package com.synotra.xenon.inappbilling;

import com.synotra.xenon.inappbilling.util.IabHelper;
import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.OnIabPurchaseFinishedListener;
import com.synotra.xenon.inappbilling.util.Purchase;

/*
 * Called when the purchase flow has finished.
 * If the purchase succeeded, a json object with the
 * data we got from the market is sent to the game,
 * otherwise a failure event is sent.
 * The billing activity is finished in every case.
 */
final class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
	final BillingActivity activity;
	PurchaseFinishedListener(BillingActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onIabPurchaseFinished(IabResult result, String sku, Purchase purchase) {
		// if we were disposed of in the meantime, quit.
		if (BillingActivity.billingHelper == null) {
			// No sku is sent in this case.
			IabPlugin.sendEvent( IabPlugin.PURCHASE_FAILED_EVENT);
			activity.finish();
			return;
		}

		if (result.isFailure()) {
			// there was a problem.
			IabPlugin.sendEvent( IabPlugin.PURCHASE_FAILED_EVENT, sku);
			activity.finish();
			return;
		}

		String payload = IabHelper.getPurchaseJson(purchase);
		// If no purchase JSON can be built, a failure is reported without the sku.
		if(payload != null){
			IabPlugin.sendEvent(IabPlugin.PURCHASE_SUCCESSFUL_PENDING_VERIFICATION_EVENT, payload);
		}
		else {
			IabPlugin.sendEvent( IabPlugin.PURCHASE_FAILED_EVENT);
		}
		// Every path finishes the activity, so it never outlives the flow.
		activity.finish();
	}
}
