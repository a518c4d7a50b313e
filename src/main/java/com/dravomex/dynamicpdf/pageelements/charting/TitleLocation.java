package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies whether chart titles are drawn above (header) or below (footer) the chart.
 */
public final class TitleLocation extends Enums {
    public static final TitleLocation HEADER = new TitleLocation(0);
    public static final TitleLocation FOOTER = new TitleLocation(1);

    private TitleLocation(int value) {
        super(value);
    }
}
