package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A stacked bar series whose bars sit on a date/time axis; its bars are counted and spaced apart from
 * the other stacked bar series.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {

    DateTimeStackedBarSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
    }
}
