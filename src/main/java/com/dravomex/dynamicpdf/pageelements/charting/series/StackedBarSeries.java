/*
 * Draws a stacked bar series. getBarElements sorts each element's values and returns them as a
 * typed array, and draw passes that array with barIndex, barWidth and a series count to every
 * element's drawBar. The count comes from the date-time bar count for date-time series and from
 * the plain bar count otherwise. The range methods add negative values per bar position for the
 * minimum and positive values for the maximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Supports a stacked bar series
 * 
 * 
 */
public abstract class StackedBarSeries extends StackedSeries 
{
	/**
	 * Both are set only through the package-private setters below and are passed unchanged to each
	 * drawBar call; they stay 0 until set.
	 */
	private int barWidth;
	private int barIndex;
	/**
	 * Creates an instance of StackedBar
	 */
	StackedBarSeries(XAxis axis, YAxis seriesAxis) 
	{
		super(axis, seriesAxis, false);
		super.setDrawBehindAxis(true);
	}

	/**
	 * Sorting happens on every call, so draw and both range methods each sort the values again.
	 */
	private StackedBarSeriesElement[] getBarElements() 
	{
		StackedBarSeriesElement[] elements = new StackedBarSeriesElement[this.getElements().size()];
		
		for (int series = 0; series < this.getElements().size(); series++) 
		{
			StackedBarSeriesElement barElement = (StackedBarSeriesElement) this.getElements().get(series);
			elements[series] = barElement;
			barElement.getValues().sort();
		}
		return elements;
	}
	
	void setBarWidth(int width)
	{
		this.barWidth = width;
	}

	void setBarIndex(int index)
	{
		this.barIndex = index;
	}

	/**
	 * Draws the current series of elements
	 */
	@Override
	public void draw(PageWriter pw) 
	{
		StackedBarSeriesElement[] elements = getBarElements();
		
		int seriesCount = 0;
		
		// Date-time stacked bars are counted separately from other bar series.
		if (this instanceof DateTimeStackedBarSeries)
		{
			seriesCount = this.getPlotArea().getSeries().getDateTimeBarSeriesCount();
		}
		else
		{
			seriesCount = this.getPlotArea().getSeries().getBarSeriesCount();
		}

		for (int i = 0; i < elements.length; i++) 
		{
			elements[i].drawBar(pw, elements, i, barIndex, barWidth, seriesCount);
		}
	}

	@Override
	public void drawLabels(PageWriter pw) 
	{
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedBarSeriesElement barElement = (StackedBarSeriesElement) this
					.getElements().get(i);

			barElement.drawLabels(pw);

		}

	}

	/**
	 * Computes minimum stacked value
	 */

	@Override
	public void computeStackedMinimum() 
	{
		StackedBarSeriesElement[] elements = getBarElements();
		// computeMaxBarCount sets how many bar positions are summed.
		int maxBarCount = this.computeMaxBarCount();
		float[] stackedSums = new float[maxBarCount];
		for (int barcount = 0; barcount < maxBarCount; barcount++) 
		{
			for (int element = 0; element < elements.length; element++) 
			{
				float[] values = elements[element].getValues().toArray();
				// Example: A = [3, -2], B = [-4] give sums [-4, -2], so the minimum is -4; shorter
				// arrays are skipped by the length check.
				if (barcount < values.length && values[barcount] < 0) stackedSums[barcount] += values[barcount];
			}			
		}
		if (maxBarCount > 0) {
			Arrays.sort(stackedSums);
			this.setMinimum(stackedSums[0]);
		}
	}

	/**
	 * Computes maximum stacked value
	 */

	@Override
	public void computeStackedMaximum() 
	{
		StackedBarSeriesElement[] elements = getBarElements();
		int maxBarCount = this.computeMaxBarCount();
		float[] stackedSums = new float[maxBarCount];
		for (int barcount = 0; barcount < maxBarCount; barcount++) 
		{
			for (int element = 0; element < elements.length; element++) 
			{
				float[] values = elements[element].getValues().toArray();
				// Only positive values count, so a position with only negatives sums to 0.
				if (barcount < values.length && values[barcount] > 0) stackedSums[barcount] += values[barcount];
			}			
		}
		if ((maxBarCount > 0)) 
		{
			Arrays.sort(stackedSums);
			// The last slot after sorting is the largest positive stack.
			this.setMaximum(stackedSums[maxBarCount - 1]);
		}
	}
}
