/*
 * Holds the shared element list for stacked chart series and keeps each element linked to the
 * series' axes, legend and plot area. addElement is the entry point: after appending a new element
 * it calls registerAxes, which adds the series' axes to the plot area and copies them onto the
 * elements, and then syncLegendAndPlotArea, which shares one legend between the series and its
 * elements and registers elements with the plot area's series collection. assignXAxis and
 * assignYAxis choose axes from the subclass type, the series' secondary status and the
 * alternateAxes flag. Subclasses read the list through getElements and size their per-point arrays
 * with computeMaxBarCount or computeMaxPercentBarCount.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * The base class for all Stacked chart series.
 */
public abstract class StackedSeries extends XYSeries
{
    /**
     * Message for the GeneratorException thrown by addElement, built once at class load by passing
     * a literal through stringToChars and xorDecode.
     */
    private static String errorMessage = xorDecode(stringToChars(""));
    /**
     * Set only by the constructor; it steers axis choice in assignXAxis, assignYAxis and
     * registerAxes.
     */
    private boolean alternateAxes=false;
    /**
     * Untyped list shared with subclasses through getElements; entries are cast to
     * StackedSeriesElementBase or a subclass of it wherever they are read.
     */
    private ArrayList elements;


    /**
     * Instantiates a new <code>StackedSeries</code> instance linked to the
     * specified x- and y-axes.
     * 
     * @param x The <code>XAxis</code> to link to this series.
     * @param y The <code>YAxis</code> to link to this series.
     * @param b true to use alternate axes or false to use the default axes.
     */
    StackedSeries(XAxis x, YAxis y, boolean b)
    {
        super(x, y);
        
        alternateAxes = b;
        elements = new ArrayList();
    }


    /**
     * XORs each char in place with one of five fixed keys chosen by its index modulo 5, then
     * returns the interned string; the array passed in is modified.
     */
    private static String xorDecode(char charArray[])
    {
        int string_length = charArray.length;
        for(int i=0;string_length>i;i++)
        {
            char tc = charArray[i];
            switch(i%5)
            {
                case 1:
                    tc = (char)(tc^25);
                    break;
                case 2:
                    tc = (char)(tc^50);
                    break;
                case 3:
                    tc = (char)(tc^121);
                    break;
                case 0:
                    tc = (char)(tc^10);
                    break;
                default:
                    tc = (char)(tc^77);
                    break;
            }
            charArray[i] = tc;
        }
        return new String(charArray).intern();
    }


    /**
     * A one-char input is XORed with 77 here, before xorDecode applies its own index-0 key to it.
     */
    private static char[] stringToChars(String string)
    {
        char charArray[] = string.toCharArray();
        if(charArray.length == 1)
        {
            charArray[0] = (char)(charArray[0]^77);
        }
        return charArray;
    }


    /**
     * An element not already in the list (by equals) is appended, then axis, legend and plot-area
     * links are refreshed for all elements, and with flowFlag false the method returns. Adding an
     * element that is already present throws GeneratorException.
     */
    void addElement(StackedSeriesElementBase element)
    {
        if(!elements.contains(element))
        {
            elements.add(element);
            registerAxes();
            syncLegendAndPlotArea();
            if(!XYSeries.flowFlag)
            {
                return;
            }
        }
        throw new GeneratorException(errorMessage);
    }


    /**
     * Raises the max position to the highest upper position among the elements and never lowers
     * it; getMaxPosition is read again on each iteration, so each element is compared against any
     * earlier update.
     */
    public void calculateMaxPosition()
    {
        for(int elementIndex=0;elementIndex<elements.size();elementIndex++)
        {
            StackedSeriesElementBase element = ((StackedSeriesElementBase)
                                                elements.get(elementIndex));
            if(element.getUpperPosition()>getMaxPosition())
            {
                setMaxPosition(element.getUpperPosition());
            }
        }
    }


    /**
     * Lowers the min position to the smallest lower position among the elements and never raises
     * it.
     */
    public void calculateMinPosition()
    {
        for(int elementIndex=0;elementIndex<elements.size();elementIndex++)
        {
            StackedSeriesElementBase element = ((StackedSeriesElementBase)
                                   elements.get(elementIndex));
            if(element.getLowerPosition()<getMinPosition())
            {
                setMinPosition(element.getLowerPosition());
            }
        }
    }


    /**
     * Returns the StackedSeriesElement at the specified index.
     * 
     * @param index The index of the StackedSeriesElement.
     * 
     * @return The StackedSeriesElement at the specified index.
     */
    public StackedSeriesElementBase getElement(int index)
    {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (StackedSeriesElementBase) elements.get(index);
    }


    ArrayList getElements()
    {
        return elements;
    }


    /**
     * Computes the stacked minimum.
     */
    public abstract void computeStackedMinimum();


    /**
     * Computes the stacked maximum.
     */
    public abstract void computeStackedMaximum();


