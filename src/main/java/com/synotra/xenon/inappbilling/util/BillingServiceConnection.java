/*
 * Receives the billing service's binder once the bind completes and finishes setting up the shared
 * IabHelper. It stores the service interface on the helper, checks in-app and subscription
 * support, and marks setup done. It then reports one IabResult to the setup listener. On
 * disconnection it only clears the helper's service reference, and setupDone keeps its value.
 */
package com.synotra.xenon.inappbilling.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the store's billing service is bound: it asks whether in-app
 * items and subscriptions are supported and tells the setup listener how it went.
 */
public class BillingServiceConnection implements ServiceConnection {
	private final IabHelper helper;
	private final OnIabSetupFinishedListener listener;

	public BillingServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// When the helper was disposed before the bind finished, it gets no service and the
		// listener is never called.
		if (helper.disposed) {
			return;
		}
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		IabResult result;
		try {
			int response = helper.service.isBillingSupported(IabHelper.API_VERSION, packageName, IabHelper.ITEM_TYPE_INAPP);
			if (response != 0) {
				result = new IabResult(response, "Error checking for billing v3 support.");
			} else {
				helper.inAppPurchasesSupported = true;
				// Subscriptions are asked about only after in-app support passed. A non-zero reply
				// here leaves subscriptionsSupported false and does not fail setup.
				helper.subscriptionsSupported = helper.service.isBillingSupported(IabHelper.API_VERSION, packageName, "subs") == 0;
				// setupDone is set only on this path, so checkSetupDone rejects later operations
				// after a failed check or a RemoteException.
				helper.setupDone = true;
				result = new IabResult(0, "Setup successful.");
			}
		} catch (RemoteException e) {
			// -1001 is the helper's own code for remote failures, also used when consuming and
			// querying inventory.
			result = new IabResult(-1001, "RemoteException while setting up in-app billing.");
		}
		listener.onIabSetupFinished(result);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		helper.service = null;
	}
}
