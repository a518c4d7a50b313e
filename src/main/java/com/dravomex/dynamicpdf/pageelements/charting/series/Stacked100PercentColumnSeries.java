/*
 * Draws a stacked 100-percent column chart and derives its value range. prepareElements casts each
 * series element to Stacked100PercentColumnSeriesElement and refreshes its values; draw and all
 * three compute methods call it first. They then walk the column values per point index up to
 * getPointCount. draw picks the date-time or plain column spacing and passes each element the
 * absolute totals per point. The minimum and maximum come from separate sums of negative and
 * positive values, and computePercentages lowers the minimum to the negative share in percent.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public class Stacked100PercentColumnSeries extends Stacked100PercentSeries {
    private int columnWidth;

    /**
     * Package-private constructor that marks the series to be drawn behind the axis.
     */
    Stacked100PercentColumnSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
        super.setDrawBehindAxis(true);
    }

    private void drawColumns(final PageWriter pageWriter, final Stacked100PercentColumnSeriesElement[] elements,
                             final int columnWidth, final int columnSpaceBetweenCategories) {
        // Totals are absolute sums per point, skipping elements shorter than the index. Example:
        // columns -2 and 6 give 8, so each column's height is its share of 8.
        final float[] totals = new float[getPointCount()];

        for (int i = 0; i < totals.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getColumnValues();
                if (i < values.length) {
                    totals[i] += Math.abs(values[i]);
                }
            }
        }
        for (int i = 0; i < elements.length; i++) {
            elements[i].draw(pageWriter, elements, i, columnWidth, columnSpaceBetweenCategories, totals);
        }
    }

    /**
     * The refresh here keeps getColumnValues current for draw and the compute methods.
     */
    private Stacked100PercentColumnSeriesElement[] prepareElements() {
        final Stacked100PercentColumnSeriesElement[] elements = new Stacked100PercentColumnSeriesElement[getSeriesElements().size()];

        for (int i = 0; i < getSeriesElements().size(); i++) {
            elements[i] = (Stacked100PercentColumnSeriesElement) getSeriesElements().get(i);
            elements[i].getValues().refresh();
        }

        return elements;
    }

    /**
     * The stored width is read only in draw.
     */
    void setColumnWidth(final int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public void draw(final PageWriter pageWriter) {
        final Stacked100PercentColumnSeriesElement[] elements = this.prepareElements();

        int columnSpaceBetweenCategories;
        // Date-time column series use the date-time column space for category gaps.
        if (this instanceof DateTime100PercentStackedColumnSeries) {
            columnSpaceBetweenCategories = getPlotArea().getSeries().getDateTimeColumnSpace();
        } else {
            columnSpaceBetweenCategories = getPlotArea().getSeries().getColumnSpace();
        }

        this.drawColumns(pageWriter, elements, this.columnWidth, columnSpaceBetweenCategories);
    }

    @Override
    public void drawDataLabels(final PageWriter pageWriter) {
        // Each element draws its own data labels, and its values are not refreshed first.
        for (int i = 0; i < getSeriesElements().size(); i++) {
            ((Stacked100PercentColumnSeriesElement) getSeriesElements().get(i)).drawDataLabels(pageWriter);
        }

    }

    @Override
    public void computeMinimum() {
        final Stacked100PercentColumnSeriesElement[] elements = this.prepareElements();
        float pointMin;
        final float[] minimumValues = new float[getPointCount()];

        // Sums only the negative values at each point. Example: 4, -1, -2 give -3, and an
        // all-positive point stays 0.
        for (int i = 0; i < minimumValues.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getColumnValues();
                if (i < values.length) {
                    pointMin = values[i];
                    if (pointMin < 0) {
                        minimumValues[i] = minimumValues[i] + pointMin;
                    }
                }
            }
        }

        // The sorted array's first entry is the deepest negative stack. The minimum is set only
        // when there is at least one point.
        if (minimumValues.length > 0) {
            Arrays.sort(minimumValues);

            setMinimumValue(minimumValues[0]);
        }

    }

    @Override
    public void computeMaximum() {
        final Stacked100PercentColumnSeriesElement[] elements = this.prepareElements();
        float pointMax;
        final float[] maximumValues = new float[getPointCount()];

        // Sums only the positive values at each point. Example: 4, -1, 2 give 6.
        for (int i = 0; i < maximumValues.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getColumnValues();
                if (i < values.length) {
                    pointMax = values[i];
                    if (pointMax > 0) {
                        maximumValues[i] = maximumValues[i] + pointMax;
                    }
                }
            }
        }

        // The sorted array's last entry is the tallest positive stack. The maximum is set only
        // when there is at least one point.
        if (maximumValues.length > 0) {
            Arrays.sort(maximumValues);

            setMaximumValue(maximumValues[maximumValues.length - 1]);
        }

    }

    @Override
    public void computePercentages() {
        final Stacked100PercentColumnSeriesElement[] elements = this.prepareElements();
        float pointVal;
        final int pointCount = getPointCount();
        final float[] numerators = new float[pointCount];
        final float[] denominators = new float[pointCount];

        // denominators collect absolute sums and numerators collect negative sums. Example: -1 and
        // 3 give -1/4·100 = -25 percent.
        for (int i = 0; i < numerators.length; i++) {
            for (int j = 0; j < elements.length; j++) {
                final float[] values = elements[j].getValues().getColumnValues();
                if (i < values.length) {
                    pointVal = values[i];
                    denominators[i] += Math.abs(pointVal);
                    if (pointVal < 0) {
                        numerators[i] = numerators[i] + pointVal;
                    }
                }
            }

            // A point's negative percentage replaces the series minimum only when it is lower.
            if (((numerators[i] / denominators[i]) * 100) < getMinimumValue()) {
                setMinimumValue((numerators[i] / denominators[i]) * 100);
            }
        }
    }
}

//EOF