    /**
     * Copies each element's non-null minimum onto the series in list order, so the last element
     * that has a minimum wins; elements without one leave the value unchanged.
     */
    public void propagateYAxes()
    {
        for(int i=0;i<this.elements.size();i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)
                                               this.elements.get(i);
            if(element.getMinimum()!=null)
            {
                setMinimum(element.getMinimum());
            }
        }
    }


    /**
     * Copies each element's non-null maximum onto the series in list order, so the last element
     * that has a maximum wins.
     */
    public void propagateXAxes()
    {
        for(int i=0;i<this.elements.size();i++)
        {
            StackedSeriesElementBase element = (StackedSeriesElementBase)
                                               this.elements.get(i);
            if(element.getMaximum()!=null)
            {
                setMaximum(element.getMaximum());
            }
        }
    }


    /**
     * Bar subclasses take the alternate bar axis when alternateAxes is set and the bar axis
     * otherwise; other series take the secondary axis if the plot area marks this series
     * secondary, else the default axis. With flowFlag false the first match returns, and
     * getPlotArea() must not be null, or the calls throw NullPointerException.
     */
    void assignXAxis()
    {
        boolean flag = XYSeries.flowFlag;
        if(this instanceof StackedBarSeries||
           this instanceof Stacked100PercentBarSeries)
        {
            if(alternateAxes)
            {
                super.setLinkedXAxis(getPlotArea().getXAxes().getAlternateBarAxis());
                if(!flag)
                {
                    return;
                }
            }
            super.setLinkedXAxis(getPlotArea().getXAxes().getBarAxis());
            if(!flag)
            {
                return;
            }
        }
        if(getPlotArea().getSeries().isSecondary(this))
        {
            super.setLinkedXAxis(getPlotArea().getXAxes().getSecondaryAxis());
            if(!flag)
            {
                return;
            }
        }
        super.setLinkedXAxis(getPlotArea().getXAxes().getDefaultAxis());
    }


    /**
     * The tests are reversed compared with assignXAxis: for bar subclasses, secondary status picks
     * the secondary bar axis, and alternateAxes is checked only for non-bar series, where it
     * selects the alternate axis over the default.
     */
    void assignYAxis()
    {
        boolean flag = XYSeries.flowFlag;
        if(this instanceof StackedBarSeries || this instanceof
           Stacked100PercentBarSeries)
        {
            if(getPlotArea().getSeries().isSecondary(this))
            {
                super.setLinkedYAxis(getPlotArea().getYAxes().getSecondaryBarAxis());
                if(!flag)
                {
                    return;
                }
            }
            super.setLinkedYAxis(getPlotArea().getYAxes().getBarAxis());
            if(!flag)
            {
                return;
            }
        }
        if(alternateAxes)
        {
            super.setLinkedYAxis(getPlotArea().getYAxes().getAlternateAxis());
            if(!flag)
            {
                return;
            }
        }
        super.setLinkedYAxis(getPlotArea().getYAxes().getDefaultAxis());
    }


    /**
     * Adds the series' linked axes to the plot area's axis collections when both exist, then
     * copies those axes onto each element so the elements follow the series.
     */
    void registerAxes()
    {
        boolean dataSwitch = XYSeries.flowFlag;
        if(super.getLinkedXAxis()!=null&&getPlotArea()!=null)
        {
            getPlotArea().getXAxes().add(super.getLinkedXAxis
                                         ());
        }
        if(super.getLinkedYAxis()!=null&&getPlotArea()!=null)
        {
            getPlotArea().getYAxes().add(super.getLinkedYAxis
                                         ());
        }
        for(int elementIndex=0;elementIndex<elements.size();elementIndex++)
        {
            StackedSeriesElementBase element = ((StackedSeriesElementBase)
                                                elements.get(elementIndex));
            // With alternateAxes set, bar elements always receive the x-axis and get the y-axis
            // only if theirs differs, while other elements always receive the y-axis and get the
            // x-axis only if theirs differs; continue skips the shared update at the end of the
            // loop.
            if(alternateAxes)
            {
                if(element instanceof StackedBarSeriesElement)
                {
                    if(super.getLinkedXAxis()!=null)
                    {
                        element.setLinkedXAxis(super.getLinkedXAxis());
                    }

                    if(super.getLinkedYAxis()==null||
                      element.getLinkedYAxis()==super.getLinkedYAxis())
                    {
                        continue;
                    }
                    element.setLinkedYAxis(super.getLinkedYAxis());
                    if(!dataSwitch)
                    {
                        continue;
                    }
                }

                if(super.getLinkedYAxis()!=null)
                {
                    element.setLinkedYAxis(super.getLinkedYAxis());
                }

                if(super.getLinkedXAxis()==null||
                   element.getLinkedXAxis()==super.getLinkedXAxis())
                {
                    continue;
                }
                element.setLinkedXAxis(super.getLinkedXAxis());
                if(!dataSwitch)
                {
                    continue;
                }
            }

            // Without alternateAxes, each axis is copied only when the series has one and the
            // element's axis differs, so elements that are already linked are left untouched.
            if(super.getLinkedXAxis()!=null&&element.getLinkedXAxis()!=super.getLinkedXAxis
               ())
            {
                element.setLinkedXAxis(super.getLinkedXAxis());
            }
            if(super.getLinkedYAxis()!=null&&element.getLinkedYAxis()!=super.getLinkedYAxis
               ())
            {
                element.setLinkedYAxis(super.getLinkedYAxis());
            }
        }
    }


    /**
     * If the series has no legend it takes the first element legend it finds (the break ends the
     * scan when flowFlag is false), then lends its own legend to any element that has none.
     */
    void syncLegendAndPlotArea()
    {
        boolean dataSwitch = XYSeries.flowFlag;
        Legend legend = super.getLegend();
        if(legend==null)
        {
            for(int legendIndex=0;legendIndex<elements.size();legendIndex++)
            {
                StackedSeriesElementBase element = ((StackedSeriesElementBase)
                                                    elements.get(legendIndex));
                if(element.getLegend()!=null)
                {
                    super.setLegend(element.getLegend());
                    if(!dataSwitch)
                    {
                        break;
                    }
                }
            }
        }
        int elementIndex = 0;
        if(dataSwitch || elementIndex<elements.size())
        {
            do
            {
                StackedSeriesElementBase element = ((StackedSeriesElementBase)
                                                    elements.get
                                                    (elementIndex));
                if(element.getLegend()==null&&super.getLegend()!=null)
                {
                    element.setLegend(super.getLegend());
                }
                // An element without a plot area receives the series' plot area and is registered
                // and updated with that plot area's series collection; elements that already have
                // one are skipped, so repeated calls from addElement register each element only
                // once.
                if(element.getPlotArea()==null&&
                    super.getPlotArea()!=null)
                {
                    element.setPlotArea(super.getPlotArea());
                    super.getPlotArea().getSeries().registerElement(element);
                    super.getPlotArea().getSeries().updateElement(element);
                }
            }while(++elementIndex<elements.size());
        }
    }


    /**
     * Largest point count among StackedColumnSeriesElement entries and bar count among
     * StackedBarSeriesElement entries, ignoring other types; columns with 4 and 6 points give 6.
     * An empty list gives 0 when flowFlag is false.
     */
    int computeMaxBarCount()
    {
        boolean dataSwitch = XYSeries.flowFlag;
        int elementIndex = 0;
        int maxBarCount=0;
        if(dataSwitch || elementIndex<elements.size())
        {
            do
            {
                if((SeriesElement) elements.get(elementIndex) instanceof
                    StackedColumnSeriesElement)
                {
                    maxBarCount=Math.max(maxBarCount,((StackedColumnSeriesElement)
                                         elements.get
                                         (elementIndex)).getColumnValues().getPointCount()
                                        );
                    if(!dataSwitch)
                    {
                        continue;
                    }
                }
                if((SeriesElement) elements.get(elementIndex) instanceof StackedBarSeriesElement)
                {
                    maxBarCount=Math.max(maxBarCount,((StackedBarSeriesElement)
                                 elements.get(elementIndex)).getBarValues().getBarCount()
                                        );
                }
            }while(++elementIndex<elements.size());
        }
        return maxBarCount;
    }

    /**
     * Same scan as computeMaxBarCount, but it counts only Stacked100PercentColumnSeriesElement and
     * Stacked100PercentBarSeriesElement entries.
     */
    int computeMaxPercentBarCount()
    {
        boolean dataSwitch = XYSeries.flowFlag;
        int elementIndex = 0;
        int maxBarCount=0;
        if(dataSwitch || elementIndex<elements.size())
        {
            do
            {
                if((SeriesElement) elements.get(elementIndex) instanceof
                    Stacked100PercentColumnSeriesElement)
                {
                    maxBarCount=Math.max(maxBarCount,
                                   ((Stacked100PercentColumnSeriesElement)
                    elements.get(elementIndex)).getColumnValues().getPointCount()
                                        );
                    if(!dataSwitch)
                    {
                        continue;
                    }
                }
                if((SeriesElement) elements.get(elementIndex) instanceof
                    Stacked100PercentBarSeriesElement)
                {
                    maxBarCount=Math.max(maxBarCount,
                                   ((Stacked100PercentBarSeriesElement)
                                   elements.get(elementIndex)).getBarValues().getBarCount()
                                        );
                }
            }while(++elementIndex<elements.size());
        }
        return maxBarCount;
    }


    /**
     * Returns the number of elements in this series.
     * 
     * @return The number of elements in this series.
     */
    public int size()
    {
        return elements.size();
    }
}
