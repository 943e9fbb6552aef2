/*
 * Checks WBAnalyticsTracker's user ID, which is expected to hold one 32-hex-digit hash per signing
 * certificate of the package, joined by dots. It depends on the session string and is stable for
 * the same session.
 */
package com.synotra.xenon.wbanalytics;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.synotra.xenon.mainactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WBAnalyticsTrackerTest {
	@Test
	public void userIdHashesEachSigningCertificateWithTheSession() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// This is the PackageInfo that the shadow package manager returns, so replacing its
		// signatures changes what the tracker reads.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = new Signature[] {new Signature("0102"), new Signature("0304")};

		WBAnalyticsTracker.init(activity, "session-1");
		WBAnalyticsTracker.TrackCustomEvent("counter", 1, "k", "p", "c", "g", "f", "data", (byte) 2);
		String id = WBAnalyticsTracker.GetUserID(activity, "session-1");
		// With two certificates there are two hashes and one dot.
		assertTrue(id, id.matches("[0-9a-f]{32}\\.[0-9a-f]{32}"));
		String[] hashes = id.split("\\.");
		assertNotEquals(hashes[0], hashes[1]);
		assertEquals(id, WBAnalyticsTracker.GetUserID(activity, "session-1"));
		assertNotEquals(id, WBAnalyticsTracker.GetUserID(activity, "session-2"));

		// With no signatures, GetUserID is expected to return the exception's text rather than
		// throw.
		info.signatures = null;
		assertTrue(WBAnalyticsTracker.GetUserID(activity, "session-1").startsWith("java.lang.NullPointerException"));
	}
}
