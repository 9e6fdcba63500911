package com.jalvetix.util;

import android.util.Log;

/**
 * The app's log: error and warning lines under one tag.
 */
public class Logger {
    private static final String TAG = "SmeClient";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
