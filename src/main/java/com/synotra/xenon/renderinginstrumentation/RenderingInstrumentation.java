package com.synotra.xenon.renderinginstrumentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class RenderingInstrumentation
{
	private static boolean _initialized = false;

	private static float _deviceBatteryLevel = -1.0f;
	private static int _deviceBatteryTemperature = -1;
	private static BroadcastReceiver _batteryReceiver = null;

	/**
	 * Registers one receiver for battery broadcasts on the application context of the current Unity
	 * activity, so it outlives that activity. Any later call does nothing once the flag is set.
	 */
	public static void initialize()
	{
		if (_initialized == false)
		{	
			// The flag is set before registering, so if registration throws, later calls still
			// skip it.
			_initialized = true;
			
			_batteryReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

					// Level is a fraction of scale, e.g. 45 of 100 gives 0.45. The stored value
					// stays -1 until the first broadcast arrives. The battery-low broadcast carries
					// no level, scale or temperature, and leaves the stored values as they are.
					if (level >= 0 && scale > 0)
					{
						RenderingInstrumentation.setDeviceBatteryLevel(level / (float)scale);
					}
					
					int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
					if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE))
					{
						RenderingInstrumentation.setDeviceBatteryTemperature(temperature);
					}
				}
			};
			
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			context.registerReceiver(_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			context.registerReceiver(_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
		}
	}
	
	static void setDeviceBatteryLevel(float level)
	{
		_deviceBatteryLevel = level;
	}
	
	static void setDeviceBatteryTemperature(int temperature)
	{
		_deviceBatteryTemperature = temperature;
	}
	
	public static float getDeviceBatteryLevel()
	{
		if (_initialized == false)
		{
			initialize();
		}
		
		return _deviceBatteryLevel;
	}
	
	public static float getDeviceBatteryTemperatureCelsius()
	{
		if (_initialized == false)
		{
			initialize();
		}
		
		// The temperature arrives in tenths of a degree, e.g. 312 gives 31.2. The -1 default reads
		// back as -0.1.
		return _deviceBatteryTemperature/10.0f;
	}
}
