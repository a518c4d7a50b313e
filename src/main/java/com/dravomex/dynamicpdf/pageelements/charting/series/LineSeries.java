package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * This class represents a series of values that are plotted against two axes on a
 * rectangular chart and which will be plotted as a line and, optionally, with an embedded marker on each data point.
 */
public abstract class LineSeries extends LegendXYSeries {
    private static String defaultValueFormat = decrypt(prepareChars(""));
    private static float defaultWidth = 1.0f;
    private static LineStyle defaultLineStyle = LineStyle.getSolid();

    private ValuePositionDataLabel dataLabel;
    private String valueFormat = defaultValueFormat;
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private LineStyle lineStyle;
    private float width;
    private Marker marker;
    private LineValueList values;

    /**
     * Initializes a line series.
     *
     * @param objectID String object ID.
     * @param x        XAxis series x axis.
     * @param y        NumericYAxis series y axis.
     * @param color    Color color of the series.
     */
    LineSeries(final String objectID,
               final XAxis x,
               final NumericYAxis y,
               final Color color,
               final LineStyle lineStyle,
               final float width,
               final Marker marker,
               final Legend legend) {
        super(objectID, x, y, color);
        super.setDrawBehindAxis(false);
        if (legend != null) {
            super.setLegend(legend);
        }
        this.lineStyle = lineStyle;
        this.width = width;
        this.marker = marker;
    }

    /**
     * Returns the default line width.
     *
     * @return float default line width.
     */
    static float getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * Returns the default line style.
     *
     * @return LineStyle default line style.
     */
    static LineStyle getDefaultLineStyle() {
        return defaultLineStyle;
    }

    private static String decrypt(char[] str) {
        int l = str.length;
        for (int i = 0; l > i; i++) {
            int c = str[i] ^ ((i % 5 == 0) ? 23 : ((i % 5 == 1) ? 68 : ((i
                    % 5 == 2) ? 88 : ((i % 5 == 3) ? 74 : 55))));
            str[i] = (char) c;
        }
        return new String(str).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charr = str.toCharArray();
        if (charr.length == 1) {
            charr[0] = (char) (charr[0] ^ (55));
        }
        return charr;
    }

    /**
     * Assigns the values property.
     *
     * @param values LineValueList.
     */
    void setValues(final LineValueList values) {
        this.values = values;
    }

    /**
     * This method draws the line.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(final PageWriter writer) {
        if (values.size() > 0) {
            values.initializeValues();
            values.calculatePoints();
            values.drawLine(writer);
        }
    }

    /**
     * Draws the data labels of the values.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void drawValues(final PageWriter writer) {
        values.drawDataLabels(writer);
    }

    /**
     * Gets the properties for a data label on this series.
     *
     * @return ValuePositionDataLabel object representing the properties for a data label on the line.
     */
    public ValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the line cap for this angled line.
     *
     * @return LineCap the line cap on this angled line.
     */
    public LineCap getLineCap() {
        return lineCap;
    }

    /**
     * Gets the line join property for this angled line.
     *
     * @return LineJoin the line join property for this angled line.
     */
    public LineJoin getLineJoin() {
        return lineJoin;
    }

    /**
     * Gets the line style.
     *
     * @return LineStyle the style of this angled line.
     */
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * Gets the properties for a marker on each data point.
     *
     * @return Marker object representing the marker on each data point, and which specifies the marker's properties.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Gets the format string for the data labels.
     *
     * @return String representation of the format for the data labels.
     */
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Gets the width of this angled line.
     *
     * @return Number for the width of this angled line.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the number of values in this series.
     *
     * @return int count.
     */
    int valueCount() {
        if (values.size() == 0) {
            return 0;
        } else {
            return values.size();
        }
    }

    /**
     * Get the numeric values to plot on this series.
     *
     * @return LineValueList for this line series to use when plotting.
     */
    public LineValueList getValues() {
        return values;
    }

    /**
     * Sets the properties for a data label on this series.
     *
     * @param dataLabel ValuePositionDataLabel the properties for a data label on this series.
     */
    public void setDataLabel(final ValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the line cap for this angled line.
     *
     * @param lineCap LineCap the cap style for this angled line.
     */
    public void setLineCap(final LineCap lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Sets the line join property for this angled line.
     *
     * @param lineJoin LineJoin the join style for this angled line.
     */
    public void setLineJoin(final LineJoin lineJoin) {
        this.lineJoin = lineJoin;
    }

    /**
     * Sets the style of this angled line (dash or solid).
     *
     * @param lineStyle LineStyle the line style for this angled line.
     */
    public void setLineStyle(final LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * Sets the properties for a marker on each data point.
     *
     * @param marker Marker the marker to draw on each data point.
     */
    public void setMarker(final Marker marker) {
        this.marker = marker;
    }

    /**
     * Sets the format string for the data labels.
     *
     * @param valueFormat String the values to use as the format for the data labels.
     */
    public void setValueFormat(final String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * Sets the width of this angled line.
     *
     * @param width Number size of the width of this angled line.
     */
    public void setWidth(final float width) {
        this.width = width;
    }

}
