package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

/**
 * The values of a line series (or of a stacked line element), one point per value.
 * The value added n-th has the position n.
 */
public class LineValueList extends PointValueList {
    private LineSeries series;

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
     * Gets the number of points.
     */
    public int getPointCount() {
        return points.length;
    }

    /**
     * Computes the page coordinates of the points from the axes of the series.
     */
    public void calculatePoints() {
        calculatePoints(series);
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
        strokeLine(writer);
        drawMarkers(writer, series.getMarker(), series.getColor());
    }

    /**
     * Draws the value of each point above the point.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawDataLabels(PageWriter writer) {
        drawLabels(series.getDataLabel(), series.getPlotArea(), series.getValueFormat(), writer);
    }
}
