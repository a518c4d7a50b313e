/*
 * Draws a line series in which each element is plotted against the total of its stack position.
 * draw sorts and accumulates each element's values, takes the largest getMax() as the number of
 * stack positions, sums the absolute values at each position and hands those sums to every
 * element's drawLine; drawLabels reuses the same sums for labels. computeStackedMinimum and
 * computeStackedMaximum scan signed running totals across elements to set the series range, while
 * applyPercentRange can only lower the minimum using a percentage of absolute totals.
 * getMaxStackCount sorts element values as a side effect.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Supports a stacked 100 percent line series
 */
public abstract class Stacked100PercentLineSeries extends Stacked100PercentSeries{

    Stacked100PercentLineSeries(XAxis axis, YAxis seriesAxis) {
        super(axis, seriesAxis);
        // Every line series built here has drawing behind the axis switched off, unlike the area
        // and bar series, which switch it on.
        super.setDrawBehindAxis(false);
    }

    /**
     * Draws the current series of elements
     */
    @Override
    public void draw(PageWriter pw) {
        // Becomes the largest getMax() over all elements, even empty ones, and sizes the sums
        // array; with no elements it stays 0.
        int maxStackCount = 0;
        for (int series = 0; series < this.getElements().size(); series++) {

            Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) this.getElements().get(series);
            // Sorting comes before accumulating, and both are skipped for an element with no
            // values.
            if (lineElement.getValues().size() > 0) {
                lineElement.getValues().sort();
                lineElement.getValues().accumulate();
            }
            if (lineElement.getValues().getMax() > maxStackCount) maxStackCount = lineElement.getValues().getMax();

        }

        // Example: two elements holding 3 and -5 at position 0 give stackedSums[0] = 8.
        float[] stackedSums = this.computeStackedSums(maxStackCount);

