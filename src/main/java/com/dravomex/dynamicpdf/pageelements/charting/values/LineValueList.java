package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The values of a line series (or of a stacked line element), one point per value.
 * The value added n-th has the position n.
 */
public class LineValueList {
    private ArrayList values = new ArrayList();
    private LineSeries series;
    private float[] points = new float[0];
    private float[] x = new float[0];
    private float[] y = new float[0];

    /**
     * Initializes the values of a stacked line element.
     */
    public LineValueList() {
    }

    /**
     * Initializes the values of a line series.
     *
     * @param series LineSeries the values belong to.
     */
    public LineValueList(LineSeries series) {
        this.series = series;
    }

    /**
     * Adds a value.
     *
     * @param value float value of the next point.
     */
    public void add(float value) {
        values.add(Float.valueOf(value));
    }

    /**
     * Adds values.
     *
     * @param values float[] values of the next points.
     */
    public void add(float[] values) {
        for (int i = 0; i < values.length; i++) {
            add(values[i]);
        }
    }

    /**
     * Gets the number of values.
     */
    public int size() {
        return values.size();
    }

    /**
     * Gets the values as an array.
     */
    public float[] toArray() {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((Float) values.get(i)).floatValue();
        }
        return array;
    }

    /**
     * Brings the points up to date with the values.
     */
    public void calculate() {
        points = toArray();
    }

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
     * Brings the points up to date before drawing.
     */
    public void initializeValues() {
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
     * Gets the number of points.
     */
    public int getPointCount() {
        return points.length;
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

    /**
     * Computes the page coordinates of the points from the axes of the series.
     */
    public void calculatePoints() {
        XAxis xAxis = series.getLinkedXAxis();
        YAxis yAxis = series.getLinkedYAxis();
        prepare();
        for (int i = 0; i < points.length; i++) {
            setPoint(i, xAxis.getXPosition(i + 1), yAxis.getYPosition(points[i]));
        }
    }

    /**
     * Draws the line through the points and the marker of each point.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawLine(PageWriter writer) {
        writer.setGraphicsMode();
        writer.setStrokeColor(series.getColor());
        writer.setLineWidth(series.getWidth());
        writer.setLineStyle(series.getLineStyle() != null ? series.getLineStyle() : LineStyle.getSolid());
        writer.setLineCap(series.getLineCap());
        for (int i = 0; i < x.length; i++) {
            if (i == 0) {
                writer.write_m_(x[i], y[i]);
            } else {
                writer.write_l_(x[i], y[i]);
            }
        }
        writer.write_S();
        if (series.getMarker() != null) {
            for (int i = 0; i < x.length; i++) {
                series.getMarker().draw(writer, x[i], y[i], series.getColor());
            }
        }
    }

    /**
     * Draws the value of each point above the point.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawDataLabels(PageWriter writer) {
        ValuePositionDataLabel label = series.getDataLabel();
        if (label == null || !label.getShowValue()) {
            return;
        }
        Chart chart = series.getPlotArea().getChart();
        Font font = chart.getFont();
        float fontSize = chart.getFontSize();
        Color color = chart.getTextColor();
        DecimalFormat format = new DecimalFormat(series.getValueFormat());
        for (int i = 0; i < x.length; i++) {
            char[] text = format.format(points[i]).toCharArray();
            float textWidth = font.getTextWidth(text, fontSize) + 1;
            font.getTextLines(text, textWidth, fontSize).draw(writer, x[i] - textWidth / 2, y[i] - fontSize - 3,
                    TextAlign.CENTER, color, false, false);
        }
    }
}
