// Stand-in for Unity's UnityPlayer, which the Unity engine supplies on a device. It holds the
// current activity and writes each message meant for the game to the Android log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** Every message to the game is logged under this tag, as "gameObject.method: message". */
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
