package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeriesElementBase;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The values of an area series (or of a stacked area element), one point per value.
 * The value added n-th has the position n.
 */
public class AreaValueList {
    private ArrayList values = new ArrayList();
    private AreaSeries series;
    private StackedSeriesElementBase element;
    private float[] points = new float[0];
    private float[] x = new float[0];
    private float[] y = new float[0];

    /**
     * Initializes the values of a stacked area element.
     *
     * @param element StackedSeriesElementBase the values belong to.
     */
    public AreaValueList(StackedSeriesElementBase element) {
        this.element = element;
    }

    /**
     * Initializes the values of an area series.
     *
     * @param series AreaSeries the values belong to.
     */
    public AreaValueList(AreaSeries series) {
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
    public int getCount() {
        return points.length;
    }

    /**
     * Brings the number of points up to date with the values.
     */
    public void refreshCount() {
        calculate();
    }

    /**
     * Brings the points up to date with the values and makes room for their page coordinates.
     */
    public void refreshValues() {
        calculate();
        prepare();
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
     * Fills the area between the points and the zero line (or the nearest end of the value axis)
     * and draws the marker of each point.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawArea(PageWriter writer) {
        if (x.length == 0) {
            return;
        }
        YAxis yAxis = series.getLinkedYAxis();
        float base = yAxis.getYPosition(Math.max(yAxis.getMinimum(), Math.min(0.0f, yAxis.getMaximum())));
        writer.setGraphicsMode();
        writer.setFillColor(series.getColor());
        writer.write_m_(x[0], base);
        for (int i = 0; i < x.length; i++) {
            writer.write_l_(x[i], y[i]);
        }
        writer.write_l_(x[x.length - 1], base);
        writer.write_f();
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
        if (series.getPlotArea() != null) {
            drawLabels(series.getDataLabel(), series.getPlotArea(), series.getValueFormat(), writer);
        }
    }

    /**
     * Strokes the upper edge of a stacked area, on top of the fills of all areas.
     *
     * @param plotArea PlotArea of the area.
     * @param writer   PageWriter to which output is written.
     */
    public void draw(PlotArea plotArea, PageWriter writer) {
        writer.setGraphicsMode();
        writer.setStrokeColor(element.getColor());
        writer.setLineWidth(1.0f);
        for (int i = 0; i < x.length; i++) {
            if (i == 0) {
                writer.write_m_(x[i], y[i]);
            } else {
                writer.write_l_(x[i], y[i]);
            }
        }
        writer.write_S();
    }

    /**
     * Draws the data labels of a stacked area element above its points.
     *
     * @param plotArea PlotArea of the area.
     * @param writer   PageWriter to which output is written.
     */
    public void drawLabels(PlotArea plotArea, PageWriter writer) {
        drawLabels(element.getDataLabel(), plotArea, "", writer);
    }

    private void drawLabels(ValuePositionDataLabel label, PlotArea plotArea, String valueFormat, PageWriter writer) {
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
