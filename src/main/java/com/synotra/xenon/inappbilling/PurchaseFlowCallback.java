/*
 * Handles message 1 from BillingActivity's handler. It asks the billing service for a buy intent
 * for the activity's sku and payload, then starts that intent for result with RC_REQUEST. Each
 * failure before the start is reported to the activity's purchase listener as an IabResult: no
 * service, a nonzero response code, or a send or remote exception. Once flagStartAsync has run,
 * the async flag is ended before that report. On success, the helper keeps the request code,
 * listener and item type for handling the reply.
 */
package com.synotra.xenon.inappbilling;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.synotra.xenon.inappbilling.util.IabHelper;
import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.OnIabPurchaseFinishedListener;

/*
 * This class is the handler callback which
 * launches the purchase flow.
 */
final class PurchaseFlowCallback implements Handler.Callback{
	final BillingActivity activity; 
	PurchaseFlowCallback( BillingActivity activity){
		this.activity = activity;
	}
	@Override
	public final boolean handleMessage(Message msg) {
		boolean result = false;
		switch (msg.what) {
			case 1:
			// this is the launch message
            IabHelper helper = BillingActivity.billingHelper;
            String identifier = activity.sku;
            OnIabPurchaseFinishedListener listener = activity.purchaseListener;
            String itemType = "inapp"; // we always use inapp
            String extraData = activity.payload;
			
			// This check runs before flagStartAsync, so this failure leaves no operation flagged.
			if (helper.service == null) {
				IabResult result1 = new IabResult(-1004, "Failed to send intent.");
				if (listener != null) listener.onIabPurchaseFinished(result1, identifier, null);
				break;
			}

			helper.checkNotDisposed();
			helper.checkSetupDone("launchPurchaseFlow");
			helper.flagStartAsync("launchPurchaseFlow");

			// itemType is fixed to "inapp" above, so this branch is never taken.
			if (itemType.equals("subs") && !helper.subscriptionsSupported) {
				IabResult r = new IabResult(-1009,
						"Subscriptions are not available.");
				helper.flagEndAsync();
				if (listener != null) listener.onIabPurchaseFinished(r, identifier, null);
				break;
			}

			try {	

				// Create the intent call
				Bundle buyIntentBundle = helper.service.getBuyIntent(IabHelper.API_VERSION, helper.context.getPackageName(),
						identifier, itemType, extraData);
				int response = helper.getResponseCodeFromBundle(buyIntentBundle);
				
				// Zero is the success code; any other value goes to the listener unchanged as the
				// result code.
				if (response != 0) {
						helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
						helper.flagEndAsync();
						IabResult r = new IabResult(response, "Unable to buy item");
						if (listener != null) listener.onIabPurchaseFinished(r, identifier, null);
						break;
				} 
			
				// Create the intent based object returned to us and launch it
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// These fields are set before the intent starts because the reply comes later,
				// through BillingActivity.onActivityResult into the helper.
				helper.requestCode = IabPlugin.RC_REQUEST;
				helper.purchaseListener = listener;
				helper.purchasingItemType = itemType;
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), IabPlugin.RC_REQUEST, new Intent(),
						Intent.FLAG_ACTIVITY_NO_HISTORY, Intent.FLAG_ACTIVITY_NO_HISTORY, 0);
			} 
			catch (IntentSender.SendIntentException e) {
				helper.logError("SendIntentException while launching purchase flow for sku " + identifier);
				e.printStackTrace();
				helper.flagEndAsync();

				IabResult r = new IabResult(-1004, "Failed to send intent.");
				if (listener != null) {
					listener.onIabPurchaseFinished(r, identifier, null);
				}
			} 
			catch (RemoteException e) {
				helper.logError("RemoteException while launching purchase flow for sku " + identifier);
				e.printStackTrace();
				helper.flagEndAsync();

				IabResult r = new IabResult(-1001, "Remote exception while starting purchase flow");
				if (listener != null) {
					listener.onIabPurchaseFinished(r, identifier, null);
				}
			}
			default: break;
		}
		// Always false, so the Handler also runs its own handleMessage afterwards.
		return result;
	}
}
