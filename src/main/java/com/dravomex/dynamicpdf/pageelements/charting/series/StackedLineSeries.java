/*
 * Draws stacked line series and computes the vertical range their cumulative totals reach. Before
 * drawing, each pass finds the longest element and builds per-point totals of absolute values with
 * computeAbsoluteTotals; every element then receives these totals together with the full element
 * list and its own index. Unlike the column series, the range scans follow the running sum element
 * by element, so the recorded extreme is the lowest or highest point the stack line touches rather
 * than a separate sum of negatives or positives. findPointCount supplies the point count for those
 * scans and also calculates each element's values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * The base class for all Stacked Line chart series.
 */
public abstract class StackedLineSeries extends StackedSeries
{
    /**
     * Instantiates a new <code>StackedLineSeries</code> instance linked to the
     * specified x- and y-axes.
     * 
     * @param x The <code>XAxis</code> to link to this series.
     * @param y The <code>YAxis</code> to link to this series.
     */
    StackedLineSeries(XAxis x, YAxis y)
    {
        // Lines are flagged to draw in front of the axes, the opposite of StackedColumnSeries.
        super(x, y, false);
        super.setDrawBehindAxis(false);
    }

    @Override
    public void draw(PageWriter writer)
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        int maxPointCount = 0;
        int elementIndex = 0;
        if(invalidDataSwitch || elementIndex<getElements().size())
        {
            do
            {
                StackedLineSeriesElement element = ((StackedLineSeriesElement)
                                                getElements().get
                                                (elementIndex));
                // An element with an empty value list is not calculated or prepared, but its point
                // count still takes part in the comparison below.
                if(element.getLineValues().size()>0)
                {
                    element.getLineValues().calculate();
                    element.getLineValues().prepare();
                }
                // maxPointCount ends up as the longest element's point count and sets the size of
                // the totals array.
                if(element.getLineValues().getPointCount()>maxPointCount)
                {
                    maxPointCount = element.getLineValues().getPointCount();
                }
            }while(++elementIndex<getElements().size());
        }
        // The totals are built only after every element has been calculated, because each total
        // reads a value from every element.
        float absoluteTotal[] = computeAbsoluteTotals(maxPointCount);
        int seriesIndex = 0;
        if(invalidDataSwitch || seriesIndex<getElements().size())
        {
            do
            {
                // Both branches issue the same draw call with the element's index, the totals and
                // the full list; with flowFlag false the continue skips the second call, so each
                // element is drawn once, in list order.
                if(seriesIndex!=0)
                {
                    ((StackedLineSeriesElement) getElements().get(seriesIndex)).draw
                     (writer, absoluteTotal, seriesIndex,
                            getElements());
                    if(!invalidDataSwitch)
                    {
                        continue;
                    }
                }
                ((StackedLineSeriesElement) getElements().get(seriesIndex)).draw
                 (writer, absoluteTotal,
                                                            seriesIndex,
                                                            getElements());
            }while(++seriesIndex<getElements().size());
        }
    }

    // Sums the absolute values of all elements at each point.
    float[] computeAbsoluteTotals(int pointCount)
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        // One slot per point; getValue is called for every element at every index below
        // pointCount, including indexes beyond a shorter element's own point count.
        float absoluteTotals[] = new float[pointCount];
        int pointIndex = 0;
        if(invalidDataSwitch || pointIndex<pointCount)
        {
            do
            {
                int elementIndex = 0;
                float sum = 0.0F;
                if(invalidDataSwitch || elementIndex<getElements().size())
                {
                    do
                    {
                        float value;
                        StackedLineSeriesElement element = ((StackedLineSeriesElement) getElements().get(elementIndex));
                        // A negative value is flipped so it adds to the magnitude: values 3 and -2
                        // at one point give a total of 5, not 1. When flowFlag is set the raw
                        // value is kept instead.
                        if(element.getLineValues().getValue(pointIndex)<0.0F)
                        {
                            value = element.getLineValues().getValue
                             (pointIndex)*-1F;
                            if(invalidDataSwitch)
                            {
                                value = element.getLineValues().getValue
                                 (pointIndex);
                            }
                        }
                        else
                        {
                            value = element.getLineValues().getValue
                             (pointIndex);
                        }
                        sum+=value;
                    }while(++elementIndex<getElements().size());
                }
                // Each slot holds the combined height of all layers at that point, which draw and
                // drawSecondPass pass on to every element.
                absoluteTotals[pointIndex] = sum;
            }while(++pointIndex<pointCount);
        }
        return absoluteTotals;
    }

    /**
     * Repeats the longest-element search from draw but neither calculates nor prepares values, so
     * the totals are rebuilt from whatever state earlier calls left in the elements.
     */
    @Override
    public void drawSecondPass(PageWriter writer)
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        int maxPointCount = 0;
        int elementIndex = 0;
        if(invalidDataSwitch || elementIndex<getElements().size())
        {
            do
            {
                StackedLineSeriesElement element = ((StackedLineSeriesElement)
                                      getElements().get(elementIndex));
                if(element.getLineValues().getPointCount()>maxPointCount)
                {
                    maxPointCount = element.getLineValues().getPointCount();
                }
            }while(++elementIndex<getElements().size());
        }
        float absoluteTotal[] = computeAbsoluteTotals(maxPointCount);
        int seriesIndex = 0;
        if(invalidDataSwitch || seriesIndex<getElements().size())
        {
            do
            {
                StackedLineSeriesElement element = (StackedLineSeriesElement)
                                getElements().get(seriesIndex);
                // Elements with no values get no second pass, although their point counts and
                // values still went into the totals above.
                if(element!=null&&element.getLineValues().size()>0)
                {
                    element.drawSecondPass(writer,absoluteTotal);
                }
            }while(++seriesIndex<getElements().size());
        }
    }

    /**
     * Returns the largest point count among line elements as a float and calculates each line
     * element's values along the way; other element types are ignored, and an empty list gives 0.
     */
    @Override
    public float getMaxPosition()
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        float maximumPosition = 0.0F;
        int elementIndex = 0;
        if(invalidDataSwitch || elementIndex<getElements().size())
        {
            do
            {
                if((SeriesElement) getElements().get(elementIndex) instanceof StackedLineSeriesElement)
                {
                    ((StackedLineSeriesElement) getElements()
                            .get(elementIndex)).getLineValues().calculate();
                    if(maximumPosition<((StackedLineSeriesElement)
                                        getElements().get(elementIndex)).getLineValues().getPointCount())
                    {
                        maximumPosition = ((StackedLineSeriesElement)
                                getElements().get(elementIndex)).getLineValues().getPointCount();
                    }
                }
            }while(++elementIndex<getElements().size());
        }
        return maximumPosition;
    }

    @Override
    public void computeStackedMinimum()
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        int pointIndex = 0;
        float accumulator[];
        // findPointCount calculates every non-empty element first, so the values read below are
        // current.
        int pointCount = findPointCount();
        
        accumulator = new float[pointCount];
        if(invalidDataSwitch || pointIndex<pointCount)
        {
            do
            {
                int elementIndex = 0;
                // running total of the stacked values and its lowest point
                float total = 0.0f;
                // lowest starts at 0, so a stack that never dips below zero records 0; values 2,
                // -5 and 1 give running totals 2, -3 and -2, and -3 is stored.
                float lowest = 0.0f;
                if(invalidDataSwitch || elementIndex<getElements().size())
                {
                    do
                    {
                        float curValue = total+((StackedLineSeriesElement)
                                getElements().get
                                (elementIndex)).getLineValues().getValue
                                                                       (pointIndex);
                        if(curValue<lowest)
                        {
                            lowest = curValue;
                        }
                        total = curValue;
                    }while(++elementIndex<getElements().size());
                }
                accumulator[pointIndex] = lowest;
            }while(++pointIndex<pointCount);
        }
        // An empty series leaves the minimum unchanged; otherwise the smallest low over all points
        // becomes the minimum.
        if(pointCount>0)
        {
            Arrays.sort(accumulator);
            super.setMinimum(accumulator[0]);
        }
    }

    @Override
    public void computeStackedMaximum()
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        int pointIndex = 0;
        float accumulator[];
        int pointCount = findPointCount();
        accumulator = new float[pointCount];
        if(invalidDataSwitch || pointIndex<pointCount)
        {
            do
            {
                int elementIndex = 0;
                // running total of the stacked values and its highest point
                float total = 0.0f;
                // highest starts at 0, so a stack that stays below zero records 0; values 4, -1
                // and 3 give totals 4, 3 and 6, storing 6, while 5 and -6 give 5 and -1, storing
                // 5.
                float highest = 0.0f;
                if(invalidDataSwitch || elementIndex<getElements().size())
                {
                    do
                    {
                        float curValue = total+((StackedLineSeriesElement)
                                   getElements().get
                                   (elementIndex)).getLineValues().getValue
                                                                       (pointIndex);
                        if(curValue>highest)
                        {
                            highest = curValue;
                        }
                        total = curValue;
                    }while(++elementIndex<getElements().size());
                }
                accumulator[pointIndex] = highest;
            }while(++pointIndex<pointCount);
        }
        if(pointCount>0)
        {
            Arrays.sort(accumulator);
            // The ascending sort puts the largest peak last, and that peak becomes the maximum.
            super.setMaximum(accumulator[pointCount-1]);
        }
    }

    /**
     * Same longest-element search as draw, except that only calculate is run and not prepare; it
     * returns 0 for an empty list when flowFlag is false.
     */
    int findPointCount()
    {
        boolean invalidDataSwitch = XYSeries.flowFlag;
        int maxPointCount=0;
        int elementIndex = 0;
        if(invalidDataSwitch || elementIndex<getElements().size())
        {
            do
            {
                StackedLineSeriesElement element = ((StackedLineSeriesElement)
                        getElements().get
                                                                (elementIndex));
                if(element.getLineValues().size()>0)
                {
                    element.getLineValues().calculate();
                }
                if(element.getLineValues().getPointCount()>maxPointCount)
                {
                    maxPointCount = element.getLineValues().getPointCount();
                }
            }while(++elementIndex<getElements().size());
        }
        return maxPointCount;
    }
}
