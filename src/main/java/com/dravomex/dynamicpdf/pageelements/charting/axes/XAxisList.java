package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

/**
 * Used to marshal XAxes on a PlotArea.
 *
 * This object is not intended for direct consumption by developers.
 *
 */
public class XAxisList
{
    private static String message = decodeChars(stringToChars(""));
    
    // <summary> XAxisList constructor</summary>
    public XAxisList( PlotArea plotArea )
    {
        this.plotArea = plotArea;
    }

    private void ensureNotInOtherPlotArea( XAxis axis )
    {
        PlotAreaList plotAreaList = plotArea.getChart().getPlotAreas();

        boolean dtrans = false;
        for (int i = 0; i < plotAreaList.size(); i++) 
        {
            PlotArea p =  plotAreaList.getPlotArea(i);
            // Don't check ourselves
            if ( p.equals( plotArea ) ) 
                continue;

            // See if the x-axis in question is in this plot area
            if ( p.getXAxes().getAxes().contains( axis ) )
                dtrans = true;
        }

        if (dtrans)
            throw new GeneratorException( message );
    }

           
    private static String decodeChars(char [] carray) 
    {
        int length =  carray.length;
        for(int i=0; length > i; i++) 
        {
            int ABM;
            char cChar = carray[i];
            if ((i % 5) != 0) 
            {
                if ((i % 5) != 1) 
                {
                    if ((i % 5) != 2) 
                    {
                        if ((i % 5) != 3) 
                        {
                             ABM = 63;
                        }
                        else 
                        {
                             ABM =  (char) 0x45;
                        }
                    }
                    else 
                    {
                         ABM = (char) 0x65;
                    }
                }
                else 
                {
                     ABM  = (char) 0x05;
                }
            }
            else 
            {
                 ABM = (char) 0x21;
            }       
            carray[i] = (char) (cChar ^ ABM);
        }
        
        return new String(carray).intern();
    }
        
    private static char [] stringToChars(String s) 
    {
        char [] characters = s.toCharArray();
        if (characters.length == 1)
        {
            characters[0] ^= 0x3f;
        }
        
        return(characters) ;
    }
    /// <summary> A list of the x axes on the plotArea.</summary> 
    private NumericXAxis numericAxis;
    private IndexedXAxis indexedAxis;
    private DateTimeXAxis dateTimeAxis;
    private PercentageXAxis percentageAxis;
    private java.util.ArrayList axes = new java.util.ArrayList();
    private PlotArea plotArea;

   /// <summary> The first x axis defined on the plot area.</summary>
   public XAxis getFirst() 
   {
        if (axes.size() > 0) 
            return (XAxis)axes.get(0);
        else 
            return null;
   }

   /// <summary> Writes the background of all x axes.</summary>
   public void writeBackground( PageWriter writer )
   {
        for (int i = 0; i < axes.size(); i++) 
        {
            XAxis currentAxis = (XAxis) axes.get(i);
            currentAxis.drawBackground(writer);
        }
   }

   /// <summary> Adds an x axis to the plot area.</summary>
   public void add( XAxis axis )
   {
        ensureNotInOtherPlotArea( axis );

        // only matters if it's not another plotAreas axis or it exists yet
        if ( axes.contains( axis ) == false )
        {
            axes.add( axis );

            // link-up to the plotArea
            if ( axis.getLinkedPlotArea() == null )
                axis.linkPlotArea( plotArea );
        }
   }

   java.util.ArrayList getAxes() 
   {
       return axes;
   }

   /// <summary> Draws the XAxes </summary>
   public void writeForeground( PageWriter writer )
   {
        // draw x-axis
        for ( int i=0; i < axes.size(); i++ )
        {
            XAxis axis2 = (XAxis)axes.get(i);
            axis2.drawAxis(writer);
        }
   }

   public void writeLabels( PageWriter writer )
   {
        // draw x-axis labels
        for ( int i=0; i < axes.size(); i++ )
        {
            XAxis axis2 = (XAxis)axes.get(i);
            axis2.drawLabels(writer);
        }
   }

    boolean hasVisibleBottomAxis( ) 
    {
        boolean visible = false;

        for ( int i=0; i < axes.size(); i++ )
        {
            // If there is a shown axis on the bottom
            // then return true so we don't hide the
            // plot area's bottom line.
            XAxis axis = (XAxis)axes.get(i);
            if ( axis.isVisible() )
            {
                if ( axis.getAnchorType() == XAxisAnchorType.BOTTOM )
                {
                    if ( axis.getOffset() <= axis.getLineWidth() / 2 )
                    {
                        visible = true;
                    }
                }
            }
        }

        return visible;
    }

