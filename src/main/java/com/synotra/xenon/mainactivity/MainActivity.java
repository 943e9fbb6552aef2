/*
 * Unity game activity that, on start, reads optional smoke-test extras, clears lock-screen window
 * flags and hands the launch Intent to the Swrve push handler. On API 23+ it also walks the user
 * through granting external storage write permission. The first notice's OK goes to
 * StoragePermissionRetryListener, and the retry dialog's buttons go to PermissionRequestListener
 * or ExitClickListener. The system's answer returns in onRequestPermissionsResult, which retries,
 * opens app settings or exits. The Swrve handler also sees intents from onNewIntent and onResume.
 */
package com.synotra.xenon.mainactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code that ties each permission request to its case in onRequestPermissionsResult.
	 */
	static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 1;
    private static String smokeTest = "";
    private static String screenshotDir = "/sdcard/";

	void showStoragePermissionDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must pick retry or exit.
		builder.setCancelable(false);
		final Resources resources = this.getResources();
		builder.setMessage(resources.getString(R.string.tf_android_storage_permission_description_retry))
				.setPositiveButton(resources.getString(R.string.tf_retry), new PermissionRequestListener(this))
				.setNegativeButton(resources.getString(R.string.tf_exit), new ExitClickListener(this));
		builder.create();
		builder.show();
	}
    
    /**
     * The activity finishes first, then killing this process ends everything else still running in
     * it.
     */
    void exitApp() {
    	finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

        // Read the smoke test parameters from the launch intent
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            smokeTest = extras.getString("smokeTest");
            screenshotDir = extras.getString("screenshotDir");
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		com.swrve.unity.gcm.MainActivity.processIntent(getApplicationContext(), getIntent());

		// Runtime permission checks apply only from API 23; older versions grant permissions at
		// install.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			PackageManager.PERMISSION_GRANTED)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setCancelable(false);
				Resources r = this.getResources();
				builder.setMessage(r.getString(R.string.tf_android_storage_permission_description))
				.setPositiveButton(r.getString(R.string.tf_ok), new StoragePermissionRetryListener(this));
				builder.create();
				builder.show();
			}
		}
	}

	@Override
    public void onLowMemory() {
        super.onLowMemory();
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.swrve.unity.gcm.MainActivity.processIntent(getApplicationContext(), intent);
    }

	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
        switch (requestCode) {
            case PERMISSION_REQUEST_EXTERNAL_STORAGE:
            {
                // An empty result array, which the platform gives when the request is interrupted,
                // counts as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Do nothing, continue playing
				}
				else
				{
					// A false rationale after a denial means the system will not prompt again, so
					// the user is sent to the app's settings page instead.
					if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						showStoragePermissionDialog();
					}
					else
					{
						try
						{
							//Open the specific App Info page:
							Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(intent);
						}
						catch ( Exception e )
						{
							StringBuilder exceptionMessage = new StringBuilder();
							exceptionMessage.append("Exception thrown when opening App settings ");
							exceptionMessage.append(e.getMessage());
							Log.e(MainActivity.class.getSimpleName(), exceptionMessage.toString());
						}

						// Reached whether or not the settings page opened, so this branch ends the
						// app after a permanent denial.
						exitApp();
					}
				}
			}
        }
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	protected void onResume() {
		super.onResume();

        com.swrve.unity.gcm.MainActivity.processIntent(getApplicationContext(), getIntent());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
}