        // Both branches make the same call; each element receives the shared sums, its own index
        // and the full element list.
        for (int i = 0; i < this.getElements().size(); i++) {
            if (i == 0) {
                Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) this.getElements().get(i);
                lineElement.drawLine(pw, stackedSums, i, this.getElements());
            } else {
                Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) this.getElements().get(i);
                lineElement.drawLine(pw, stackedSums, i, this.getElements());
            }
        }

    }

    /**
     * A zero maxStackCount returns an empty array; each slot holds the sum of absolute values at
     * that position across all elements, empty ones included.
     */
    public float[] computeStackedSums(int maxStackCount) {
        float[] stackedSums = new float[maxStackCount];
        for (int stack = 0; stack < maxStackCount; stack++) {
            float sum = 0;
            for (int series = 0; series < this.getElements().size(); series++) {
                Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this.getElements().get(series);
                float value;
                if (element.getValues().getValue(stack) < 0)
                    value = element.getValues().getValue(stack) * -1;
                else
                    value = element.getValues().getValue(stack);
                sum += value;
            }
            stackedSums[stack] = sum;
        }
        return stackedSums;
    }

    @Override
    public void drawLabels(PageWriter pw) {
        // Only getMax() is read here; unlike draw, values are neither sorted nor accumulated
        // before the sums are built.
        int maxStackCount = 0;
        for (int series = 0; series < this.getElements().size(); series++) {

            Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) this.getElements().get(series);
            if (lineElement.getValues().getMax() > maxStackCount) maxStackCount = lineElement.getValues().getMax();

        }

        float[] stackedSums = this.computeStackedSums(maxStackCount);

        for (int i = 0; i < this.getElements().size(); i++) {
            Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) this.getElements().get(i);
            // Elements that are null or have no values are skipped, so they draw no labels.
            if ((lineElement != null) && (lineElement.getValues().size() > 0)) {
                lineElement.drawLabels(pw, stackedSums);
            }
        }
    }

    /**
     * Computes maximum value of element
     */

    @Override
    public float getMaxValue() {
        // Starting at 0 means the result is never negative; elements of other types are ignored
        // but their values are still not sorted.
        float tempMax = 0;
        for (int i = 0; i < this.getElements().size(); i++) {

            if (this.getElements().get(i) instanceof Stacked100PercentLineSeriesElement) {

                ((Stacked100PercentLineSeriesElement) (this.getElements().get(i))).getValues().sort();
                if (tempMax < ((Stacked100PercentLineSeriesElement) (this.getElements().get(i))).getValues().getMax()) {
                    tempMax = ((Stacked100PercentLineSeriesElement) (this.getElements().get(i))).getValues().getMax();
                }
            }
        }
        return tempMax;
    }


    @Override
    public void computeStackedMinimum() {
        float[] stackedSums;
        int maxStackCount = this.getMaxStackCount();
        stackedSums = new float[maxStackCount];

        for (int stack = 0; stack < maxStackCount; stack++) {
            float sum = 0;
            float min = 0;
            // The running total is signed, and min starts at 0. Example: values 4, -6, 1 give
            // totals 4, -2, -1, so min is -2.
            for (int series = 0; series < this.getElements().size(); series++) {
                sum = sum + ((Stacked100PercentLineSeriesElement) this.getElements().get(series)).getValues().getValue(stack);
                if (sum < min)
                    min = sum;
            }
            stackedSums[stack] = min;
        }

        // Without this guard an empty array would make stackedSums[0] fail.
        if (maxStackCount > 0) {
            // After sorting, index 0 holds the lowest minimum over all positions.
            Arrays.sort(stackedSums);
            super.setMinimum(stackedSums[0]);
        }
    }

    @Override
    public void computeStackedMaximum() {
        float[] stackedSums;
        int maxStackCount = this.getMaxStackCount();
        stackedSums = new float[maxStackCount];

        for (int stack = 0; stack < maxStackCount; stack++) {
            float sum = 0;
            float max = 0;
            for (int series = 0; series < this.getElements().size(); series++) {
                // Example: values 4, -6, 5 give totals 4, -2, 3, so max is 4.
                sum = sum + ((Stacked100PercentLineSeriesElement) this.getElements().get(series)).getValues().getValue(stack);
                if (sum > max)
                    max = sum;
            }
            stackedSums[stack] = max;
        }

        if (maxStackCount > 0) {
            Arrays.sort(stackedSums);
            // The last slot of the sorted array holds the highest maximum over all positions.
            super.setMaximum(stackedSums[maxStackCount - 1]);
        }
    }

    @Override
    public void applyPercentRange() {
        float sum;
        int maxStackCount = this.getMaxStackCount();

        float[] stackedMins = new float[maxStackCount];
        float[] stackedMaxes = new float[maxStackCount];

        for (int stack = 0; stack < maxStackCount; stack++) {
            sum = 0;
            float min = 0;
            float max = 0;
            // Absolute values keep the running total from falling. Example: 2 and -3 give totals 2
            // then 5, so min is 0, max is 5.
            for (int series = 0; series < this.getElements().size(); series++) {
                Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this.getElements().get(series);
                if (element.getValues().getValue(stack) < 0)
                    sum = sum + element.getValues().getValue(stack) * -1;
                else
                    sum = sum + element.getValues().getValue(stack);

                if (sum < min)
                    min = sum;
                if (sum > max)
                    max = sum;
            }
            stackedMins[stack] = min;
            stackedMaxes[stack] = max;

            // Expresses the position's minimum as a percentage of its maximum; 0 / 5 * 100 gives
            // 0.
            float percentMin = stackedMins[stack] / stackedMaxes[stack] * 100;

            // The minimum is only ever lowered here, never raised.
            if (percentMin < super.getMinimum())
                super.setMinimum(percentMin);

        }
    }

    /**
     * Returns the largest getMax() over all elements, sorting the values of each element that has
     * any.
     */
    public int getMaxStackCount() {
        int max = 0;
        for (int i = 0; i < this.getElements().size(); i++) {

            Stacked100PercentLineSeriesElement element = (Stacked100PercentLineSeriesElement) this.getElements().get(i);
            if (element.getValues().size() > 0) {
                element.getValues().sort();

            }
            if (element.getValues().getMax() > max) {
                max = element.getValues().getMax();
            }
        }
        return max;
    }
}
