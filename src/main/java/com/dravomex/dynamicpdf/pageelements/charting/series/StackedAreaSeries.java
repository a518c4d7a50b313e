/*
 * Draws a stacked area series. draw sorts and accumulates each element's values, builds
 * per-position sums of absolute values and, for each element, finds the nearest earlier element
 * with values. It then calls drawArea for every element with those inputs, and drawAreas finishes
 * by drawing the values of every element that has any. computeStackedMinimum and
 * computeStackedMaximum set the series range from signed running totals, using getMaxStackCount,
 * which also sorts and accumulates values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Supports a Stacked Area series
 * 
 * 
 */
public abstract class StackedAreaSeries extends StackedSeries {
	private float[] stackedValues;

	/**
	 * Creates an instance of StackedAreaSeries
	 * 
	 * 
	 * @param axis
	 *            X-axis
	 * @param seriesAxis
	 *            Y-axis
	 */

	StackedAreaSeries(XAxis axis, YAxis seriesAxis) {
		super(axis, seriesAxis, false);
		// Area series are drawn behind the axis, the opposite of the line series setting.
		super.setDrawBehindAxis(true);
	}

	/**
	 * Draws the current series of elements
	 */
	@Override
	public void draw(PageWriter pw) {
		// Takes the largest getMax() across elements, empty ones included, as the number of stack
		// positions.
		int maxStackCount = 0;
		for (int series = 0; series < this.getElements().size(); series++) {

			StackedAreaSeriesElement areaElement = (StackedAreaSeriesElement) this
					.getElements().get(series);
			if (areaElement.getValues().size() > 0) {
				areaElement.getValues().sort();
				areaElement.getValues().accumulate();
			}
			if (areaElement.getValues().getMax() > maxStackCount)
				maxStackCount = areaElement.getValues().getMax();

		}

		float[] stackedSums = this.computeStackedSums(maxStackCount);

		for (int i = 0; i < this.getElements().size(); i++) {
			// Stays null for the first element, which has nothing beneath it.
			StackedAreaSeriesElement previousSeries = null;

			StackedAreaSeriesElement areaElement = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (i != 0) {
				previousSeries = (StackedAreaSeriesElement) this.getElements()
						.get(i - 1);
				// Starts at 2 because i - 1 was already fetched above.
				int count = 2;
				int seriesIndex;
				// walk back to the nearest earlier series that has values
				while (previousSeries.getValues().size() <= 0) {
					// Example: at i = 3 with elements 2, 1 and 0 all empty, indexes 1 and 0 are
					// tried, then -1 breaks the loop, leaving element 0 (still empty) as
					// previousSeries.
					seriesIndex = i - count;
					if (seriesIndex < 0)
						break;

					previousSeries = (StackedAreaSeriesElement) this
							.getElements().get(seriesIndex);
					count++;
				}
			}

			areaElement.drawArea(pw, previousSeries, stackedSums, i, this
					.getElements());
		}

		// Runs only after every element has had drawArea called, so each element's values are
		// drawn in a second pass.
		this.drawAreas(pw);

	}

	float[] computeStackedSums(int maxStackCount) {
		float[] stackedSums = new float[maxStackCount];
		for (int stack = 0; stack < maxStackCount; stack++) {
			float sum = 0;
			for (int series = 0; series < this.getElements().size(); series++) {
				StackedAreaSeriesElement element = (StackedAreaSeriesElement) this
						.getElements().get(series);
				float value;
				// Empty elements add nothing to the total, so they never affect the sums used for
				// drawing.
				if (element.getValues().size() > 0) {
					if (element.getValues().getValue(stack) < 0)
						value = element.getValues().getValue(stack) * -1;
					else
						value = element.getValues().getValue(stack);
					sum += value;
				}

			}
			stackedSums[stack] = sum;
		}
		return stackedSums;
	}

