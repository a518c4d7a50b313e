package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * Base class of the stacked series whose elements at one point share a total of 100 percent.
 * The minimum and maximum values are the stacked sums; the percentage minimum is what a
 * percentage axis shows.
 */
public abstract class Stacked100PercentSeries extends StackedSeries {
    private float minimumValue = 0.0f;
    private float maximumValue = 0.0f;

    Stacked100PercentSeries(XAxis x, YAxis y) {
        super(x, y, false);
    }

    /**
     * Computes the lowest percentage the series reaches, for a percentage axis.
     */
    public void calculatePercentages() {
        setMinimumValue(0.0f);
        computePercentages();
    }

    /**
     * Computes the lowest stacked sum.
     */
    public void computeMinimum() {
        computeStackedMinimum();
        setMinimumValue(getMinimum());
    }

    /**
     * Computes the highest stacked sum.
     */
    public void computeMaximum() {
        computeStackedMaximum();
        setMaximumValue(getMaximum());
    }

    /**
     * Lowers the minimum to the lowest percentage of the series.
     */
    public void computePercentages() {
        setMinimum(0.0f);
        applyPercentRange();
        setMinimumValue(getMinimum());
    }

    /**
     * Lowers the minimum to the lowest percentage, for series that compute it from their sums.
     */
    public void applyPercentRange() {
    }

    @Override
    public void computeStackedMinimum() {
        computeMinimum();
        setMinimum(this.minimumValue);
    }

    @Override
    public void computeStackedMaximum() {
        computeMaximum();
        setMaximum(this.maximumValue);
    }

    /**
     * Draws the data labels of the elements.
     *
     * @param writer PageWriter to which output is written.
     */
    public void drawDataLabels(PageWriter writer) {
        drawLabels(writer);
    }

    /**
     * Draws the data labels on top of the series.
     *
     * @param writer PageWriter to which output is written.
     */
    @Override
    public void drawValues(PageWriter writer) {
        drawSecondPass(writer);
        drawDataLabels(writer);
    }

    @Override
    public float getMinimumValue() {
        return this.minimumValue;
    }

    void setMinimumValue(float minimumValue) {
        this.minimumValue = minimumValue;
    }

    void setMaximumValue(float maximumValue) {
        this.maximumValue = maximumValue;
    }

    /**
     * Gets the elements of the series.
     */
    ArrayList getSeriesElements() {
        return getElements();
    }

    /**
     * Gets the highest number of points of the bar and column elements.
     */
    int getPointCount() {
        return computeMaxPercentBarCount();
    }
}
