/*
 * Launches MainActivity through Robolectric and prints the message and positive-button label of
 * the latest AlertDialog. It asserts nothing.
 */
package com.synotra.xenon.mainactivity;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game's host activity under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Robolectric.setupActivity(MainActivity.class);
		// getLatestDialog gives null if no dialog has been shown, and the lines after it then
		// fail.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println(shadowOf(dialog).getMessage());
		System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
	}
}
