package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies what a <code>Title</code> is anchored to: the top or bottom of a plot area,
 * or the header or footer of the chart.
 */
public final class TitleAnchor extends Enums {
    public static final TitleAnchor TOP = new TitleAnchor(0);
    public static final TitleAnchor BOTTOM = new TitleAnchor(1);
    public static final TitleAnchor HEADER = new TitleAnchor(4);
    public static final TitleAnchor FOOTER = new TitleAnchor(5);

    private TitleAnchor(int value) {
        super(value);
    }
}
