/*
 * Draws a stacked 100-percent area chart and works out its value range. draw refreshes each
 * element's values, finds the longest element, sums absolute values per point index into totals,
 * and then has each element draw itself against those totals and the nearest earlier element that
 * has values. After all elements are drawn, draw renders the value labels. computeMinimum,
 * computeMaximum and computePercentages scan running sums across the elements at each point index
 * to set the series' minimum and maximum values, with getMaxPointCount refreshing values first.
 * Most methods cast every series element to Stacked100PercentAreaSeriesElement, so the series must
 * hold only that type.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class Stacked100PercentAreaSeries extends Stacked100PercentSeries {
    private float[] stackedValues;

    /**
     * Package-private constructor that marks the series to be drawn behind the axis.
     */
    Stacked100PercentAreaSeries(final XAxis xAxis, final YAxis yAxis) {
        super(xAxis, yAxis);
        super.setDrawBehindAxis(true);
    }

    @Override
    public void draw(final PageWriter pageWriter) {
        int maxPointCount = 0;

        // Counts and values are refreshed only for non-empty elements before getCount is read, so
        // the largest count found sizes the totals array.
        for (int i = 0; i < getSeriesElements().size(); i++) {
            final Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i);
            if (element.getValues().size() > 0) {
                element.getValues().refreshCount();
                element.getValues().refreshValues();
            }
            if (element.getValues().getCount() > maxPointCount) {
                maxPointCount = element.getValues().getCount();
            }
        }

        // Each element later divides by these per-point totals, so they must cover the longest
        // element.
        final float[] totals = this.computeStackedTotals(maxPointCount);

        for (int i = 0; i < getSeriesElements().size(); i++) {
            Stacked100PercentAreaSeriesElement element = null;
            Stacked100PercentAreaSeriesElement prevElement = null;

            element = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i);
            if (i != 0) {
                // walk back to the nearest earlier element that has values
                prevElement = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i - 1);
                // If every earlier element is empty, the loop stops at index 0 and keeps that
                // element even when it is empty too. Example: i=3 with elements 2 and 1 empty
                // walks 2, 1, 0 and ends on element 0.
                for (int j = 2; prevElement.getValues().size() <= 0 && (i - j) >= 0; j++) {
                    prevElement = (Stacked100PercentAreaSeriesElement) getSeriesElements().get((i - j));
                }

            } else {
                // The first element has nothing beneath it, so it stacks from the base.
                prevElement = null;
            }
            // The element gets the shared totals, its own index and the full element list to place
            // its area.
            element.draw(pageWriter, prevElement, totals, i, getSeriesElements());
        }

        // Labels are drawn after all areas so they are painted over them.
        this.drawLabels(pageWriter);

    }

    /**
     * Sums the absolute values of all elements at each point index.
     *
     * @param maxPointCount
     * @return float[]
     */
    public float[] computeStackedTotals(final int maxPointCount) {
        // Fills and returns this local array; the field of the same name is not touched. Empty
        // elements are skipped. Example: values 3 and -2 at one index give a total of 5.
        final float[] stackedValues = new float[maxPointCount];

        for (int i = 0; i < maxPointCount; i++) {
            float cumValue = 0f;
            for (int j = 0; j < getSeriesElements().size(); j++) {
                final Stacked100PercentAreaSeriesElement point = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(j);

                if (point.getValues().size() > 0) {
                    if (point.getValues().getValue(i) < 0) {
                        cumValue += (point.getValues().getValue(i) * -1f);
                    } else {
                        cumValue += point.getValues().getValue(i);
                    }
                }
            }
            stackedValues[i] = cumValue;
        }
        return stackedValues;
    }

    @Override
    public void drawDataLabels(final PageWriter pageWriter) {
        // Unlike draw, this loop calls no refresh methods before reading getCount.
        int maxPointCount = 0;
        for (int i = 0; i < getSeriesElements().size(); i++) {
            final Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i);
            if (element.getValues().getCount() > maxPointCount) {
                maxPointCount = element.getValues().getCount();
            }
        }

        final float[] totals = this.computeStackedTotals(maxPointCount);

        for (int i = 0; i < getSeriesElements().size(); i++) {
            final Stacked100PercentAreaSeriesElement pie = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i);
            // Null and empty elements get no data labels.
            if (pie != null && pie.getValues().size() > 0) {
                pie.drawDataLabels(pageWriter, totals);
            }
        }
    }

    /**
     * Each non-empty element's values draw their own labels within that element's plot area.
     */
    public void drawLabels(final PageWriter pageWriter) {
        for (int i = 0; i < getSeriesElements().size(); i++) {
            if (((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValues().size() > 0)
                ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValues().drawLabels(((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getPlotArea(), pageWriter);
        }
    }

    @Override
    public float getMaximum() {
        // Returns the largest refreshed point count among area elements, not a data value.
        // Elements of other types are skipped, and with no elements the result is 0.
        float stackedMax = 0f;

        for (int i = 0; i < getSeriesElements().size(); i++) {
            final PlotAreaElement element = (PlotAreaElement) getSeriesElements().get(i);
            if (element instanceof Stacked100PercentAreaSeriesElement) {
                ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValues().refreshCount();

                if (stackedMax < ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValues().getCount()) {
                    stackedMax = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValues().getCount();
                }
            }
        }
        return stackedMax;
    }

    @Override
    public void computeMinimum() {
        // getMaxPointCount refreshes every non-empty element before the scan.
        final int maxPointCount = this.getMaxPointCount();

        final float[] minimumValues = new float[maxPointCount];

        for (int i = 0; i < maxPointCount; i++) {
            float cumValue = 0f;
            float cumMinValue = 0f;

            for (int j = 0; j < getSeriesElements().size(); j++) {
                final Stacked100PercentAreaSeriesElement point = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(j);
                // The running sum is signed and cumMinValue starts at 0, so each point's result is
                // at most 0. Example: values 4, -6, 1 give running sums 4, -2, -1, so the point's
                // minimum is -2.
                cumValue += point.getValues().getValue(i);

                if (cumValue < cumMinValue) {
                    cumMinValue = cumValue;
                }
            }
            minimumValues[i] = cumMinValue;
        }

        // An ascending sort puts the lowest point minimum first. With no points, the minimum is
        // left unchanged.
        if (maxPointCount > 0) {
            Arrays.sort(minimumValues);

            super.setMinimumValue(minimumValues[0]);
        }
    }

    @Override
    public void computeMaximum() {
        final int maxPointCount = this.getMaxPointCount();

        final float[] maximumValues = new float[maxPointCount];

        for (int i = 0; i < maxPointCount; i++) {
            float cumValue = 0f;
            float cumMaxValue = 0f;

            for (int j = 0; j < getSeriesElements().size(); j++) {
                final Stacked100PercentAreaSeriesElement point = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(j);
                // The running sum is signed and cumMaxValue starts at 0, so each point's result is
                // at least 0. Example: values 4, -6, 1 peak at 4.
                cumValue += point.getValues().getValue(i);

                if (cumValue > cumMaxValue) {
                    cumMaxValue = cumValue;
                }
            }
            maximumValues[i] = cumMaxValue;
        }

        // After sorting, the last entry is the largest point maximum. With no points, the maximum
        // is left unchanged.
        if (maxPointCount > 0) {
            Arrays.sort(maximumValues);

            super.setMaximumValue(maximumValues[maxPointCount - 1]);
        }
    }

    @Override
    public void computePercentages() {
        final int maxPointCount = this.getMaxPointCount();

        final float[] denominatorValues = new float[maxPointCount];
        final float[] numeratorValues = new float[maxPointCount];

        for (int i = 0; i < maxPointCount; i++) {
            float denminatorVal = 0f;
            float numerator = 0f;
            float comparisonVal = 0f;
            // numerator adds absolute values, so denominator ends as the point's full absolute
            // total, while comparisonVal keeps the lowest running sum starting from zero.
            for (int j = 0; j < getSeriesElements().size(); j++) {
                final Stacked100PercentAreaSeriesElement point = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(j);

                if (point.getValues().getValue(i) < 0) {
                    numerator = numerator + (point.getValues().getValue(i) * -1);
                } else {
                    numerator = numerator + point.getValues().getValue(i);
                }

                if (numerator < comparisonVal) {
                    comparisonVal = numerator;
                }

                if (numerator > denminatorVal) {
                    denminatorVal = numerator;
                }
            }
            numeratorValues[i] = comparisonVal;
            denominatorValues[i] = denminatorVal;

            // The point's ratio times 100 replaces the series minimum only when it is lower.
            if (((numeratorValues[i] / denominatorValues[i]) * 100) < super.getMinimumValue()) {
                super.setMinimumValue((numeratorValues[i] / denominatorValues[i]) * 100);
            }
        }
    }

    /**
     * Same refresh-and-count pass as the start of draw; it returns the length of the longest
     * element.
     */
    public int getMaxPointCount() {
        int maxPointCount = 0;

        for (int i = 0; i < getSeriesElements().size(); i++) {
            final Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(i);
            if (element.getValues().size() > 0) {
                element.getValues().refreshCount();
                element.getValues().refreshValues();
            }
            if (element.getValues().getCount() > maxPointCount) {
                maxPointCount = element.getValues().getCount();
            }
        }
        return maxPointCount;
    }
}

//EOF
