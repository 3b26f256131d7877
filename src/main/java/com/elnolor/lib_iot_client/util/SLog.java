/*
 * Forwards info and debug messages to Android's Log with the same tag and text.
 */
package com.elnolor.lib_iot_client.util;

import android.util.Log;

public class SLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
