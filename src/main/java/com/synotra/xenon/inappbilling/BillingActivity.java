/*
 * Runs the purchase flow for one product in its own activity. onCreate reads the sku and payload
 * extras and takes the shared helper. onResume posts message 1, which PurchaseFlowCallback uses to
 * start the buy intent. onActivityResult hands the store's reply back to the helper.
 */
package com.synotra.xenon.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.synotra.xenon.inappbilling.util.IabHelper;
import com.synotra.xenon.inappbilling.util.OnIabPurchaseFinishedListener;

public class BillingActivity extends Activity {

    private Handler launchHandler = new Handler(new PurchaseFlowCallback(this));
    final OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
    String sku;
    String payload;
    static IabHelper billingHelper;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		billingHelper = IabHelper.getInstance(this);
        
        Bundle extras = getIntent().getExtras();
        sku = extras.getString("sku");
        payload = extras.getString("payload");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// A purchase flow that is still running when the activity goes away has its async
		// operation ended here.
		if (billingHelper != null && billingHelper.asyncOperation == "launchPurchaseFlow") {
			billingHelper.flagEndAsync();
			finish();
		}
	}

	@Override
	protected void onPause()
    {    
		super.onPause();
    }	
	
	@Override
	public void onResume() 
   {		
		super.onResume();
	    // No launch message is sent while the helper reports an operation in progress.
	    if(!billingHelper.asyncInProgress) {
	    	launchHandler.sendEmptyMessage(1);
	    }
   }
}
