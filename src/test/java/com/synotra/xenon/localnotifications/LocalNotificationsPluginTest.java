/*
 * Checks LocalNotificationsPlugin against Robolectric's alarm and notification managers.
 * Scheduling sets an RTC_WAKEUP alarm, and firing it posts the notification under its tag and the
 * fixed NOTIFICATION_ID. Cancelling works per pending alarm, per tag, or for everything. The
 * channel tests build a channel and a group from JSON and confirm which fields reach
 * NotificationChannel, including what stays at the default when keys are missing or empty.
 */
package com.synotra.xenon.localnotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.synotra.xenon.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsPluginTest {
	private MainActivity activity;
	private LocalNotificationsPlugin plugin;
	private NotificationManager notifications;

	@Before
	public void launchGame() {
		// setupActivity runs MainActivity through its lifecycle and supplies the context whose
		// managers the tests read.
		activity = Robolectric.setupActivity(MainActivity.class);
		plugin = new LocalNotificationsPlugin();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void scheduledAlarmPostsTheNotificationAndCancelsRemoveIt() {
		long now = System.currentTimeMillis();
		// The delay is in seconds: 60 puts the trigger 60000 ms ahead, checked within a 10 s
		// window to allow for test run time. The call returns the tag it was given.
		assertEquals("daily", plugin.scheduleLocalNotification(60L, "Title", "Text", "Ticker", "daily", 7, "rewards"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() < now + 70000);

		// Firing sends the alarm's PendingIntent. Idling the main looper lets the notification be
		// posted.
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager shadow = shadowOf(notifications);
		// The notification is looked up by the tag passed to scheduleLocalNotification and the
		// plugin's fixed id.
		Notification posted = shadow.getNotification("daily", LocalNotificationsPlugin.NOTIFICATION_ID);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("rewards", posted.getChannelId());
		assertEquals(com.wb.goog.dc.legends.resources.R.drawable.dcl_app_notification, posted.getSmallIcon().getResId());

		plugin.scheduleLocalNotification(60L, "Title", "Text", "Ticker", "weekly", 8, "rewards");
		ShadowAlarmManager.ScheduledAlarm weekly = alarms().peekNextScheduledAlarm();
		// Cancelling with the same texts, tag and number cancels only the weekly alarm's
		// PendingIntent; the daily one stays live.
		plugin.cancelPendingNotification("Title", "Text", "Ticker", "weekly", 8);
		assertTrue(shadowOf(weekly.operation).isCanceled());
		assertFalse(shadowOf(alarm.operation).isCanceled());

		plugin.cancelNotification("daily");
		assertNull(shadow.getNotification("daily", LocalNotificationsPlugin.NOTIFICATION_ID));
		// A zero delay schedules an alarm that is fired at once below.
		plugin.scheduleLocalNotification(0L, "Title", "Text", "Ticker", "now", 9, "rewards");
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// Only "now" is showing: "daily" was cancelled and "weekly" never fired.
		assertEquals(1, shadow.size());
		plugin.cancelAllNotifications();
		assertEquals(0, shadow.size());
	}

	@Test
	public void channelFromJsonWithLightsAndVibration() {
		plugin.createNotificationChannelGroup("events", "Events");
		// lightColor packs into 0xFF8000 (255 << 16 | 128 << 8 | 0). Importance 4 is
		// IMPORTANCE_HIGH and lockScreenVisibility 1 is VISIBILITY_PUBLIC.
		plugin.createNotificationChannel("{\"channelId\":\"rewards\",\"groupId\":\"events\",\"importance\":4,"
				+ "\"description\":\"Daily rewards\",\"name\":\"Rewards\",\"lockScreenVisibility\":1,"
				+ "\"shouldShowLights\":true,\"lightColor\":{\"R\":255,\"G\":128,\"B\":0},"
				+ "\"shouldVibrate\":true,\"Uri\":\"content://sounds/ping\",\"vibrationPattern\":[0,250,100]}");
		assertEquals("Events", notifications.getNotificationChannelGroup("events").getName());
		NotificationChannel channel = notifications.getNotificationChannel("rewards");
		assertEquals("Rewards", channel.getName());
		assertEquals("events", channel.getGroup());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		assertEquals("Daily rewards", channel.getDescription());
		assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
		assertTrue(channel.shouldShowLights());
		// The expected color carries no alpha byte.
		assertEquals(0xFF8000, channel.getLightColor());
		assertTrue(channel.shouldVibrate());
		assertArrayEquals(new long[] {0, 250, 100}, channel.getVibrationPattern());
		assertEquals("content://sounds/ping", channel.getSound().toString());

		// Deleting removes the channel from the manager.
		plugin.deleteNotificationChannel("rewards");
		assertNull(notifications.getNotificationChannel("rewards"));
	}

	@Test
	public void malformedChannelJsonKeepsTheDefaultsNotYetRead() {
		// Importance 2 maps to IMPORTANCE_LOW and the empty groupId leaves the channel without a
		// group. The keys the JSON lacks leave lights and vibration off and visibility private.
		plugin.createNotificationChannel("{\"channelId\":\"news\",\"groupId\":\"\",\"importance\":2,\"description\":\"\",\"name\":\"News\"}");
		NotificationChannel channel = notifications.getNotificationChannel("news");
		assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
		assertNull(channel.getGroup());
		assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
		assertFalse(channel.shouldShowLights());
		assertFalse(channel.shouldVibrate());
	}
}
