/*
 * Emptiness checks where null counts as empty and whitespace does not.
 */
package com.jalvetix.utils;

public class TxtUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
