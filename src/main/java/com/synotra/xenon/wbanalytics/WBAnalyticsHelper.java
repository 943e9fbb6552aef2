package com.synotra.xenon.wbanalytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class WBAnalyticsHelper
{
	private static Context _currentContext = null;
	private static String _currentSessionID = null;

	// Save current activity and session ID so that we can reuse in custom calls
	public static void SetActivity(Context context, String sessionID)
	{
		_currentContext = context;
		_currentSessionID = sessionID;
	}

	// Create a unique string from an android's applications signature and the session ID
	// There may be multiple signatures ... hence the need to collect all of them.
	public static String GetUserSessionID(Context context, String sessionID)
	{
		String retVal = "";
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends the text with a newline, and that newline becomes part of
				// the hashed key.
				String signatureSHA1 =  Base64.encodeToString(md.digest(), Base64.DEFAULT);
				
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				final String id = signatureSHA1 + ":" + sessionID; // Build a good key
				md5.update(id.getBytes());
				
				// The separator goes only between entries, so one signature gives no leading dot.
				if (retVal.length() > 0)
				{
					retVal += ".";
				}
				retVal += bytesToHex(md5.digest()); // If there are multiple signatures then build one large string
			}
		}
		catch (Exception e)
		{
			// Failures are returned, not thrown. The exception text is appended after any hashes
			// already built.
			if (retVal.length() > 0)
			{
				retVal += ".";
			}
			retVal += e.toString();
		}
		return retVal;
	}
	
	/**
	 * Lower-case hex, two chars per byte, e.g. {0x0A, 0xFF} becomes "0aff".
	 */
	public static String bytesToHex(byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++)
		{
			// Masking keeps negative bytes in 0..255 so both table lookups stay in range.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	// Hashes the event fields together with the session ID; the result is not sent or stored.
	public static void TrackCustomEvent(String counter, int value, String kingdom, String phylum, String classs, String genus, String family, String data, byte level)
	{
		try
		{
			// Build sha1 hash from same inputs
			MessageDigest md = MessageDigest.getInstance("SHA");
			final String id = counter + value + kingdom + phylum + classs + genus + family + data; // Build a good key
			md.update(id.getBytes());
			md.update(level);
			
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Uses the session ID that SetActivity last stored. Before that it is null, which
			// concatenates as "null".
			final String id2 = Base64.encodeToString(md.digest(), Base64.DEFAULT) + _currentSessionID; // Build a good key
			md5.update(id2.getBytes());
		} 
		catch (Exception e)
		{
		}
	}
	
	protected final static char[] hexArray = "0123456789abcdef".toCharArray(); 
}
