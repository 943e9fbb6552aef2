/*
 * Stores string values in the activity's private preferences and reports free storage space.
 * getPreferences uses a file tied to the given activity's class, so values come back only through
 * an activity of the same class. GetFreeSpace uses HasExternalStorage as its gate.
 */
package com.synotra.xenon.wbgutilitieslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageSpaceUtil
{
	public static void SetKeyChainValue(Activity context, String key, String value)
	{
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the value.
		prefEditor.apply();
	}

	public static String GetKeyChainValue(Activity context, String key)
	{
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		String result = "";
		try
		{
			// A missing key gives an empty string, and a key holding a non-string value throws
			// ClassCastException, which also leaves the empty string.
			result = prefs.getString(key, "");
		}
		catch (ClassCastException e)
		{
		}
		return result;
	}

	public static void DeleteKeyChainValue(Activity context, String key)
	{
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.remove(key);
		prefEditor.apply();
	}

	public static boolean HasExternalStorage()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long GetFreeSpace(boolean isExternal)
	{
		long result = 0;

		if (isExternal)
		{
			// Unlike DeviceUtil.GetFreeSpace, read-only external storage counts as absent here and
			// returns 0.
			if (!HasExternalStorage())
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
				path = Environment.getRootDirectory().getAbsolutePath();
			}

			StatFs stat = new StatFs(path);

			// getAvailableBytes exists from API 18, and older devices multiply available blocks by
			// block size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				result = stat.getAvailableBytes();
			}
			else
			{
				long blocks = stat.getAvailableBlocks();
				long blockSize = stat.getBlockSize();
				result = blocks * blockSize;
			}
		}
		catch (Error e)
		{
		}

		return result;
	}
}
