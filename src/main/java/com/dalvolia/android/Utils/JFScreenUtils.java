/*
 * Converts density-independent pixels to physical pixels using the system display density.
 */
package com.dalvolia.android.Utils;

import android.content.res.Resources;

public class JFScreenUtils {
    public static float dpToPx(float dp) {
        // The system density is used, so at density 2.0, 16 dp gives 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
