// Stand-in for the push service's Unity plug-in. The push service is not here, so an intent
// handed to it is only logged.
package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainActivity {
    public static void processIntent(Context context, Intent intent) {
        Log.d("SwrvePushStandIn", "processIntent " + intent);
    }
}
