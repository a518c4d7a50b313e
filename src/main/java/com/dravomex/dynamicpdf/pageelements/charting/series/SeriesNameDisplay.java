package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where the name of a series is displayed relative to the series.
 */
public class SeriesNameDisplay extends Enums {

    static final int belowValue = 0;
    static final int aboveValue = 1;

    /**
     * The name is displayed below the series.
     */
    public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(belowValue);

    /**
     * The name is displayed above the series.
     */
    public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(aboveValue);

    private SeriesNameDisplay(int value) {
        super(value);
    }
}
