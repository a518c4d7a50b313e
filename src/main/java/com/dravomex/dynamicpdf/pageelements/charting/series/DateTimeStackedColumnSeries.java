package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A stacked column series whose columns sit on a date/time axis; its columns are counted and spaced
 * apart from the other stacked column series.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {

    DateTimeStackedColumnSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
    }
}
