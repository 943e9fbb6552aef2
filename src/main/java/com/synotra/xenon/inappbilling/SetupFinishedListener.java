package com.synotra.xenon.inappbilling;

import android.util.Log;

import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.OnIabSetupFinishedListener;

/*
 * The listener is informed that the setup is 
 * complete. It checks whether something went
 * wrong or not.
 * 
 * If so an event is send to the game environment
 * for that or an event is send that the init process
 * was a success.
 * @see OnIabSetupFinishedListener#onIabSetupFinished(IabResult)
 * @see IabPlugin#IAP_INIT_FAILED_EVENT
 * @see IabPlugin#IAP_INIT_SUCCESS_EVENT
 */
final class SetupFinishedListener implements OnIabSetupFinishedListener {
	@Override
	public final void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			// there was a problem.
			Log.e(IabPlugin.TAG, "Problem setting up in-app billing: " + result);
			// Clearing sHelper lets the next init create a new helper and retry setup.
			IabPlugin.sHelper = null;
			IabPlugin.sendEvent( IabPlugin.IAP_INIT_FAILED_EVENT, result.message);
			return;
		} 
		else if (IabPlugin.sHelper == null) {
			IabPlugin.sendEvent( IabPlugin.IAP_INIT_FAILED_EVENT);
		} 
		else {
			IabPlugin.sendEvent(IabPlugin.IAP_INIT_SUCCESS_EVENT);
		}
	}
}
