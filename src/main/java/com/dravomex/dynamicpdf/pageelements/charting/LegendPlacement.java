/*
 * Eight fixed legend placements, each holding a distinct number from 0 to 7 that is passed to the
 * Enums base; LegendList starts with RIGHT_CENTER.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where the legends are placed on a <code>Chart</code>.
 */
public final class LegendPlacement extends Enums {
    public static final LegendPlacement TOP_CENTER = new LegendPlacement(0);
    public static final LegendPlacement TOP_RIGHT = new LegendPlacement(1);
    public static final LegendPlacement TOP_LEFT = new LegendPlacement(2);
    public static final LegendPlacement LEFT_CENTER = new LegendPlacement(3);
    public static final LegendPlacement RIGHT_CENTER = new LegendPlacement(4);
    public static final LegendPlacement BOTTOM_CENTER = new LegendPlacement(5);
    public static final LegendPlacement BOTTOM_LEFT = new LegendPlacement(6);
    public static final LegendPlacement BOTTOM_RIGHT = new LegendPlacement(7);

    /**
     * The constructor is private, so these constants are the only instances and can be compared
     * with ==.
     */
    private LegendPlacement(int value) {
        super(value);
    }
}
