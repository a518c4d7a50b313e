// Stand-in for FinestArtist Utils' DisplayUtil: the display's size.
package com.thefinestartist.utils.ui;

import android.content.res.Resources;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Width of the display in pixels, in the current orientation. */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
