/*
 * Draws the tick marks of one x axis as short lines on a page. drawTickMarks is the entry point:
 * it fills any unset style, width, colour and interval from the axis, then picks a baseline Y from
 * the anchor value and passes it, with the X origin, to one of two routines. drawTicks handles
 * side 0, and drawIntervalTicks handles side 1 and can skip positions taken by major ticks. Both
 * routines replace an AUTOMATIC position with a fixed one, stored back in the position field, draw
 * one line per tick and end with a single stroke. The static XAxis.alternateFlow flag changes
 * control flow throughout: when it is set, switch cases fall through and the do-while loops run at
 * least once.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents tick marks on an x axis.
 *
 *
 */
public class XAxisTickMarks extends TickMarks
{
    /**
     * XAxisTickMarks constructor
     */
    public XAxisTickMarks() 
    {
        super( );
    }


    /**
     * XAxisTickMarks constructor
     */
    public XAxisTickMarks( float length )  
    {
        super( length );
    }


    /// <summary> Starting X position of tick marks.</summary>
    private float computeXOrigin( PlotArea plotArea, XAxis xAxis ) 
    {
        // Shifts the first tick right by the axis start offset, counted in intervals: with 40
        // points per interval and a start offset of 0.5, the origin is 20 points right of the plot
        // area's left edge.
        return plotArea.getX() + xAxis.getIntervalPoints() * xAxis.getStartOffset();
    }


    /// <summary> Draws a tick mark at each tick interval.</summary>
    private void drawTicks(PageWriter writer, XAxis xAxis, int series, float xOrigin, float yOrigin)
    {
        boolean tag = XAxis.alternateFlow;
        // Number of tick steps per axis interval: an axis interval of 10 with a tick interval of 5
        // gives 2.
        float interval = xAxis.getAxisInterval() / getInterval();
        // Points between adjacent ticks: with 40 points per axis interval and 2 steps, the ticks
        // are 20 points apart.
        float numPoints = xAxis.getIntervalPoints() / interval;
        int index = 0;
        // Ticks left off the end when several fall in one interval: 2 steps per interval gives 1,
        // and 1 step or fewer gives 0.
        int start = interval > 1 ? (int)(interval - 1) : 0;
        float halfWidth = xAxis.getLineWidth() / 2;

        // The line style is set once before any line is drawn, and write_S at the end emits one
        // stroke for all of them.
        applyLineStyle(writer);
        // AUTOMATIC is replaced in the position field itself, so the resolved position stays for
        // later draws and for getPosition. Anchor value 1 gives ABOVE, and 0 and 2 give BELOW. Any
        // other anchor value leaves AUTOMATIC, and no case below draws it.
        if(position.getValue() == XAxisTickMarksPosition.AUTOMATIC.getValue()) 
        {
            if(xAxis.getAnchorType().getValue() == 1)
            {
                position = XAxisTickMarksPosition.ABOVE;
            }
            if(xAxis.getAnchorType().getValue() == 0) 
            {
                position = XAxisTickMarksPosition.BELOW;
            }
            else
            {
                if(xAxis.getAnchorType().getValue() == 2)
                {
                    position = XAxisTickMarksPosition.BELOW;
                } 
            }
        }
        // Tick count: with 3 series, 2 steps per interval and 1 left off, end is 5, so ticks sit
        // at index 0 to 4, at offsets 0, 20, 40, 60 and 80 points.
        float end = series * interval - start;
        // The cases follow the ABOVE, BELOW and ACROSS values. Y grows downward here, since the
        // bottom baseline is Y plus height.
        switch(position.getValue()) 
        {
            case 0 : 
                // With alternateFlow unset, nothing is drawn when end is zero or less. With it
                // set, the do-while draws at least one tick.
                if(!(tag || index < end))
                {
                    break;
                } 
                do 
                {
                    float x = xOrigin + index * numPoints;
                    // ABOVE: the line runs from length above the baseline to half the axis line
                    // width below it, so it reaches the far edge of the axis line.
                    drawLine(writer, x, yOrigin - length, x, yOrigin + halfWidth);
                } while(++index < end);
                break;

            case 1 : 
                if(!(tag || index < end))
                {
                    break;
                } 
                do 
                {
                    float x = xOrigin + index * numPoints;
                    // BELOW: the line runs from half the line width above the baseline to length
                    // below it.
                    drawLine(writer, x, yOrigin - halfWidth, x, yOrigin + length);
                } while(++index < end);
                break;

            case 2 : 
                if(!(tag || index < end))
                {
                    break;
                } 
                do 
                {
                    float x = xOrigin + index * numPoints;
                    // ACROSS: the line is centred on the baseline, half the length each way.
                    drawLine(writer, x, yOrigin + length / 2, x, yOrigin - length / 2);
                } while(++index < end);
                break;
        }
        
        writer.write_S();
    }


