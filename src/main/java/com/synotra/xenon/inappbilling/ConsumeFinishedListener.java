package com.synotra.xenon.inappbilling;

import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.OnConsumeFinishedListener;
import com.synotra.xenon.inappbilling.util.Purchase;

/*
 * Called from the billing helper when
 * consuming has finished.
 */
final class ConsumeFinishedListener implements OnConsumeFinishedListener {
	@Override
	public final void onConsumeFinished(Purchase purchase, IabResult result) {
		// if we were disposed of in the meantime, quit.
		if (IabPlugin.sHelper == null) {
			IabPlugin.sendEvent( IabPlugin.PURCHASE_CONSUME_FAILED_EVENT);
			return;
		}

		if (result.isSuccess()) {
			IabPlugin.sendEvent( IabPlugin.PURCHASE_CONSUMED_PROVISION_ITEM_EVENT);
		} 
		else{
			IabPlugin.sendEvent( IabPlugin.PURCHASE_CONSUME_FAILED_EVENT);
		}
		// Move on to the next pending purchase after each consume, whether it succeeded or failed.
		IabPlugin.sHelper.processPendingPurchases();
	}
}
