package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A bar series whose bars sit on a date/time axis; its bars are counted and spaced apart from the
 * other bar series.
 */
public class DateTimeBarSeries extends BarSeries {

    DateTimeBarSeries(final String objectID, final NumericXAxis xAxis, final YAxis axis,
                      final Color fillColor, final float borderWidth,
                      final Color borderColor, final Legend legend) {
        super(objectID, xAxis, axis, fillColor, borderWidth, borderColor, legend);
    }
}
