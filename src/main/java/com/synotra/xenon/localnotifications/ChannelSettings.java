/*
 * Parses a JSON description of an Android notification channel into a holder of public fields,
 * which LocalNotificationsPlugin.createNotificationChannel copies onto a NotificationChannel.
 * Parsing starts from the defaults and then overwrites them key by key. A malformed or incomplete
 * document therefore yields a partly filled object rather than an exception.
 */
package com.synotra.xenon.localnotifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSettings {
    public static final String TAG = ChannelSettings.class.getSimpleName();
    public String channelId;
    public String groupId;
    public CharSequence name;
    public String description;
    public int importance;
    public int lockScreenVisibility;
    public boolean lightsEnabled;
    public int lightColor;
    public boolean vibrationEnabled;
    public long[] vibrationPattern;
    public Uri sound;
    public AudioAttributes audioAttributes;

    /**
     * Defaults stay in place for every field the JSON never reaches. groupId and description start
     * empty because the plugin treats an empty string as not set.
     */
    public ChannelSettings() {
        channelId = "miscellaneous";
        groupId = "";
        name = "";
        description = "";
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        lockScreenVisibility = Notification.VISIBILITY_PRIVATE;
        lightsEnabled = false;
        vibrationEnabled = false;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static ChannelSettings fromJson(String json) {
        ChannelSettings settings = new ChannelSettings();
        // Every key read with a get call is required: the first missing or mistyped one throws,
        // the catch below swallows it, and the fields after it keep their defaults.
        try {
            JSONObject jsonObj = new JSONObject(json);
            settings.channelId = jsonObj.getString("channelId");
            settings.groupId = jsonObj.getString("groupId");
            settings.importance = jsonObj.getInt("importance");
            settings.description = jsonObj.getString("description");
            settings.name = jsonObj.getString("name");
            settings.lockScreenVisibility = jsonObj.getInt("lockScreenVisibility");

            settings.lightsEnabled = jsonObj.getBoolean("shouldShowLights");
            if (settings.lightsEnabled) {
                int lR = jsonObj.getJSONObject("lightColor").getInt("R");
                int lG = jsonObj.getJSONObject("lightColor").getInt("G");
                int lB = jsonObj.getJSONObject("lightColor").getInt("B");
                // Packs the three components into one RGB int, e.g. R=255, G=128, B=0 gives
                // 0xFF8000.
                settings.lightColor = (lR << 16) | (lG << 8) | lB;
            }
            settings.vibrationEnabled = jsonObj.getBoolean("shouldVibrate");
            if (settings.vibrationEnabled) {
                if (jsonObj.has("Uri") && !jsonObj.getString("Uri").isEmpty()) {
                    settings.sound = Uri.parse(jsonObj.getString("Uri"));
                }
                settings.audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                // Each array element becomes one long in the same order. The pattern is assigned
                // only after the whole loop, so a non-numeric element leaves it null.
                if (jsonObj.has("vibrationPattern")) {
                    JSONArray vibrationPatternJsonArray = jsonObj.getJSONArray("vibrationPattern");
                    long[] vibrationPatternLongArray = new long[vibrationPatternJsonArray.length()];
                    for (int i = 0; i < vibrationPatternJsonArray.length(); ++i) {
                        vibrationPatternLongArray[i] = vibrationPatternJsonArray.getLong(i);
                    }
                    settings.vibrationPattern = vibrationPatternLongArray;
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return settings;
    }
}
