package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * Represents a series of values that are plotted against two axes on a
 * rectangular chart and which will be plotted as a column chart.
 */
public abstract class ColumnSeries extends LegendXYSeries {
    private static String defaultValueFormat = decrypt(prepareChars(""));

    private Color borderColor;
    private float borderWidth = 1.0f;
    private BarColumnValuePositionDataLabel dataLabel;
    private String valueFormat = defaultValueFormat;
    /**
     * The values plotted by this series.
     */
    private ColumnValueList values;
    private int seriesIndex;

    /**
     * Initializes a column series.
     *
     * @param objectID    String Object ID.
     * @param xAxis       XAxis series axis.
     * @param axis        NumericYAxis series axis.
     * @param fillColor   Color fill color for this series.
     * @param borderWidth Number (optional) width of border color for this series.
     * @param borderColor Color (optional) color of border for this series.
     */
    ColumnSeries(final String objectID,
                 final XAxis xAxis,
                 final NumericYAxis axis,
                 final Color fillColor,
                 final float borderWidth,
                 final Color borderColor,
                 final Legend legend) {
        super(objectID, xAxis, axis, fillColor);
        super.setDrawBehindAxis(true);
        if (legend != null) {
            super.setLegend(legend);
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    private static String decrypt(char[] str) {
        int l = str.length;
        for (int i = 0; l > i; i++) {
            int c = str[i] ^ ((i % 5 == 0) ? 117 : ((i % 5 == 1) ? 56 : ((i
                    % 5 == 2) ? 49 : ((i % 5 == 3) ? 45 : 66))));
            str[i] = (char) c;
        }
        return new String(str).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charr = str.toCharArray();
        if (charr.length == 1) {
            charr[0] = (char) (charr[0] ^ (66));
        }
        return charr;
    }

    /**
     * Assigns the series index.
     *
     * @param index int.
     */

    void setSeriesIndex(int index) {
        seriesIndex = index;
    }

    /**
     * This method draws the columns.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(final PageWriter writer) {
        values.initializeValues();
        int seriesCount;
        if (this instanceof DateTimeColumnSeries) {
            seriesCount = getPlotArea().getSeries().getDateTimeColumnSeriesCount();
            if (XYSeries.alternateFlow) {
                seriesCount = getPlotArea().getSeries().getColumnSeriesCount();
            }
        } else {
            seriesCount = getPlotArea().getSeries().getColumnSeriesCount();
        }
        values.drawColumns(writer, seriesIndex, seriesCount);
    }

    /**
     * Assigns the Values property.
     *
     * @param values ColumnValueList.
     */
    void setValues(final ColumnValueList values) {
        this.values = values;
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
     * Gets column border color.
     *
     * @return Color that represents the column border color.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets column border width.
     *
     * @return float column border width.
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets the properties for a data label on this series.
     *
     * @return BarColumnValuePositionDataLabel object representing the properties for the data label of the series.
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the format string for data labels.
     *
     * @return String representation of the format for the data labels for a
     * column series.
     */
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Get the numeric values to plot on this series.
     *
     * @return the values to plot on this series.
     */
    ColumnValueList getValues() {
        return values;
    }

    /**
     * Sets column border color.
     *
     * @param borderColor Color (optional) value of border color for this series.
     */
    public void setBorderColor(final Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets column border width.
     *
     * @param borderWidth Number (optional) value of border width for this series.
     */
    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the properties for a data label on this series.
     *
     * @param datalabel BarColumnValuePositionDataLabel (optional) value of
     *                  properties for data label for this series.
     */
    public void setDataLabel(final BarColumnValuePositionDataLabel datalabel) {
        dataLabel = datalabel;
    }

    /**
     * Sets the format string for the data labels.
     *
     * @param format String (optional) value of the format for the data labels for this series.
     */
    public void setValueFormat(final String format) {
        valueFormat = format;
    }
}
