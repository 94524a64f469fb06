/*
 * Converts dp to pixels using the system density, with rounding: 10 dp at density 2.75 gives 28.
 */
package com.lanrilia.nurse.tools;

import android.content.res.Resources;

public class DensityUtil {
    public static int dpToPx(int dp) {
        return dip2pxRatio(dp);
    }

    public static int dip2pxRatio(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
