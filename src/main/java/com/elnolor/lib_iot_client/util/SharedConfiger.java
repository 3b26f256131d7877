/*
 * Reads string settings; each call fetches the default SharedPreferences anew, and defValue comes
 * back when the key is unset.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The library's settings: the app's default SharedPreferences, under the ParamKey keys.
 */
public class SharedConfiger {
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
