/*
 * Converts dp to pixels by screen density.
 */
package com.jalvetix.util;

import android.content.Context;

public class DisplayUtils {

    public static int dp2pix(Context context, int dp) {
        // At density 1.5, 3 dp gives 4.5; adding 0.5 makes the cast yield 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
