/*
 * Walks MainActivity's storage-permission flow at launch. When the permission is missing, an
 * explanation dialog appears. Its OK requests WRITE_EXTERNAL_STORAGE, or shows a retry dialog
 * instead when a rationale is due. A denial with rationale shows the retry dialog with Retry and
 * Exit buttons. A denial without rationale, including an empty result, opens the app's details
 * settings and finishes.
 */
package com.synotra.xenon.mainactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private MainActivity activity;

	private AlertDialog launch(boolean rationale) {
		Application app = RuntimeEnvironment.getApplication();
		// The rationale flag must be set before launch, because the first dialog already appears
		// during setupActivity.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
		activity = Robolectric.setupActivity(MainActivity.class);
		// This is null when launch showed no dialog, which launchWithPermissionShowsNoDialog
		// relies on.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private String text(int id) {
		return activity.getString(id);
	}

	private void click(AlertDialog dialog, int which) {
		// performClick returns true only when the button has a click listener, so a button that
		// does nothing fails here.
		assertTrue(dialog.getButton(which).performClick());
		// Idling runs whatever the click posted, such as the next dialog or the permission
		// request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStorageRequested() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
	}

	@Test
	public void launchWithoutPermissionShowsStorageDialogWhoseOkAsks() {
		AlertDialog dialog = launch(false);
		assertEquals(text(R.string.tf_android_storage_permission_description), message(dialog));
		assertEquals(text(R.string.tf_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertStorageRequested();
	}

	@Test
	public void launchWithPermissionShowsNoDialog() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		assertNull(launch(false));
	}

	@Test
	public void okWhenRationaleIsDueShowsRetryDialog() {
		AlertDialog first = launch(true);
		click(first, DialogInterface.BUTTON_POSITIVE);
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(R.string.tf_android_storage_permission_description_retry), message(retry));
		// No permission was requested: the OK only led to the retry dialog.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void grantedResultLetsPlayGoOn() {
		AlertDialog first = launch(true);
		activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		// The latest dialog is still the first one, so a grant shows nothing new.
		assertEquals(first, ShadowAlertDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deniedWithRationaleShowsRetryDialogWhoseButtonsAskAgainAndExit() {
		launch(true);
		activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(R.string.tf_android_storage_permission_description_retry), message(retry));
		assertEquals(text(R.string.tf_retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(text(R.string.tf_exit), retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Retry asks for the same permission again, with the same request code.
		click(retry, DialogInterface.BUTTON_POSITIVE);
		assertStorageRequested();
		click(retry, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		// Exit both finishes the activity and kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void deniedForGoodOpensAppInfoAndExits() {
		launch(false);
		// An interrupted request (no results) counts as a denial.
		activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_EXTERNAL_STORAGE, new String[0], new int[0]);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings page is opened for this app's own package, given as a package: URI.
		assertEquals("package:com.synotra.xenon", settings.getData().toString());
		assertTrue(activity.isFinishing());
	}
}
