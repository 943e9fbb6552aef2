/*
 * OK-button handler for MainActivity's first storage notice. It shows the retry dialog when the
 * platform says a rationale should be shown, and otherwise requests the permission directly; the
 * answer lands in onRequestPermissionsResult.
 */
package com.synotra.xenon.mainactivity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionRetryListener implements DialogInterface.OnClickListener {

        final MainActivity activity;

        StoragePermissionRetryListener(MainActivity activity) {
                this.activity = activity;
            }
            public final void onClick(DialogInterface dialog, int id) {
                // On a first request the rationale is false, so a first-time user goes straight to
                // the system prompt.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this.activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    this.activity.showStoragePermissionDialog();
                }
                else
                {
                    ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE);
                }
            }
        }
