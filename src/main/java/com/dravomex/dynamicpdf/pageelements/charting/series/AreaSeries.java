package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * Represents a series of values that are plotted against two axes on a
 * rectangular chart and which will be plotted as an area and, optionally, with an embedded marker on each data point.
 */
public abstract class AreaSeries extends LegendXYSeries {

    private static String defaultValueFormat = decrypt(prepareChars(""));

    private ValuePositionDataLabel dataLabel;
    private String valueFormat = defaultValueFormat;
    private Marker marker;
    private AreaValueList values;

    /**
     * Initializes an area series.
     *
     * @param objectID String object ID.
     * @param x        XAxis series x axis.
     * @param y        NumericYAxis series y axis.
     */
    AreaSeries(final String objectID,
               final XAxis x,
               final NumericYAxis y,
               final Color fillColor,
               final Marker marker,
               final Legend legend) {
        super(objectID, x, y, fillColor);
        super.setDrawBehindAxis(true);
        if (legend != null) {
            super.setLegend(legend);
        }
        this.marker = marker;
    }

    private static String decrypt(char[] str) {
        int l = str.length;
        for (int i = 0; l > i; i++) {
            int c = str[i] ^ ((i % 5 == 0) ? 104 : ((i
                    % 5 == 1) ? 123 : ((i
                    % 5 == 2) ? 20 : ((i
                    % 5 == 3) ? 74 : 2))));
            str[i] = (char) c;
        }
        return new String(str).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charr = str.toCharArray();
        if (charr.length == 1) {
            charr[0] = (char) (charr[0] ^ (2));
        }
        return charr;
    }

    /**
     * Assigns the values property.
     *
     * @param values AreaValueList.
     */
    void setValues(final AreaValueList values) {
        this.values = values;
    }

    /**
     * Draws the area when the series has values.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(final PageWriter writer) {
        if (values.size() > 0) {
            values.initializeValues();
            values.calculatePoints();
            values.drawArea(writer);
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
     * @return a Datalabel object representing the properties of a data label on an area series.
     */
    public ValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the properties for a marker on each data point.
     *
     * @return a marker object, which refers to a marker displayed on an area series.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Gets the format string for data labels.
     *
     * @return a string that represents the format for data labels.
     */
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Get the numeric values to plot on this series.
     *
     * @return the values to plot on this series.
     */

    public AreaValueList getValues() {
        return values;
    }

    /**
     * Gets the number of values in this series.
     *
     * @return the count as an integer.
     */
    int valueCount() {
        return values.size();
    }

    /**
     * Sets the properties for a data label on this series.
     *
     * @param datalabel ValuePositionDataLabel (optional) properties for plotting the data label for this area series.
     */
    public void setDataLabel(final ValuePositionDataLabel datalabel) {
        dataLabel = datalabel;
    }

    /**
     * Sets the properties for a marker on each data point.
     *
     * @param markers Marker (optional) value of a marker to be drawn on each data point on this series.
     */
    public void setMarker(final Marker markers) {
        marker = markers;
    }

    /**
     * Sets the format string for the data labels.
     *
     * @param format String (optional) value of the numeric format to apply to the value displayed in the data label for
     *               this series.
     */
    public void setValueFormat(final String format) {
        valueFormat = format;
    }

}
