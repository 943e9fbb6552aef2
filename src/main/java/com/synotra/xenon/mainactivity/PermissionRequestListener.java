/*
 * Retry button handler: asks the system again for external storage write permission, tagged with
 * PERMISSION_REQUEST_EXTERNAL_STORAGE so that the answer reaches
 * MainActivity.onRequestPermissionsResult.
 */
package com.synotra.xenon.mainactivity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRequestListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	PermissionRequestListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE);
	}

}
