package com.synotra.xenon.wbgutilitieslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class NativeShare
{
	public static final String TAG = NativeShare.class.getSimpleName();

	/**
	 * url is a local file path, always shared as image/jpeg through the system chooser. Any
	 * exception is swallowed.
	 */
	public static void ShareContent(String text, String url, String title)
	{
		try
		{
			Intent share = new Intent();

			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, text);

			Uri fileUri;
			// From Android N, where a file URI in an intent throws, a content URI from the
			// "<package>.provider" FileProvider is used. That authority must be declared in the manifest.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				File file = new File(url);
				Context context = UnityPlayer.currentActivity.getApplicationContext();
				fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
			}
			else
			{
				fileUri = Uri.parse("file://" + url);
			}

			if (fileUri != null)
			{
				share.putExtra(Intent.EXTRA_STREAM, fileUri);
				share.setType("image/jpeg");
				// Lets the receiving app read the content URI.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				UnityPlayer.currentActivity.startActivity(Intent.createChooser(share, title));
			}
		}
		catch (Exception e)
		{
		}
	}
}
