/*
 * Draws stacked column series and computes the vertical range their stacks span. Every pass that
 * needs values first runs prepareElements, which casts each element to StackedColumnSeriesElement
 * and calls calculate on its column values, so draw and the range scans read current values. draw
 * gives each element the whole prepared array, its own index, the series' columnIndex and the plot
 * area's column count, and leaves the placement of segments to the element. computeStackedMinimum
 * and computeStackedMaximum sum negative and positive values separately at each point, then pass
 * the extreme total to setMinimum or setMaximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * The base class for all Stacked Column chart series.
 */
public abstract class StackedColumnSeries extends StackedSeries
{
    /**
     * Position of this series among the plot area's column series, set through setColumnIndex and
     * passed to every element in draw; it stays 0 until set.
     */
    private int columnIndex;


    /**
     * Instantiates a new <code>StackedColumnSeries</code> instance linked to
     * the specified x- and y-axes.
     * 
     * @param x The <code>XAxis</code> to link to this series.
     * @param y The <code>YAxis</code> to link to this series.
     */
    StackedColumnSeries(XAxis x, YAxis y)
    {
        // The base is given false, so alternate axes are never used, and columns are flagged to
        // draw behind the axes, the opposite of StackedLineSeries.
        super(x, y, false);
        super.setDrawBehindAxis(true);
    }


    /**
     * Returns an array as long as the element list; an element that is not a
     * StackedColumnSeriesElement makes the cast throw ClassCastException. With flowFlag false the
     * guard makes the do-while a plain loop, so an empty list yields an empty array.
     */
    private StackedColumnSeriesElement[] prepareElements()
    {
        boolean flag = XYSeries.flowFlag;
        StackedColumnSeriesElement elements[] = new StackedColumnSeriesElement
                                          [getElements().size()];
        int elementIndex = 0;
        if(flag || elementIndex<getElements().size())
        {
            do
            {
                elements[elementIndex] = ((StackedColumnSeriesElement)
                                                       getElements().get
                                                       (elementIndex));
                // Calculating here is what makes the values read later through getColumnValues
                // current for both drawing and the range scans.
                elements[elementIndex].getColumnValues().calculate();
            }while(++elementIndex<getElements().size());
        }
        return elements;
    }


    void setColumnIndex(int index)
    {
        columnIndex = index;
    }


    @Override
    public void draw(PageWriter writer)
    {
        int maxColumnCount=0;
        boolean flag = XYSeries.flowFlag;
        StackedColumnSeriesElement elements[] = prepareElements();
        // Date-time stacked columns take their slot count from getDateTimeColumnCount and other
        // subclasses from getColumnCount; when flowFlag is set, both paths end with
        // getColumnCount.
        if((this instanceof DateTimeStackedColumnSeries))
        {
            maxColumnCount = getPlotArea().getSeries().getDateTimeColumnCount();
            if(flag)
            {
                maxColumnCount = getPlotArea().getSeries().getColumnCount();
            }
        }
        else
        {
            maxColumnCount = getPlotArea().getSeries().getColumnCount();
        }
        int elementIndex = 0;
        if(flag || elementIndex<elements.length)
        {
            do
            {
                // Each element receives the full array along with its own index, so it can read
                // its siblings' values as well as its own.
                elements[elementIndex].draw(writer,elements,
                                                      elementIndex,
                                                      columnIndex,
                                                      maxColumnCount);
            }while(++elementIndex<elements.length);
        }
    }

    /**
     * Unlike draw, this pass does not call prepareElements, so column values are not recalculated
     * before each element's second pass runs in list order.
     */
    @Override
    public void drawSecondPass(PageWriter writer)
    {
        boolean flag = XYSeries.flowFlag;
        int elementIndex = 0;
        if(flag || elementIndex<getElements().size())
        {
            do
            {
                ((StackedColumnSeriesElement) getElements().get(elementIndex)).drawSecondPass(writer);
            }while(++elementIndex<getElements().size());
        }
    }


    @Override
    public void computeStackedMinimum()
    {
        float accumulator[];
        boolean flag = XYSeries.flowFlag;
        StackedColumnSeriesElement elements[] = prepareElements();
        // pointCount is the largest point or bar count among the elements (computeMaxBarCount);
        // the bounds check below skips elements that are shorter than the current index.
        int pointCount = computeMaxBarCount();
        accumulator = new float[pointCount];
        int pointIndex = 0;
        if(flag || pointIndex<pointCount)
        {
            do
            {
                int elementIndex = 0;
                if(flag || elementIndex<elements.length)
                {
                    do
                    {
                        float pointValues[] = elements[elementIndex].getColumnValues()
                                             .toArray();
                        // Only negative values enter the sum, so each slot holds the depth of the
                        // downward stack; values -2, 3 and -1 at one point give -3.
                        if(pointIndex<pointValues.length&&
                                pointValues[pointIndex]<0.0F)
                        {
                            accumulator[pointIndex]+=pointValues[pointIndex];
                        }
                    }while(++elementIndex<elements.length);
                }
            }while(++pointIndex<pointCount);
        }
        // With no points the minimum is left as it was. After the ascending sort the most negative
        // total comes first, and since every slot is at most 0, the minimum set is never above 0.
        if(pointCount>0)
        {
            Arrays.sort(accumulator);
            setMinimum(accumulator[0]);
        }
    }

    @Override
    public void computeStackedMaximum()
    {
        float accumulator[];
        boolean flag = XYSeries.flowFlag;
        StackedColumnSeriesElement elements[] = prepareElements();
        int pointCount = computeMaxBarCount();
        accumulator = new float[pointCount];
        int pointIndex = 0;
        if(flag || pointIndex<pointCount)
        {
            do
            {
                int elementIndex = 0;
                if(flag || elementIndex<elements.length)
                {
                    do
                    {
                        float pointValues[] = elements[elementIndex].getColumnValues()
                                             .toArray();
                        // Mirror of the minimum scan: only positive values add up, so 2, -5 and 4
                        // at one point give 6.
                        if(pointIndex<pointValues.length && pointValues[pointIndex]>0.0F)
                        {
                            accumulator[pointIndex]+=pointValues[pointIndex];
                        }
                    }while(++elementIndex<elements.length);
                }
            }while(++pointIndex<pointCount);
        }
        // After the ascending sort the last slot holds the tallest positive stack; every slot is
        // at least 0, so the maximum set is never negative.
        if(pointCount>0)
        {
            Arrays.sort(accumulator);
            setMaximum(accumulator[pointCount-1]);
        }
    }
}
