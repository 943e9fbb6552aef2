package com.synotra.xenon.inappbilling;

import com.synotra.xenon.inappbilling.util.IabResult;
import com.synotra.xenon.inappbilling.util.OnConsumeMultiFinishedListener;
import com.synotra.xenon.inappbilling.util.Purchase;

import java.util.List;

/*
 * Called when multiple items have been consumed
 * through IabPlugin.consumeAllPurchasedProducts().
 * The results are not passed on to the game.
 */
final class ConsumeMultiFinishedListener implements OnConsumeMultiFinishedListener {
	/*
	 * informs the listener that consumption finished
	 */
	@Override
	public final void onConsumeMultiFinished(List purchases, List results) {		//goes from 0 to i through both lists
		// purchases and results are paired by index and must be the same length. The results are
		// read but not forwarded.
		for (int i = 0; i < purchases.size(); ++i) {
			Purchase purchase = (Purchase) purchases.get(i);
			IabResult result = (IabResult) results.get(i);
		}
	}
}