    /// <summary> Sets some default values if provided values are zero.</summary>
    private void applyAxisDefaults( XAxis xAxis, AxisSide axisSide )
    {
        // Each unset property is copied from the axis line, so tick marks match the axis unless
        // they are configured.
        if (getLineStyle() == null)
            setLineStyle( xAxis.getLineStyle() );

        if (getWidth() <= 0)
            setWidth( xAxis.getLineWidth() );

        if (getColor() == null)
            setColor( xAxis.getLineColor() );

        // Side ZERO takes the full axis interval. Without alternateFlow the method returns here,
        // before the side ONE rule.
        if (getInterval() <= 0)
            if(axisSide == AxisSide.ZERO)
            {
                setInterval( xAxis.getAxisInterval() );
                if(!XAxis.alternateFlow)
                {
                    return;
                } 
            } 
        if (getInterval() <= 0)
            if(axisSide == AxisSide.ONE)
            {
                // Side ONE defaults to half the axis interval: an axis interval of 10 gives ticks
                // every 5. Values set here persist for every later draw.
                setInterval( xAxis.getAxisInterval() / 2 );
            }
    }


    /// <summary> Starting Y position of tick marks.</summary>
    private float computeBottomY( PlotArea plotArea, XAxis xAxis ) 
    {
        // Baseline at the plot area's bottom edge, moved up by the axis offset.
        return plotArea.getY() + plotArea.getHeight() - xAxis.getOffset();
    }


