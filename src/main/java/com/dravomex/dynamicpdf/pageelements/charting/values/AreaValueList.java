package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeriesElementBase;

/**
 * The values of an area series (or of a stacked area element), one point per value.
 * The value added n-th has the position n.
 */
public class AreaValueList extends PointValueList {
    private AreaSeries series;
    private StackedSeriesElementBase element;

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
     * Computes the page coordinates of the points from the axes of the series.
     */
    public void calculatePoints() {
        calculatePoints(series);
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
        drawMarkers(writer, series.getMarker(), series.getColor());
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
        strokeLine(writer);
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
}