	@Override
	public void drawLabels(PageWriter pw) {
		// Stack count comes from getMax() alone; values are not sorted or accumulated again here.
		int maxStackCount = 0;
		for (int series = 0; series < this.getElements().size(); series++) {

			StackedAreaSeriesElement areaElement = (StackedAreaSeriesElement) this
					.getElements().get(series);
			if (areaElement.getValues().getMax() > maxStackCount)
				maxStackCount = areaElement.getValues().getMax();

		}

		float[] stackedSums = this.computeStackedSums(maxStackCount);

		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement areaElement = (StackedAreaSeriesElement) this
					.getElements().get(i);
			// Null or empty elements get no labels.
			if ((areaElement != null) && (areaElement.getValues().size() > 0)) {

				areaElement.drawLabels(pw, stackedSums);

			}
		}
	}

	void drawAreas(PageWriter pw) {
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement element = (StackedAreaSeriesElement) this
					.getElements().get(i);
			// Each element draws against its own plot area; elements without values are skipped.
			if (element.getValues().size() > 0)
				element.getValues().draw(element.getPlotArea(), pw);

		}
	}

	/**
	 * Computes maximum value of element
	 */

	@Override
	public float getMaxValue() {
		// Never below 0, since it starts there; values of each matching element are sorted before
		// getMax() is read.
		float tempMax = 0;
		for (int i = 0; i < this.getElements().size(); i++) {

			if (this.getElements().get(i) instanceof StackedAreaSeriesElement) {
				((StackedAreaSeriesElement) (this.getElements().get(i)))
						.getValues().sort();
				if (tempMax < ((StackedAreaSeriesElement) (this.getElements()
						.get(i))).getValues().getMax()) {
					tempMax = ((StackedAreaSeriesElement) (this.getElements()
							.get(i))).getValues().getMax();
				}
			}
		}
		return tempMax;
	}

	 @Override
	 public void computeStackedMinimum()
        {
	        float[] stackedSums;
	        int maxStackCount = this.getMaxStackCount();
	        stackedSums = new float[maxStackCount];

	        for (int stack = 0; stack < maxStackCount; stack++)
	        {
	            float sum = 0;
	            float min = 0;
	            for (int series = 0; series < this.getElements().size(); series++) 
	            {
	                // Signed running total per position; min starts at 0, so an all-positive
	                // position yields 0.
	                sum = sum + ((StackedAreaSeriesElement)this.getElements().get(series)).getValues().getValue(stack);
	                if (sum < min) 
	                	min=sum;

	            }
	            stackedSums[stack] = min;
	        }

	        if (maxStackCount > 0)
	        {
	            // Sorting puts the lowest minimum at index 0; the guard above prevents indexing an
	            // empty array.
	            Arrays.sort(stackedSums);
	            super.setMinimum(stackedSums[0]);
	        }
	    }

	    @Override
	    public void computeStackedMaximum()
	    {
	        float[] stackedSums;
	        int maxStackCount = this.getMaxStackCount();
	        stackedSums = new float[maxStackCount];

	        for (int stack = 0; stack < maxStackCount; stack++)
	        {
	            float sum = 0;
	            float max = 0;
	            for (int series = 0; series < this.getElements().size(); series++) 
	            {
	                sum = sum + ((StackedAreaSeriesElement)this.getElements().get(series)).getValues().getValue(stack);
	                if (sum > max) 
	                	max = sum;

	            }
	            stackedSums[stack] = max;
	        }

	        if (maxStackCount > 0)
	        {
	            Arrays.sort(stackedSums);
	            // After sorting, the last slot holds the highest maximum.
	            super.setMaximum(stackedSums[maxStackCount - 1]);
	        }
	    }

	/**
	 * Unlike the line series version, this also accumulates values, so both range methods change
	 * element values when they call it.
	 */
	int getMaxStackCount() {
		int max = 0;
		for (int i = 0; i < this.getElements().size(); i++) {

			StackedAreaSeriesElement element = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (element.getValues().size() > 0) {
				element.getValues().sort();
				element.getValues().accumulate();
			}
			if (element.getValues().getMax() > max) {
				max = element.getValues().getMax();
			}
		}

		return max;
	}
}
