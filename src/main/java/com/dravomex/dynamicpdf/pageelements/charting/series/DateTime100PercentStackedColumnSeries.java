package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A 100-percent stacked column series whose columns sit on a date/time axis; its columns are counted
 * and spaced apart from the other 100-percent stacked column series.
 */
public class DateTime100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

    DateTime100PercentStackedColumnSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
    }
}
