/*
 * Dialog button handler that ends the whole app through MainActivity.exitApp.
 */
package com.synotra.xenon.mainactivity;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		this.activity.exitApp();
	}

}