    boolean hasVisibleTopAxis( ) 
    {
        boolean visible = false;

        for ( int i=0; i < axes.size(); i++ )
        {
            // If there is a shown axis on the top
            // then return true so we don't hide the
            // plot area's top line.
            XAxis axis = (XAxis)axes.get(i);
            if ( axis.isVisible() )
            {
                if ( axis.getAnchorType() == XAxisAnchorType.TOP )
                {
                    if ( Math.abs( axis.getOffset() ) <= axis.getLineWidth() / 2 )
                    {
                        visible = true;
                    }
                }
            }
        }

        return visible;
    }


   /// <summary> Called to ensure the axes are the correct width, height, location in space 
   /// when locating or drawing a chart.</summary>
   public void layoutAxes()
   {
        for ( int i=0; i < axes.size(); i++ )
        {
            XAxis axis = (XAxis)axes.get(i);
            axis.calculateLayout();
            axis.completeLayout();
        }
   }


   /// <summary> Gets the maximum label width of all the axes.</summary>
   public float getMaxLabelWidth()
   {
        float maxWidth = 0;
        for ( int i=0; i < axes.size(); i++ )
        {
            float width = ( (XAxisLabelList)((XAxis)axes.get(i)).getLabelList() ).getMaxWidth();
            if ( maxWidth < width )
                maxWidth = width;
        }
        return maxWidth;
   }


   /// <summary> Gets the maximum label height of all the axes.</summary>
   public float getMaxLabelHeight()
   {
        float maxHeight = 0;
        for ( int i=0; i < axes.size(); i++ )
        {
            float height = ((XAxisLabelList)((XAxis)axes.get(i)).getLabelList()).getMaxHeight();
            if ( maxHeight < height )
                maxHeight = height;
        }
        return maxHeight;
   }


   /// <summary> Gets the default DateTime type axis.</summary>
   public DateTimeXAxis getDefaultDateTimeAxis()
   {
        if ( dateTimeAxis == null )
            dateTimeAxis = findOrCreateDateTimeAxis();

        return dateTimeAxis;
   }


   /// <summary> Gets the default DateTime type x axis.</summary>
   public DateTimeXAxis getDefaultDateTimeXAxis()
   {
        if ( dateTimeAxis == null )
            dateTimeAxis = findOrCreateDateTimeAxis();

        return dateTimeAxis;
   }
        

   /// <summary> Gets the default Indexed x axis.</summary>
   public IndexedXAxis getDefaultIndexedAxis()
   {
        if ( indexedAxis == null )
            indexedAxis = findOrCreateIndexedAxis();

        return indexedAxis;
   }


   /// <summary> Gets the default Indexed x axis.</summary>
   public IndexedXAxis getDefaultIndexedXAxis()
   {
        if ( indexedAxis == null )
            indexedAxis = findOrCreateIndexedAxis();

        return indexedAxis;
   }


   /// <summary> Gets the default Numeric x axis.</summary>
    public NumericXAxis getDefaultNumericAxis() 
   {
        if ( numericAxis == null )
            numericAxis = findOrCreateNumericAxis();

        return numericAxis;
   }


   /// <summary> Gets the default Numeric x axis.</summary>
   public NumericXAxis getDefaultNumericXAxis()
   {
        if ( numericAxis == null )
            numericAxis = findOrCreateNumericAxis();

        return numericAxis;
   }


   /// <summary> Gets the default Percentage x axis.</summary>
   public PercentageXAxis getDefaultPercentageAxis()
   {
        if ( percentageAxis == null )
            percentageAxis = findOrCreatePercentageAxis();

        return percentageAxis;
   }


   /// <summary> Gets the default Percentage x axis.</summary>
   public PercentageXAxis getDefaultPercentageXAxis()
   {
        if ( percentageAxis == null )
            percentageAxis = findOrCreatePercentageAxis();

        return percentageAxis;
   }


   public XAxis getXAxis( int index )
   {
        return (XAxis)axes.get( index );
   }

   /// <summary> Gets the default axis where datasets will be bound.</summary>
    public XAxis getDefaultAxis() 
    {
        XAxis xa = null;
       
        if ( numericAxis != null )
            xa = numericAxis;
        else if ( indexedAxis != null )
            xa = indexedAxis;
        else if ( dateTimeAxis != null )
            xa = dateTimeAxis;
        else if ( percentageAxis != null )
            xa = percentageAxis;
        else if ( axes.size() != 0 )
            xa = (XAxis)axes.get(0);

        return xa;
    }


    public NumericXAxis findOrCreateNumericAxis() 
    {
        if ( numericAxis != null )
            return numericAxis;

        XAxis xAxis = null;
        for ( int i=0; i < axes.size(); i++ )
        {
            xAxis = (XAxis)axes.get(i);
            if ( xAxis instanceof NumericXAxis )
                 return (NumericXAxis)xAxis;
        }

        if ( !( xAxis instanceof NumericXAxis ) ) 
        {
            NumericXAxis xa = new NumericXAxis();
            add(xa);

            return xa;
        }

        return null;
    }