    /// <summary> Draws the intermediate tick marks for each interval.</summary>
    private void drawIntervalTicks(PageWriter writer, XAxis xAxis, int series, float xOrigin, float yOrigin)
    {
        boolean tag = XAxis.alternateFlow;
        float interval = xAxis.getAxisInterval() / this.getInterval();
        float numPoints = xAxis.getIntervalPoints() / interval;
        float halfWidth = xAxis.getLineWidth() / 2;
        int index = 0;
        int start = interval > 1 ? (int)(interval - 1) : 0;
        // Stays 0 when the axis has no major tick marks, which turns off the skipping below.
        float majorTickInterval = 0;
        int majorLimit = 0;
        if(xAxis.getMajorTickMarks() != null) 
        {
            majorTickInterval = xAxis.getMajorTickMarks().getInterval();
            // Without alternateFlow, the presence of major ticks starts the loop at index 1 and
            // drops one position from the end, so the origin position is not drawn here.
            if(!tag) 
            {
                majorLimit = 1;
                index = 1;
            } 
        } 

        applyLineStyle(writer);
        if(position.getValue() == XAxisTickMarksPosition.AUTOMATIC.getValue()) 
        {
            if(xAxis.getAnchorType().getValue() == 1) 
            {
                position = XAxisTickMarksPosition.ABOVE;
            }
            if(xAxis.getAnchorType().getValue() == 0) 
            {
                position = XAxisTickMarksPosition.BELOW;
            }
            else
            {
                if(xAxis.getAnchorType().getValue() == 2)
                {
                    position = XAxisTickMarksPosition.BELOW;
                } 
            }
        }
        // Example: 3 series, 2 steps, 1 left off and a major limit of 1 give an end of 4, so
        // indexes 1 to 3 are visited.
        float end = series * interval - majorLimit - start;
        switch(position.getValue()) 
        {
            case 0 : 
                if(!(tag || index < end))
                {
                    break;
                } 
                do 
                {
                    // Example: with a tick interval of 2 and a major interval of 10, index 5 gives
                    // 10 % 10 = 0 and is skipped, while index 4 gives 8 and is drawn. The test
                    // uses the floating-point remainder.
                    if(majorTickInterval != 0) 
                    {
                        // skip positions where a major tick mark is drawn
                        if(getInterval() * index % majorTickInterval != 0) 
                        {
                            float x = xOrigin + index * numPoints;
                            drawLine(writer, x, yOrigin - length, x, yOrigin + halfWidth);
                        }
                    }
                    // With no major ticks, every visited position gets a line.
                    if(majorTickInterval == 0) 
                    {
                        float x = xOrigin + index * numPoints;
                        drawLine(writer, x, yOrigin - length, x, yOrigin + halfWidth);
                    }
                } while(++index < end);
            break;

            case 1 : 
            if(!(tag || index < end))
            {
                break;
            } 
            do 
            {
                if(majorTickInterval != 0) 
                {
                    // skip positions where a major tick mark is drawn
                    if(getInterval() * index % majorTickInterval != 0) 
                    {
                        float x = xOrigin + index * numPoints;
                        drawLine(writer, x, yOrigin - halfWidth, x, yOrigin + length);
                    }
                }
                if(majorTickInterval == 0) 
                {
                    float x = xOrigin + index * numPoints;
                    drawLine(writer, x, yOrigin - halfWidth, x, yOrigin + length);
                }
            } while(++index < end);
            break;

            case 2 : 
            if(!(tag || index < end))
            {
                break;
            } 
            do 
            {
                if(majorTickInterval != 0) 
                {
                    // skip positions where a major tick mark is drawn
                    if(getInterval() * index % majorTickInterval != 0) 
                    {
                        float x = xOrigin + index * numPoints;
                        drawLine(writer, x, yOrigin + length / 2, x, yOrigin - length / 2);
                    }
                }
                if(majorTickInterval == 0) 
                {
                    float x = xOrigin + index * numPoints;
                    drawLine(writer, x, yOrigin + length / 2, x, yOrigin - length / 2);
                }
            } while(++index < end);
            break;
        }
        
        writer.write_S();
    }


    /// <summary> Starting Y position tick marks.</summary>
    private float computeTopY( PlotArea plotArea, XAxis xAxis )
    {
        // Baseline at the plot area's top edge, moved by the axis offset.
        return plotArea.getY() - xAxis.getOffset();
    }


    /// <summary> Ending Y location of tick marks.</summary>
    private float computeFarY( PlotArea plotArea, XAxis xAxis )
    {
        // Converts the axis offset from y-axis units to points using the primary y axis's points
        // per unit, then subtracts that axis's start and end offsets in intervals. Example: height
        // 200, offset 5, 20 points per interval of 10 and offsets summing to 1 give 200 - 10 - 20
        // = 170 points below the top.
        return plotArea.getY() + plotArea.getHeight() - xAxis.getOffset() * 
            ( plotArea.getPrimaryYAxis().getIntervalPoints() / plotArea.getPrimaryYAxis().getAxisInterval() ) - 
            plotArea.getPrimaryYAxis().getEndOffset() * plotArea.getPrimaryYAxis().getIntervalPoints() -
            plotArea.getPrimaryYAxis().getStartOffset() * plotArea.getPrimaryYAxis().getIntervalPoints();
    }


