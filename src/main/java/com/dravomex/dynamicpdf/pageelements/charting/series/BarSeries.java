package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * Represents a series of values that are plotted against two axes on a
 * rectangular chart and which will be plotted as a bar chart.
 */
public abstract class BarSeries extends LegendXYSeries {
    private static String defaultValueFormat = decrypt(prepareChars(""));

    private Color borderColor;
    private float borderWidth = 1.0f;
    private BarColumnValuePositionDataLabel dataLabel;
    private String valueFormat = defaultValueFormat;
    /**
     * The values plotted by this series.
     */
    private BarValueList values;
    private int seriesIndex;

    /**
     * Initializes a bar series.
     *
     * @param objectID    String object ID.
     * @param xAxis       NumericXAxis to plot series.
     * @param axis        YAxis to plot series.
     * @param fillColor   Color to fill series.
     * @param borderWidth Number (optional) width of border color.
     * @param borderColor Color (optional) color of border.
     */
    BarSeries(final String objectID,
              final NumericXAxis xAxis,
              final YAxis axis,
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
            int c = str[i] ^ ((i % 5 == 0) ? 32 : ((i % 5 == 1) ? 30 : ((i
                    % 5 == 2) ? 100 : ((i % 5 == 3) ? 83 : 103))));
            str[i] = (char) c;
        }
        return new String(str).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charr = str.toCharArray();
        if (charr.length == 1) {
            charr[0] = (char) (charr[0] ^ (103));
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
     * This method draws the bars.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(final PageWriter writer) {
        values.initializeValues();
        int seriesCount;
        if (this instanceof DateTimeBarSeries) {
            seriesCount = getPlotArea().getSeries().getDateTimeBarSeriesCount();
            if (XYSeries.alternateFlow) {
                seriesCount = getPlotArea().getSeries().getBarSeriesCount();
            }
        } else {
            seriesCount = getPlotArea().getSeries().getBarSeriesCount();
        }
        values.drawBars(writer, seriesIndex, seriesCount);
    }

    /**
     * Assigns the Values property.
     *
     * @param values BarValueList.
     */
    void setValues(final BarValueList values) {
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
     * Gets bar border color.
     *
     * @return Color that represents the value of the color of the bar borders
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets bar border width.
     *
     * @return Number with the value of the thickness of the the bar border
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets the properties for a data label on this series.
     *
     * @return BarColumnValuePositionDataLabel object representing the properties for a data label on this series.
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the format string for data labels.
     *
     * @return String representation of the format for the data label of each data point in a bar chart.
     */
    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Get the numeric values to plot on this series.
     *
     * @return the values to plot on this series.
     */

    BarValueList getValues() {
        return values;
    }

    /**
     * Sets bar border color.
     *
     * @param borderColor Color (optional) value of color of the bar borders
     */
    public void setBorderColor(final Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets bar border width.
     *
     * @param borderWidth Number (optional) value of the thickness of the bar border
     */
    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the properties for a data label on this series.
     *
     * @param datalabel BarColumnValuePositionDataLabel (optional) value of the data label on this series.
     */
    public void setDataLabel(final BarColumnValuePositionDataLabel datalabel) {
        dataLabel = datalabel;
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
