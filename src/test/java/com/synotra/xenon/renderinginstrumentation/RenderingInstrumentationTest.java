/*
 * Checks that the battery level and temperature served by RenderingInstrumentation's static
 * getters follow battery broadcasts sent through the launched MainActivity. It expects fixed
 * values before any broadcast, values derived from ACTION_BATTERY_CHANGED, and no change from a
 * broadcast without those extras.
 */
package com.synotra.xenon.renderinginstrumentation;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.synotra.xenon.mainactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderingInstrumentationTest {
	@Test
	public void batteryValuesFollowTheBroadcasts() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(-1f, RenderingInstrumentation.getDeviceBatteryLevel(), 0f);
		assertEquals(-0.1f, RenderingInstrumentation.getDeviceBatteryTemperatureCelsius(), 0f);

		// The level is 45 over a scale of 100, which gives 0.45. EXTRA_TEMPERATURE is in tenths of
		// a degree Celsius, so 312 gives 31.2.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
		// The broadcast is queued on the main looper. Idling it makes the receiver handle the
		// broadcast before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.45f, RenderingInstrumentation.getDeviceBatteryLevel(), 1e-6f);
		assertEquals(31.2f, RenderingInstrumentation.getDeviceBatteryTemperatureCelsius(), 1e-6f);

		// The battery-low broadcast carries no level, scale or temperature: the values stay.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.45f, RenderingInstrumentation.getDeviceBatteryLevel(), 1e-6f);
		assertEquals(31.2f, RenderingInstrumentation.getDeviceBatteryTemperatureCelsius(), 1e-6f);
	}
}