    /// <summary> Calculates the positioning offset of the tick mark.</summary>
    float computeAnchorOffset( XAxisAnchorType anchor ) 
    {
        boolean tag = XAxis.alternateFlow;
        float value = 0;
        // For BOTTOM or FLOATING anchors, the result is 0 for ABOVE, length for BELOW and half the
        // length for ACROSS. AUTOMATIC leaves it at 0.
        if(anchor == XAxisAnchorType.BOTTOM || anchor == XAxisAnchorType.FLOATING) 
        {
            int header = 0;
            switch(position.getValue()) 
            {
                case 0 : 
                header = 1;
                break;

                case 1 : 
                header = 1;
                if(!tag)
                {
                    break;
                } 
                case 2 : 
                header = 1;
                break;
            }
            if(header != 0) 
            {
                // With alternateFlow set, these cases fall through to the last assignment, so any
                // of the three positions gives length / 2.
                switch(position.getValue()) 
                {
                    case 0 : 
                    value = 0;
                    if(!tag)
                    {
                        break;
                    } 
                    case 1 : 
                    value = length;
                    if(!tag)
                    {
                        break;
                    } 
                    case 2 : 
                    value = length / 2;
                    break;
                }
            } 
        } 
        // TOP mirrors the rule above: length for ABOVE, 0 for BELOW and half for ACROSS.
        if(anchor == XAxisAnchorType.TOP) 
        {
            int header = 0;
            switch(position.getValue()) 
            {
                case 0 : 
                header = 1;
                if(!tag)
                {
                    break;
                } 
                case 1 : 
                header = 1;
                if(!tag)
                {
                    break;
                } 
                case 2 : 
                header = 1;
                break;
            }
            if(header != 0) 
            {
                switch(position.getValue()) 
                {
                    case 0 : 
                    value = length;
                    if(!tag)
                    {
                        break;
                    } 
                    case 1 : 
                    value = 0;
                    if(!tag)
                    {
                        break;
                    } 
                    case 2 : 
                    value = length / 2;
                    break;
                }
            } 
        } 
        return value;
    }


    /// <summary> Writes the tick marks.</summary>
    void drawTickMarks( PageWriter writer, PlotArea plotArea, XAxis xAxis, int series, AxisSide axisSide )
    {
        boolean tag = XAxis.alternateFlow;
        // Defaults are filled first because both draw routines divide by getInterval.
        applyAxisDefaults( xAxis, axisSide );
        int anchor = xAxis.getAnchorType().getValue();
        // Anchor values other than 0, 1 and 2 draw nothing.
        if(anchor != 0 && anchor != 1 && anchor != 2)
        {
            return;
        }
        // Anchor 0 uses the bottom baseline. With alternateFlow set, side 0 also falls through to
        // the interval ticks, and control goes on to the top and far baselines.
        if(anchor == 0) 
        {
            switch(axisSide.getValue()) 
            {
                case 0 : 
                drawTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeBottomY( plotArea, xAxis ) );
                if(!tag)
                {
                    break;
                } 
                case 1 : 
                drawIntervalTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeBottomY( plotArea, xAxis ) );
                break;
            }
            if(!tag)
            {
                return;
            } 
        } 
        // Reached for anchor 1, or for any anchor when alternateFlow is set: ticks on the top
        // baseline.
        if(anchor != 2) 
        {
            switch(axisSide.getValue()) 
            {
                case 0 : 
                drawTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeTopY( plotArea, xAxis ) );
                if(!tag)
                {
                    break;
                } 
                case 1 : 
                drawIntervalTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeTopY( plotArea, xAxis ) );
                break;
            }
            if(!tag)
            {
                return;
            } 
        } 
        // Reached for anchor 2: ticks on the baseline from computeFarY.
        switch(axisSide.getValue()) 
        {
            case 0 : 
            drawTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeFarY( plotArea, xAxis ) );
            if(!tag)
                break;
            case 1 : 
            drawIntervalTicks( writer, xAxis, series, computeXOrigin( plotArea, xAxis ), computeFarY( plotArea, xAxis ) );
            break;
        }
    }

    /**
     * Starts as AUTOMATIC, and the draw routines overwrite it with the resolved position.
     */
    private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

    /// <summary> Gets/sets the XAxisTickMarksPosition for the XAxisTickMarks</summary> 
    public XAxisTickMarksPosition getPosition() 
    {
        return position;
    }

    /// <summary> Gets/sets the XAxisTickMarksPosition for the XAxisTickMarks</summary> 
    public void setPosition( XAxisTickMarksPosition position ) 
    {
        // Setting AUTOMATIC again makes the next draw resolve it from the axis anchor.
        this.position = position;
    }
}
