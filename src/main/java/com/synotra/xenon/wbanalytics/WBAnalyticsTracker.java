/*
 * Forwards each call unchanged to WBAnalyticsHelper and keeps no state of its own. init stores the
 * activity and session ID there, GetUserID returns the hash string built from the app signatures
 * and the session ID, and TrackCustomEvent passes its fields through.
 */
package com.synotra.xenon.wbanalytics;

import android.app.Activity;
import android.content.Context;

public class WBAnalyticsTracker
{
	// Stores the activity (context) and session ID for later calls.
	public static void init(Activity activity, String sessionID)
	{
		WBAnalyticsHelper.SetActivity(activity, sessionID);
	}

	public static String GetUserID(Context context, String sessionID)
	{
		return WBAnalyticsHelper.GetUserSessionID(context, sessionID);
	}

	public static void TrackCustomEvent(String counter, int value, String kingdom, String phylum, String classs, String genus, String family, String data, byte level)
	{
		WBAnalyticsHelper.TrackCustomEvent(counter, value, kingdom, phylum, classs, genus, family, data, level);
	}
}