   public IndexedXAxis findOrCreateIndexedAxis()
   {
        if ( indexedAxis != null )
            return indexedAxis;

        XAxis xAxis = null;
        for ( int i=0; i < axes.size(); i++ )
        {
            xAxis = (XAxis)axes.get(i);
            if ( xAxis instanceof IndexedXAxis )
                 return (IndexedXAxis)xAxis;
        }

        if ( !( xAxis instanceof IndexedXAxis ) ) 
        {
            IndexedXAxis xa = new IndexedXAxis();
            add(xa);
            return xa;
        }

        return null;
   }


   public PercentageXAxis findOrCreatePercentageAxis()
   {
        if ( percentageAxis != null )
            return percentageAxis;

        XAxis xAxis = null;
        for ( int i=0; i < axes.size(); i++ )
        {
            xAxis = (XAxis)axes.get(i);
            if ( xAxis instanceof PercentageXAxis )
                 return (PercentageXAxis)xAxis;
        }

        if ( !( xAxis instanceof PercentageXAxis ) ) 
        {
            PercentageXAxis xa = new PercentageXAxis();
            add(xa);
            return xa;
        }

        return null;
   }


   public DateTimeXAxis findOrCreateDateTimeAxis()
   {
        if ( dateTimeAxis != null )
            return dateTimeAxis;

        XAxis xAxis = null;
        for ( int i=0; i < axes.size(); i++ )
        {
            xAxis = (XAxis)axes.get(i);
            if ( xAxis instanceof DateTimeXAxis )
                 return (DateTimeXAxis)xAxis;
        }

        if ( !( xAxis instanceof DateTimeXAxis ) ) 
        {
            DateTimeXAxis xa = new DateTimeXAxis();
            add(xa);
            return xa;
        }

        return null;
   }


   /// <summary> Sets the default DateTime type axis.</summary>
   public void setDefaultDateTimeAxis( DateTimeXAxis axis )
   {
        dateTimeAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default DateTime type x axis.</summary>
   public void setDefaultDateTimeXAxis( DateTimeXAxis axis )
   {
        dateTimeAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Indexed x axis.</summary>
   public void setDefaultIndexedAxis( IndexedXAxis axis )
   {
        indexedAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Indexed x axis.</summary>
   public void setDefaultIndexedXAxis( IndexedXAxis axis )
   {
        indexedAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Numeric x axis.</summary>
   public void setDefaultNumericAxis( NumericXAxis axis )
   {
        numericAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Numeric x axis.</summary>
   public void setDefaultNumericXAxis( NumericXAxis axis )
   {
        numericAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Percentage x axis.</summary>
   public void setDefaultPercentageAxis( PercentageXAxis axis )
   {
        percentageAxis = axis;
        add( axis );
   }


   /// <summary> Sets the default Percentage x axis.</summary>
   public void setDefaultPercentageXAxis( PercentageXAxis axis )
   {
        percentageAxis = axis;
        add( axis );
   }



   /// <summary> Prepares the axes for drawing (see layoutAxes).</summary>
   public void prepareLayout()
   {
        layoutAxes();
   }

   /// <summary> Gets whether a visible axis lies on the bottom edge of the plot area.</summary>
   public boolean hasLowerEdge()
   {
        return hasVisibleBottomAxis();
   }

   /// <summary> Gets whether a visible axis lies on the top edge of the plot area.</summary>
   public boolean hasUpperEdge()
   {
        return hasVisibleTopAxis();
   }

   /// <summary> Gets the x axis of bar series: the default numeric axis.</summary>
   public XAxis getBarAxis()
   {
        return getDefaultNumericAxis();
   }

   /// <summary> Gets the alternate x axis of bar series: a second numeric axis, on top of the plot area.</summary>
   public XAxis getAlternateBarAxis()
   {
        XAxis barAxis = getBarAxis();
        for ( int i=0; i < axes.size(); i++ )
        {
            XAxis axis = (XAxis)axes.get(i);
            if ( axis != barAxis && axis instanceof NumericXAxis )
                return axis;
        }
        NumericXAxis alternate = new NumericXAxis();
        alternate.setAnchorType( XAxisAnchorType.TOP );
        add( alternate );
        return alternate;
   }

   /// <summary> Gets the secondary x axis: an axis other than the default one, or the default one.</summary>
   public XAxis getSecondaryAxis()
   {
        XAxis defaultAxis = getDefaultAxis();
        for ( int i=0; i < axes.size(); i++ )
        {
            XAxis axis = (XAxis)axes.get(i);
            if ( axis != defaultAxis )
                return axis;
        }
        return defaultAxis;
   }

   /// <summary> returns the number of the XAxes on the plotArea</summary>
   public int size() 
   {
       return axes.size();
   }
 

}
