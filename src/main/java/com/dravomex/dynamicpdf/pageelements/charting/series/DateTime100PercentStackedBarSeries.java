package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A 100-percent stacked bar series whose bars sit on a date/time axis; its bars are counted and spaced
 * apart from the other 100-percent stacked bar series.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {

    DateTime100PercentStackedBarSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
    }
}
