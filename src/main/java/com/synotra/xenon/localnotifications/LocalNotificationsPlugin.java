/*
 * Bridge called from Unity that schedules, cancels and configures local notifications.
 * scheduleLocalNotification packs the notification text into a broadcast Intent for
 * LocalNotificationsReceiver and hands it to AlarmManager. When the alarm fires, the receiver
 * posts the notification under the given tag and the shared NOTIFICATION_ID.
 * cancelPendingNotification rebuilds a matching Intent to stop a scheduled alarm, and the channel
 * methods create or delete the API 26+ channels the receiver posts into.
 */
package com.synotra.xenon.localnotifications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class LocalNotificationsPlugin {
    public static final String TAG = LocalNotificationsPlugin.class.getSimpleName();

    /**
     * Every notification uses this id, so the tag alone tells them apart: posting with an existing
     * tag replaces that notification.
     */
    public static final int NOTIFICATION_ID = 1;

    private Activity mActivityContext;
    private AlarmManager mAlarmManager;

    /**
     * No-argument form for the Unity side, bound to whichever activity Unity is currently running.
     */
    public LocalNotificationsPlugin() {
        this(UnityPlayer.currentActivity);
    }

    public LocalNotificationsPlugin(Activity activityContext) {
        mActivityContext = activityContext;
        mAlarmManager = (AlarmManager) mActivityContext.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelAllNotifications() {
        ((NotificationManager)mActivityContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void cancelNotification(String notificationTag) {
        ((NotificationManager)mActivityContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationTag, NOTIFICATION_ID);
    }

    /**
     * PendingIntent matching ignores extras and compares the target class and request code, so
     * alarmId selects the alarm. FLAG_UPDATE_CURRENT returns the existing token, and cancel()
     * invalidates it so the alarm can no longer deliver.
     */
    public void cancelPendingNotification(String contentTitle, String contentText, String tickerText, String notificationTag, int alarmId) {
        Intent intentAlarm = new Intent(mActivityContext, LocalNotificationsReceiver.class);
        intentAlarm.putExtra("contenttitle", contentTitle);
        intentAlarm.putExtra("contenttext", contentText);
        intentAlarm.putExtra("tickertext", tickerText);
        intentAlarm.putExtra("notificationtag", notificationTag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivityContext, alarmId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        pendingIntent.cancel();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(String settingsJson) {
        // Channels exist only from API 26, so on older devices nothing is registered and the
        // receiver posts without a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            StringBuilder notSupportedMessage = new StringBuilder();
            notSupportedMessage.append("Notification channels are not supported for this Android SDK version: ");
            notSupportedMessage.append(Build.VERSION.SDK_INT);
        } else {
            NotificationManager notificationManager = (NotificationManager)mActivityContext.getSystemService(Context.NOTIFICATION_SERVICE);
            ChannelSettings settings = ChannelSettings.fromJson(settingsJson);
            NotificationChannel channel = new NotificationChannel(settings.channelId, settings.name, settings.importance);
            // An empty group or description means not set, matching the ChannelSettings defaults.
            if (!settings.groupId.isEmpty()) {
                channel.setGroup(settings.groupId);
            }
            if (!settings.description.isEmpty()) {
                channel.setDescription(settings.description);
            }

            channel.setLockscreenVisibility(settings.lockScreenVisibility);
            channel.enableLights(settings.lightsEnabled);
            if (settings.lightsEnabled) {
                channel.setLightColor(settings.lightColor);
            }
            channel.enableVibration(settings.vibrationEnabled);
            if (settings.vibrationEnabled) {
                channel.setSound(settings.sound, settings.audioAttributes);
                channel.setVibrationPattern(settings.vibrationPattern);
            }

            // For an id that already exists, the platform updates only a few fields such as name
            // and description, so changed behaviour settings need a new channel id.
            notificationManager.createNotificationChannel(channel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannelGroup(String groupId, CharSequence groupName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            StringBuilder notSupportedMessage = new StringBuilder();
            notSupportedMessage.append("Notification channels are not supported for this Android SDK version: ");
            notSupportedMessage.append(Build.VERSION.SDK_INT);
        } else {
            NotificationManager notificationManager = (NotificationManager)mActivityContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
            notificationManager.createNotificationChannelGroup(group);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void deleteNotificationChannel(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            StringBuilder notSupportedMessage = new StringBuilder();
            notSupportedMessage.append("Notification channels are not supported for this Android SDK version: ");
            notSupportedMessage.append(Build.VERSION.SDK_INT);
        } else {
            NotificationManager notificationManager = (NotificationManager)mActivityContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    public String scheduleLocalNotification(Long timeoutSeconds, String contentTitle, String contentText, String tickerText, String notificationTag, int alarmId, String channelId) {
        long time = System.currentTimeMillis();
        // Seconds become an absolute wall-clock time in milliseconds: timeoutSeconds 90 at
        // now=1,000,000 gives 1,090,000. A null timeoutSeconds throws on unboxing.
        time += timeoutSeconds * 1000L;

        Intent intentAlarm = new Intent(mActivityContext, LocalNotificationsReceiver.class);
        intentAlarm.putExtra("contenttitle", contentTitle);
        intentAlarm.putExtra("contenttext", contentText);
        intentAlarm.putExtra("tickertext", tickerText);
        intentAlarm.putExtra("notificationtag", notificationTag);
        // These extra keys must match the ones LocalNotificationsReceiver reads; the receiver uses
        // channelId only from API 26.
        intentAlarm.putExtra("channelId", channelId);

        // alarmId is the request code. Scheduling again with the same id reuses this PendingIntent
        // and replaces its extras, and set() then replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivityContext, alarmId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        return notificationTag;
    }
}
