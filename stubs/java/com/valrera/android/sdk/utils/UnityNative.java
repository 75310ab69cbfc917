// Stand-in for the base SDK's event reporting and sign-in: events are logged, and the player counts
// as signed in until a test clears registered.
package com.valrera.android.sdk.utils;

import android.util.Log;

public class UnityNative {
    private static final String TAG = "UnityNative";
    public static boolean registered = true;

    public static void OnEvent(String event) {
        Log.i(TAG, event);
    }

    public static void OnEventString(String event, String params) {
        Log.i(TAG, event + " " + params);
    }

    public static boolean hasRegister() {
        return registered;
    }
}
