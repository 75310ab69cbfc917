/*
 * Writes the SDK's error messages, with an optional exception, to the Android log at error level
 * under the tag XSSDKDebug.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {
    private static final String TAG = "XSSDKDebug";

    public static void onError(String msg) {
        Log.e(TAG, msg);
    }

    public static void onError(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
