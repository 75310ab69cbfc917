// Stand-in for the base SDK's tracking: it logs the key event instead of reporting it.
package com.valrera.android.sdk.manager;

import android.util.Log;

public class TrackingIOHelper {
    public static void reportKeyEvent(int level) {
        Log.i("TrackingIOHelper", "reportKeyEvent:" + level);
    }
}
