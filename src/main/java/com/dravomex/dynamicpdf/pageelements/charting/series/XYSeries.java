package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * Base class of the series that are plotted against an x axis and a y axis.
 * Positions are the 1-based indexes of the points along the category axis;
 * the minimum and maximum are the range of the plotted values.
 */
public abstract class XYSeries extends SeriesBase {
    static boolean alternateFlow;
    static boolean flowFlag;
    static boolean loopGuard;

    private XAxis xAxis;
    private YAxis yAxis;
    private float minimum = 0.0f;
    private float maximum = 0.0f;
    private int minPosition = 1;
    private float maxPosition = 0.0f;

    /**
     * Initializes a series linked to the given axes.
     *
     * @param x XAxis of the series (null for the plot area's default axis).
     * @param y YAxis of the series (null for the plot area's default axis).
     */
    XYSeries(XAxis x, YAxis y) {
        this.xAxis = x;
        this.yAxis = y;
    }

    /**
     * Gets the x axis the series is plotted against.
     */
    public XAxis getLinkedXAxis() {
        return this.xAxis;
    }

    /**
     * Gets the y axis the series is plotted against.
     */
    public YAxis getLinkedYAxis() {
        return this.yAxis;
    }

    void setLinkedXAxis(XAxis xAxis) {
        this.xAxis = xAxis;
    }

    void setLinkedYAxis(YAxis yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * Draws the series.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void writeContent(PageWriter writer) {
        draw(writer);
    }

    /**
     * Draws what lies on top of the series: the second pass and the labels.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void drawValues(PageWriter writer) {
        drawSecondPass(writer);
        drawLabels(writer);
    }

    /**
     * Draws the series' shapes.
     *
     * @param writer PageWriter to which output is written.
     */
    public void draw(PageWriter writer) {
    }

    /**
     * Draws the labels of the series.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawLabels(PageWriter writer) {
    }

    /**
     * Draws what must lie on top of all series' shapes.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawSecondPass(PageWriter writer) {
    }

    /**
     * Gets the lowest value of the series.
     */
    public float getMinimum() {
        return this.minimum;
    }

    /**
     * Gets the highest value of the series.
     */
    public float getMaximum() {
        return this.maximum;
    }

    void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    /**
     * Gets the lowest value a percentage axis shows for the series.
     */
    public float getMinimumValue() {
        return getMinimum();
    }

    /**
     * Gets the first position of the series.
     */
    public int getMinPosition() {
        return this.minPosition;
    }

    /**
     * Gets the last position of the series.
     */
    public float getMaxPosition() {
        return this.maxPosition;
    }

    void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    void setMaxPosition(float maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Gets the lowest position, the lowest value of an indexed axis.
     */
    public float getMinValue() {
        return getMinPosition();
    }

    /**
     * Gets the highest position, the highest value of an indexed axis.
     */
    public float getMaxValue() {
        return getMaxPosition();
    }

    /**
     * Gets the earliest date of the series; the values of these series carry no dates.
     */
    public Calendar getMinDate() {
        return null;
    }

    /**
     * Gets the latest date of the series; the values of these series carry no dates.
     */
    public Calendar getMaxDate() {
        return null;
    }
}
