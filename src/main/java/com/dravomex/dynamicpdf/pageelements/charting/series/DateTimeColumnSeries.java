package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;

/**
 * A column series whose columns sit on a date/time axis; its columns are counted and spaced apart from
 * the other column series.
 */
public class DateTimeColumnSeries extends ColumnSeries {

    DateTimeColumnSeries(final String objectID, final XAxis xAxis, final NumericYAxis axis,
                         final Color fillColor, final float borderWidth,
                         final Color borderColor, final Legend legend) {
        super(objectID, xAxis, axis, fillColor, borderWidth, borderColor, legend);
    }
}
