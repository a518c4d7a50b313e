package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

import java.text.DecimalFormat;

/**
 * Base class of the elements (layers) of a stacked series.
 */
public class StackedSeriesElementBase extends SeriesElement {
    private PlotArea plotArea;
    private XAxis xAxis;
    private YAxis yAxis;
    private Float minimum;
    private Float maximum;
    private ValuePositionDataLabel dataLabel;

    StackedSeriesElementBase(String name, Color color, Legend legend) {
        super(name, color, legend);
    }

    /**
     * Gets the plot area the element is drawn in.
     */
    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Gets the x axis the element is plotted against.
     */
    public XAxis getLinkedXAxis() {
        return this.xAxis;
    }

    void setLinkedXAxis(XAxis xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * Gets the y axis the element is plotted against.
     */
    public YAxis getLinkedYAxis() {
        return this.yAxis;
    }

    void setLinkedYAxis(YAxis yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * Gets the minimum the element sets for its series, or null.
     */
    public Float getMinimum() {
        return this.minimum;
    }

    /**
     * Sets the minimum the element sets for its series (null for none).
     */
    public void setMinimum(Float minimum) {
        this.minimum = minimum;
    }

    /**
     * Gets the maximum the element sets for its series, or null.
     */
    public Float getMaximum() {
        return this.maximum;
    }

    /**
     * Sets the maximum the element sets for its series (null for none).
     */
    public void setMaximum(Float maximum) {
        this.maximum = maximum;
    }

    /**
     * Gets the properties of the data labels of the element.
     */
    public ValuePositionDataLabel getDataLabel() {
        return this.dataLabel;
    }

    /**
     * Sets the properties of the data labels of the element (null for none).
     */
    public void setDataLabel(ValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }

    /**
     * Gets the position of the first point.
     */
    public int getLowerPosition() {
        return 1;
    }

    /**
     * Gets the position of the last point.
     */
    public float getUpperPosition() {
        return pointCount();
    }

    /**
     * Gets the number of points of the element.
     */
    int pointCount() {
        return 0;
    }

    /**
     * Gets the page y coordinate of the zero line of the y axis (or of its nearest end).
     */
    float getBaseY() {
        return this.yAxis.getYPosition(Math.max(this.yAxis.getMinimum(), Math.min(0.0f, this.yAxis.getMaximum())));
    }

    /**
     * Fills the area of a stacked area layer: from its points back along the points of the layer
     * below (or the zero line where that layer has no point).
     */
    void fillArea(PageWriter writer, AreaValueList values, AreaValueList below) {
        int count = values.getCount();
        writer.setGraphicsMode();
        writer.setFillColor(getColor());
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                writer.write_m_(values.getX(i), values.getY(i));
            } else {
                writer.write_l_(values.getX(i), values.getY(i));
            }
        }
        for (int i = count - 1; i >= 0; i--) {
            if (below != null && i < below.getCount()) {
                writer.write_l_(below.getX(i), below.getY(i));
            } else {
                writer.write_l_(values.getX(i), getBaseY());
            }
        }
        writer.write_f();
    }

    /**
     * Draws the data label of one point centred at (x, y): the name, the value (unless it is NaN)
     * and the percentage, as the data label asks.
     */
    void drawDataLabel(PageWriter writer, float value, float percentage, String percentageFormat, float x, float y) {
        if (this.dataLabel == null) {
            return;
        }
        StringBuffer text = new StringBuffer();
        if (this.dataLabel.getShowLabel() && getName() != null) {
            text.append(getName());
        }
        if (this.dataLabel.getShowValue() && !Float.isNaN(value)) {
            text.append(text.length() > 0 ? " " : "").append(new DecimalFormat().format(value));
        }
        if (this.dataLabel.getShowPercentage() && percentageFormat != null) {
            text.append(text.length() > 0 ? " " : "").append(new DecimalFormat(percentageFormat).format(
                    percentageFormat.indexOf('%') >= 0 ? percentage / 100 : percentage));
        }
        if (text.length() == 0) {
            return;
        }
        Chart chart = this.plotArea.getChart();
        Font font = chart.getFont();
        float fontSize = chart.getFontSize();
        Color color = chart.getTextColor();
        char[] chars = text.toString().toCharArray();
        float width = font.getTextWidth(chars, fontSize) + 1;
        font.getTextLines(chars, width, fontSize).draw(writer, x - width / 2, y - fontSize / 2, TextAlign.CENTER,
                color, false, false);
    }
}
