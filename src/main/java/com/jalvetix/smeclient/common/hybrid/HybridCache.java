package com.jalvetix.smeclient.common.hybrid;

import java.util.HashMap;
import java.util.Map;

/** Values shared between native screens and hybrid pages for the app's lifetime. */
public class HybridCache {
    private static final Map<String, String> sValues = new HashMap<String, String>();

    public static String get(String key) {
        return sValues.get(key);
    }

    public static void put(String key, String value) {
        sValues.put(key, value);
    }
}
