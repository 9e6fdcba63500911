package com.jalvetix.smeclient.util;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics calls: page and session tracking is not collected, so these do nothing.
 */
public class UmengUtil {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
