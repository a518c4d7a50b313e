/*
 * Draws a stacked 100-percent bar chart and computes its value range. draw and the compute methods
 * all start from prepareElements, which casts each series element to
 * Stacked100PercentBarSeriesElement and refreshes its values. They then scan the bar values per
 * point index up to getPointCount. draw chooses the date-time or plain category spacing and hands
 * every element the absolute totals per point. computeMinimum and computeMaximum sum negatives and
 * positives separately, and computePercentages lowers the minimum to the negative share in
 * percent.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public class Stacked100PercentBarSeries extends Stacked100PercentSeries {
    private int barWidth;

    /**
     * Package-private constructor that marks the series to be drawn behind the axis.
     */
    Stacked100PercentBarSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
        super.setDrawBehindAxis(true);
    }

    private void drawBars(final PageWriter pageWriter, final Stacked100PercentBarSeriesElement[] elements,
                          final int barWidth, final int barSpaceBetweenCategories) {
        // Elements with fewer values than getPointCount are skipped past their length. Example:
        // bars 3 and -1 at one point give a total of 4, and each bar's share is measured against
        // it.
        final float[] totals = new float[getPointCount()];

        for (int i = 0; i < totals.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getBarValues();
                if (i < values.length) {
                    totals[i] += Math.abs(values[i]);
                }
            }
        }
        for (int i = 0; i < elements.length; i++) {
            elements[i].draw(pageWriter, elements, i, barWidth, barSpaceBetweenCategories, totals);
        }
    }

    /**
     * Refreshes each element's values so that later reads of getBarValues see current data.
     */
    private Stacked100PercentBarSeriesElement[] prepareElements() {
        final Stacked100PercentBarSeriesElement[] elements = new Stacked100PercentBarSeriesElement[getSeriesElements().size()];

        for (int i = 0; i < getSeriesElements().size(); i++) {
            elements[i] = (Stacked100PercentBarSeriesElement) getSeriesElements().get(i);
            elements[i].getValues().refresh();
        }

        return elements;
    }

    /**
     * The stored width is read only when draw runs.
     */
    void setBarWidth(final int barWidth) {
        this.barWidth = barWidth;
    }

    @Override
    public void draw(final PageWriter pageWriter) {
        final Stacked100PercentBarSeriesElement[] elements = this.prepareElements();

        int barSpaceBetweenCategories;
        // Date-time bar series take their category spacing from the date-time bar space instead of
        // the plain one.
        if (this instanceof DateTime100PercentStackedBarSeries) {
            barSpaceBetweenCategories = getPlotArea().getSeries().getDateTimeBarSpace();
        } else {
            barSpaceBetweenCategories = getPlotArea().getSeries().getBarSpace();
        }

        this.drawBars(pageWriter, elements, barWidth, barSpaceBetweenCategories);
    }

    @Override
    public void drawDataLabels(final PageWriter pageWriter) {
        // Delegates to each element without refreshing its values first.
        for (int i = 0; i < getSeriesElements().size(); i++) {
            ((Stacked100PercentBarSeriesElement) getSeriesElements().get(i)).drawDataLabels(pageWriter);
        }
    }

    @Override
    public void computeMinimum() {
        final Stacked100PercentBarSeriesElement[] elements = this.prepareElements();
        float pointMin;
        final float[] minimumValues = new float[getPointCount()];

        // Only negative values are summed per point. Example: 5, -2, -3 give -5, and a point with
        // no negatives stays 0.
        for (int i = 0; i < minimumValues.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getBarValues();
                if (i < values.length) {
                    pointMin = values[i];
                    if (pointMin < 0) {
                        minimumValues[i] = minimumValues[i] + pointMin;
                    }
                }
            }
        }

        // After an ascending sort, the first entry is the most negative stack. With no points, the
        // minimum is left unchanged.
        if (minimumValues.length > 0) {
            Arrays.sort(minimumValues);

            setMinimumValue(minimumValues[0]);
        }
    }

    @Override
    public void computeMaximum() {
        final Stacked100PercentBarSeriesElement[] elements = this.prepareElements();
        float pointMax;
        final float[] maximumValues = new float[getPointCount()];

        // Only positive values are summed per point. Example: 5, -2, 3 give 8.
        for (int i = 0; i < maximumValues.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getBarValues();
                if (i < values.length) {
                    pointMax = values[i];
                    if (pointMax > 0) {
                        maximumValues[i] = maximumValues[i] + pointMax;
                    }
                }
            }
        }

        if (maximumValues.length > 0) {
            Arrays.sort(maximumValues);

            setMaximumValue(maximumValues[maximumValues.length - 1]);
        }
    }

    @Override
    public void computePercentages() {
        final Stacked100PercentBarSeriesElement[] elements = this.prepareElements();
        float pointVal;
        final int pointCount = getPointCount();
        final float[] numerators = new float[pointCount];
        final float[] denominators = new float[pointCount];

        // denominators take the absolute sum and numerators the negative sum. Example: 3 and -1
        // give -1/4·100 = -25.
        for (int i = 0; i < numerators.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getBarValues();
                if (i < values.length) {
                    pointVal = values[i];
                    denominators[i] += Math.abs(pointVal);
                    if (pointVal < 0) {
                        numerators[i] = numerators[i] + pointVal;
                    }
                }
            }

            // The series minimum drops to a point's negative percentage only when that is lower
            // than the current minimum.
            if (((numerators[i] / denominators[i]) * 100) < getMinimumValue()) {
                setMinimumValue((numerators[i] / denominators[i]) * 100);
            }
        }
    }
}

//EOF
