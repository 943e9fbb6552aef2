/*
 * Broadcast receiver fired by the alarms that LocalNotificationsPlugin schedules. It reads the
 * title, text, ticker, tag and channel from the Intent extras and builds a notification whose tap
 * reopens MainActivity. It posts that notification under the tag and the shared NOTIFICATION_ID.
 * The builder path depends on the API level: a channel id from 26, and a fixed accent color on 21
 * to 25.
 */
package com.synotra.xenon.localnotifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationsReceiver extends BroadcastReceiver {
    public static final String TAG = LocalNotificationsReceiver.class.getSimpleName();

    private Context mContext;

    // Notification constants
    private static final String NEW_NOTIFICATION_ICON_STRING = "dcl_app_notification";
    private static final String OLD_NOTIFICATION_ICON_STRING = "ic_stat_gcm";

    private static final int NOTIFICATION_GREEN = 0x55;
    private static final int NOTIFICATION_RED = 0x44;
    private static final int NOTIFICATION_BLUE = 0xa4;
    /**
     * Packs to 0x4455A4. It is applied only below API 26, where there are no channels.
     */
    private static final int NOTIFICATION_COLOR = (NOTIFICATION_RED << 16) | (NOTIFICATION_GREEN << 8) | NOTIFICATION_BLUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        Bundle bundle = intent.getExtras();

        Class<?> activityClass = null;
        try {
            activityClass = Class.forName("com.synotra.xenon.mainactivity.MainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers this
        // Intent to its onNewIntent, rather than stacking a second copy.
        Intent clickIntent = new Intent(mContext, activityClass);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                             Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0 and no flags, every notification shares one click PendingIntent.
        PendingIntent notificationIntent = PendingIntent.getActivity(context,
                                                                     0,
                                                                     clickIntent,
                                                                     0);

        String contentTitle = bundle.getString("contenttitle", "");
        String contentText = bundle.getString("contenttext", "");
        // Without a ticker extra, the content text doubles as the ticker.
        String tickerText = bundle.getString("tickertext", contentText);
        String notificationTag = bundle.getString("notificationtag");
        String channelId = bundle.getString("channelId");

        Resources resources = mContext.getResources();
        String packageName = mContext.getPackageName();

        String iconName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconName = NEW_NOTIFICATION_ICON_STRING;
        } else {
            iconName = OLD_NOTIFICATION_ICON_STRING;
        }
        // The icon is looked up by name at run time, so the drawable must exist in the app package
        // under that name; getIdentifier returns 0 when it does not.
        int id = resources.getIdentifier(iconName, "drawable", packageName);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the channel id must name a channel made by createNotificationChannel, or
            // the notification is not shown.
            builder = new NotificationCompat.Builder(mContext, channelId);
        } else {
            builder = new NotificationCompat.Builder(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(NOTIFICATION_COLOR);
            }
        }

        builder.setWhen(System.currentTimeMillis())
               .setSmallIcon(id)
               .setContentTitle(contentTitle)
               .setContentText(contentText)
               .setTicker(tickerText)
               .setContentIntent(notificationIntent)
               .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
               .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A tag that matches an earlier notification replaces it, and
        // LocalNotificationsPlugin.cancelNotification removes it by the same tag.
        notificationManager.notify(notificationTag, LocalNotificationsPlugin.NOTIFICATION_ID, builder.build());
    }
}
