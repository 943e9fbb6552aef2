/*
 * Tests the game's Android utility classes against a MainActivity that is created fresh before
 * each test. It covers storage paths and free space under each external-storage state, key chain
 * values, the device identifier, country and continent, file sharing through a content provider,
 * and texture support read from a shadowed GL extension string. Robolectric's static shadows set
 * the device state before each call, so the order of set-up and assertions inside a test matters.
 */
package com.synotra.xenon.wbgutilitieslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;

import com.synotra.xenon.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	/** The GPU's part: the extension string that a GL context would report. */
	@Implements(GLES20.class)
	public static class GpuExtensions {
		/**
		 * This is static and set by the test before any query. The shadow only replaces GLES20
		 * where Config lists it.
		 */
		static String extensions;

		@Implementation
		protected static String glGetString(int name) {
			// Any name other than GL_EXTENSIONS gives null.
			return name == GLES20.GL_EXTENSIONS ? extensions : null;
		}
	}

	private MainActivity activity;

	@Before
	public void launchGame() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void pathsAndFreeSpaceFollowTheExternalStorageState() {
		String external = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The arguments are the block count, free blocks and available blocks. The expected values
		// use the available blocks: 25, not 50.
		ShadowStatFs.registerStats(external, 100, 50, 25);
		// Internal free space is expected to come from the root directory's stats, which have 10
		// available blocks.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 200, 100, 10);
		// Free space is the available block count times the shadow's block size.
		long externalFree = 25L * ShadowStatFs.BLOCK_SIZE;
		long internalFree = 10L * ShadowStatFs.BLOCK_SIZE;

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The external path ends in a slash but the internal one does not, which is why the
		// sharing test adds "/" only to the internal path.
		assertEquals(external + "/Android/data/com.synotra.xenon/files/", DataPathUtil.GetExternalStoragePath(activity));
		assertEquals(activity.getFilesDir().getAbsolutePath(), DataPathUtil.GetInternalStoragePath(activity));
		assertTrue(StorageSpaceUtil.HasExternalStorage());
		assertEquals(externalFree, StorageSpaceUtil.GetFreeSpace(true));
		assertEquals(externalFree, DeviceUtil.GetFreeSpace(true));
		assertEquals(internalFree, StorageSpaceUtil.GetFreeSpace(false));
		assertEquals(internalFree, DeviceUtil.GetFreeSpace(false));

		// Read-only storage has a path and space for DataPathUtil and DeviceUtil, not for StorageSpaceUtil.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertNotEquals("", DataPathUtil.GetExternalStoragePath(activity));
		assertEquals(externalFree, DeviceUtil.GetFreeSpace(true));
		assertFalse(StorageSpaceUtil.HasExternalStorage());
		// StorageSpaceUtil reports 0 for external space unless the storage is mounted writable.
		assertEquals(0, StorageSpaceUtil.GetFreeSpace(true));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage gives an empty path and zero space. Internal space is unaffected.
		assertEquals("", DataPathUtil.GetExternalStoragePath(activity));
		assertEquals(0, DeviceUtil.GetFreeSpace(true));
		assertEquals(internalFree, StorageSpaceUtil.GetFreeSpace(false));
	}

	@Test
	public void keyChainValuesAreSetReadAndDeleted() {
		StorageSpaceUtil.SetKeyChainValue(activity, "player", "ada");
		assertEquals("ada", StorageSpaceUtil.GetKeyChainValue(activity, "player"));
		StorageSpaceUtil.DeleteKeyChainValue(activity, "player");
		// A deleted key reads as an empty string, not null.
		assertEquals("", StorageSpaceUtil.GetKeyChainValue(activity, "player"));
		// A value of another type under the key reads as empty.
		activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("level", 3).apply();
		assertEquals("", StorageSpaceUtil.GetKeyChainValue(activity, "level"));
	}

	@Test
	public void deviceIdentifierCountryAndContinent() {
		String id = DeviceUtil.DeviceIdentifier(activity);
		assertTrue(id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		// A second call gives a different UUID, so no identifier is cached between calls.
		assertNotEquals(id, DeviceUtil.DeviceIdentifier(activity));
		Locale.setDefault(Locale.FRANCE);
		assertEquals("FR", DeviceUtil.GetUserCountry());

		// The default zone is saved and restored in finally, so later tests see the original zone.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
			assertEquals("Europe", DeviceUtil.GetUserContinent());
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			// UTC has no region prefix, so the expected continent is empty.
			assertEquals("", DeviceUtil.GetUserContinent());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void shareContentOffersTheFileOfEachDataFolderThroughTheProvider() {
		// External storage must be mounted, or the external path would be empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[][] cases = {
				{DataPathUtil.GetExternalStoragePath(activity) + "shot.jpg", "content://com.synotra.xenon.provider/external_files/shot.jpg"},
				{DataPathUtil.GetInternalStoragePath(activity) + "/shot.jpg", "content://com.synotra.xenon.provider/files/shot.jpg"}};
		for (String[] file : cases) {
			NativeShare.ShareContent("Look", file[0], "Share via");
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// its own chooser.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.parse(file[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
			// The read grant lets the receiving app open the content URI.
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		}

		// From API 24 a file URI in an intent throws, so there too the provider's URI is shared.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
		NativeShare.ShareContent("Look", cases[1][0], "Share via");
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(cases[1][1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	@Config(shadows = GpuExtensions.class)
	public void textureFormatsFollowTheGpuExtensions() {
		GpuExtensions.extensions = "GL_OES_rgb8_rgba8 GL_KHR_texture_compression_astc_ldr GL_IMG_texture_compression_pvrtc";
		// Both ASTC block sizes are expected to rest on the one astc_ldr extension.
		assertTrue(OpenGLESExtUtil.SupportsTextureFormat("ASTC_RGB_4x4"));
		assertTrue(OpenGLESExtUtil.SupportsTextureFormat("ASTC_RGBA_8x8"));
		assertTrue(OpenGLESExtUtil.SupportsTextureFormat("PVRTC_RGB2"));
		// None of the ATC, DXT or ETC2 formats has an extension in the string, and an empty name
		// is also unsupported.
		assertFalse(OpenGLESExtUtil.SupportsTextureFormat("ATC_RGB4"));
		assertFalse(OpenGLESExtUtil.SupportsTextureFormat("DXT1"));
		assertFalse(OpenGLESExtUtil.SupportsTextureFormat("ETC2_RGB"));
		assertFalse(OpenGLESExtUtil.SupportsTextureFormat(""));
	}
}
