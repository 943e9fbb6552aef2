/*
 * Builds two storage path strings for the app: an external files path, set only when external
 * storage is mounted or mounted read-only, and the internal files directory path. Each method
 * returns an empty string when no path is built.
 */
package com.synotra.xenon.wbgutilitieslibrary;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class DataPathUtil
{
	public static String GetExternalStoragePath(Activity context)
	{
		String result = "";

		try
		{
			String storagePrepareState = Environment.getExternalStorageState();
			if ((Environment.MEDIA_MOUNTED.equals(storagePrepareState)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storagePrepareState)))
			{
				result = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Appends the app's own folder, so package <pkg> gives <storage
				// root>/Android/data/<pkg>/files/, with a trailing slash.
				result += "/Android/data/" + context.getApplicationContext().getPackageName() + "/files/";
			}
		}
		catch (Error e)
		{
		}
		
		return result;
	}

	public static String GetInternalStoragePath(Activity context)
	{
		String result = "";

		// Only Error subclasses are caught here, so exceptions still reach the caller.
		try
		{
			File dataDir = context.getApplicationContext().getFilesDir();
			result = dataDir.getAbsolutePath();
		}
		catch (Error e)
		{
		}

		return result;
	}
}
