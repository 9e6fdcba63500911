package com.jalvetix.utils;

import android.util.Log;

/**
 * Error log of the data classes.
 */
public class Logger {
    private static final String TAG = "SmeClient";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
