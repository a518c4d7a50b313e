package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Base class of the value lists of the line and area series: one point per value, with the page
 * coordinates of the points. The value added n-th has the position n.
 */
abstract class PointValueList extends ValueList {
    protected float[] x = new float[0];
    protected float[] y = new float[0];

    /**
     * Puts the points in position order (the order the values were added in) and brings them up to date.
     */
    public void sort() {
        calculate();
    }

    /**
     * Brings the points up to date with the values added since the last sort.
     */
    public void accumulate() {
        calculate();
    }

    /**
     * Makes room for the page coordinates of the points.
     */
    public void prepare() {
        x = new float[points.length];
        y = new float[points.length];
    }

    /**
     * Gets the highest position.
     */
    public int getMax() {
        return points.length;
    }

    /**
     * Gets the value of a point; a point the list does not reach counts as 0.
     *
     * @param index int 0-based index of the point.
     */
    public float getValue(int index) {
        return index < points.length ? points[index] : 0.0f;
    }

    /**
     * Sets the page coordinates of a point.
     */
    public void setPoint(int index, float x, float y) {
        this.x[index] = x;
        this.y[index] = y;
    }

    /**
     * Gets the page x coordinate of a point.
     */
    public float getX(int index) {
        return x[index];
    }

    /**
     * Gets the page y coordinate of a point.
     */
    public float getY(int index) {
        return y[index];
    }

    // Computes the page coordinates of the points from the axes of the series.
    void calculatePoints(XYSeries series) {
        XAxis xAxis = series.getLinkedXAxis();
        YAxis yAxis = series.getLinkedYAxis();
        prepare();
        for (int i = 0; i < points.length; i++) {
            setPoint(i, xAxis.getXPosition(i + 1), yAxis.getYPosition(points[i]));
        }
    }

    // Strokes the line through the points (the stroke settings are written by the caller).
    void strokeLine(PageWriter writer) {
        for (int i = 0; i < x.length; i++) {
            if (i == 0) {
                writer.write_m_(x[i], y[i]);
            } else {
                writer.write_l_(x[i], y[i]);
            }
        }
        writer.write_S();
    }

    // Draws the marker, if any, at each point.
    void drawMarkers(PageWriter writer, Marker marker, Color color) {
        if (marker != null) {
            for (int i = 0; i < x.length; i++) {
                marker.draw(writer, x[i], y[i], color);
            }
        }
    }

    // Draws the value of each point above the point, as the data label asks.
    void drawLabels(ValuePositionDataLabel label, PlotArea plotArea, String valueFormat, PageWriter writer) {
        if (label == null || !label.getShowValue()) {
            return;
        }
        Chart chart = plotArea.getChart();
        Font font = chart.getFont();
        float fontSize = chart.getFontSize();
        Color color = chart.getTextColor();
        DecimalFormat format = new DecimalFormat(valueFormat);
        for (int i = 0; i < x.length; i++) {
            char[] text = format.format(points[i]).toCharArray();
            float textWidth = font.getTextWidth(text, fontSize) + 1;
            font.getTextLines(text, textWidth, fontSize).draw(writer, x[i] - textWidth / 2, y[i] - fontSize - 3,
                    TextAlign.CENTER, color, false, false);
        }
    }
}
