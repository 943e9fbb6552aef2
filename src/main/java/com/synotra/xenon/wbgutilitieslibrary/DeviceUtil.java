/*
 * Reads device facts: a fresh random UUID, the build device name, available bytes on external or
 * root storage, and a country and continent taken from the default locale and time zone.
 */
package com.synotra.xenon.wbgutilitieslibrary;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtil
{
    public static final String TAG = "DeviceUtil";
    private static final String sSharedPreferencesKey = "dccl_uuid_key";

	// Returns a new random identifier on every call
	public static String DeviceIdentifier(Activity context)
	{
		return UUID.randomUUID().toString();
	}
	
	public static String GetDeviceCodeName()
	{
		return Build.DEVICE;
	}

	public static long GetFreeSpace(boolean isExternal)
	{
		long result = 0;

		if (isExternal)
		{
			String state = Environment.getExternalStorageState();
			// Unmounted or absent external storage returns 0 without querying any path.
			if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				return result;
			}
		}

		try
		{
			String path = null;
			if (isExternal)
			{
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else
			{
				// Internal means the system root directory, not the app's own data directory.
				path = Environment.getRootDirectory().getAbsolutePath();
			}

			StatFs stat = new StatFs(path);

			long blocks = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();
			// Available blocks times block size, e.g. 1000 blocks of 4096 bytes gives 4,096,000
			// bytes.
			result = blocks * blockSize;
		}
		catch (Error e)
		{
		}

		return result;
	}

	public static String GetUserCountry()
	{
		return Locale.getDefault().getCountry();
	}

	public static String GetUserContinent()
	{
		String continent = "";
		TimeZone tz = TimeZone.getDefault();
		// An ID like Europe/London splits into two parts and gives Europe, while an ID without a
		// slash, such as UTC, leaves the empty string.
		String [] timezone = tz.getID().split("/");
		if (timezone.length > 1)
		{
			continent = timezone[0];
		}
		return continent;
	}
}
