package com.jalvetix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's SharedPreferences; the Application calls init first.
 */
public class Preference {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("sme_preference", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return sPreferences.getString(key, null);
    }

    public static void put(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }
}
