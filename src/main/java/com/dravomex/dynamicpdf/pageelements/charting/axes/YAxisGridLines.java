/*
 * Draws horizontal grid lines across a chart's plot area for a y-axis. drawGridLines first fills
 * in unset style, colour and interval from the axis, derives the pixel spacing from span, step and
 * interval, starts the line state with initGridLine, emits one drawLine per position in range, and
 * finishes with write_S. AxisSide value 0 draws every line in range. Value 1 leaves out positions
 * that fall on the axis's major grid lines, and any other value returns without drawing lines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.GridLines;

/**
 * Specifies grid lines parallel to the x-axis in a two-dimensional Cartesian coordinate system in a chart. 
 *
 */
public class YAxisGridLines extends GridLines
{
	/**
	 * Initializes a new instance of the YAxisGridLines class.
	 */
	public YAxisGridLines()
	{
	}
	/**
	 * Initializes a new instance of the YAxisGridLines class.
	 * @param interval A float value specifying the interval between grid lines parallel to the x-axis.
	 */
	public YAxisGridLines(float interval)
	{
		super(interval);
	}
	/**
	 * Only null style or colour and a non-positive interval are replaced, so explicitly set values
	 * survive. The object itself is changed, so later calls see the defaulted values. For side
	 * ZERO the interval defaults to the full axis span; for side ONE it defaults to half the span.
	 */
	private void applyDefaults(com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis, com.dravomex.dynamicpdf.pageelements.charting.axes.AxisSide axisSide)
	{
		if(this.lineStyle == null)
		{
			this.lineStyle = axis.getLineStyle();
		}
		if(this.color == null)
		{
			this.color = axis.getLineColor();
		}

		if(this.interval <= 0 && axisSide == com.dravomex.dynamicpdf.pageelements.charting.axes.AxisSide.ZERO)
		{
			this.interval = axis.getSpan();
		}
		if(this.interval <= 0 && axisSide == com.dravomex.dynamicpdf.pageelements.charting.axes.AxisSide.ONE)
		{
			this.interval = axis.getSpan()/2;
		}
	}
	
	void drawGridLines(com.dravomex.dynamicpdf.io.PageWriter pageWriter, com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis, int count, com.dravomex.dynamicpdf.pageelements.charting.axes.AxisSide axisSide)
	{
		applyDefaults(axis, axisSide);
		float spacing = 0;
		float span = axis.getSpan();
		float step = axis.getStep();
		// Worked example: span 10 and interval 5 give linesPerStep 2, and with step 40 the spacing
		// is 40/2 = 20 pixels between lines.
		float linesPerStep = (float)span/this.interval;
		spacing = (float)step/linesPerStep;
		float y = plotArea.getY();
		float height = plotArea.getHeight();
		float bottom = y+height;
		// baseY is where value zero sits: the plot bottom raised by scale steps, e.g. bottom 500,
		// step 40, scale 2 gives baseY 420.
		float scaleOffset = step*(float)axis.getScale();
		float baseY = bottom-scaleOffset; 
		initGridLine(pageWriter);
		minorLines:
		{
			switch(axisSide.getValue())
				{
					case 0 : 
					{
						int skipped = 0;
						int upperSkip = 0;
						
						if(linesPerStep>1)
						{
							skipped = (int)(linesPerStep-1);
						}
						int lowerSkip = 0;
						// The first or last line is skipped only at scale 0, and only when the
						// plot area's x axes report a lower or upper edge.
						if(axis.getScale()==0)
						{
							lowerSkip = (plotArea.getXAxes().hasLowerEdge()?1:0);
							upperSkip = (plotArea.getXAxes().hasUpperEdge()?1:0);
						}
						
						int line = lowerSkip;
						if(line < count*linesPerStep-upperSkip-skipped)
						{
							while(true)
							{
								float offset = ((float)line*spacing);
								// The offset check keeps every drawn line within (count-1) steps
								// above baseY, even when linesPerStep is fractional.
								if(offset <= (count-1)*(float)axis.getStep())
								{
									drawLine(pageWriter, plotArea.getX(), baseY-offset, plotArea.getX() + plotArea.getWidth(), baseY-offset);
								}
								line++;
								if(!(line < count*linesPerStep-upperSkip-skipped))
								{
									break;
								}
							}
						} 
						pageWriter.write_S();
						return;
					}
					case 1 :
							break minorLines;
					default:
						return;
			}
		}
		// Side ONE path; the bound uses the same skipped rule as side ZERO, but the edge skips
		// depend on whether major grid lines exist.
		int skipped = 0 ;
		if(linesPerStep>1)
		{
			skipped = (int)(linesPerStep-1);
		}
		float majorInterval = 0;
		int line = 0;
		int upperSkip = 0;

		// With major grid lines present the edge lines are always skipped
		if(axis.getMajorGridLines()!=null)
		{
			majorInterval = axis.getMajorGridLines().getInterval();
			upperSkip = 1;
			line = 1;
		}
		else
		{
			majorInterval = 0;
			if(axis.getScale()==0)
			{
				line = plotArea.getXAxes().hasLowerEdge()?1:0;
				upperSkip = plotArea.getXAxes().hasUpperEdge()?1:0;
			}
		}

		if(line < count*linesPerStep -upperSkip- skipped)
		{

			while(true)
			{
				float offset = (float)line*spacing;
				if(offset<=(count-1) * (float)axis.getStep())
				{
					if(majorInterval != 0)
					{
						if(!(((float)line* this.getInterval()) % majorInterval != 0))
						{
							if(majorInterval == 0 && offset <= (count-1) * axis.getStep())
							{

								drawLine(pageWriter, plotArea.getX(), baseY-offset, plotArea.getX() + plotArea.getWidth(), baseY-offset);
							}

						}
						else
						{
							drawLine(pageWriter, plotArea.getX(), baseY-offset, plotArea.getX() + plotArea.getWidth(), baseY-offset);
						}
					}
					else
					{
						// Without major grid lines, every line within range is drawn.
						if(majorInterval == 0 && offset <= (count-1) * axis.getStep())
						{
							drawLine(pageWriter, plotArea.getX(), baseY-offset, plotArea.getX() + plotArea.getWidth(), baseY-offset);
						}
					}
				}
				line++;
				if(!(line < count*linesPerStep -upperSkip- skipped))
				{
					break;
				}
			}

		}
		// Called once after all drawLine calls, so the whole set of lines is written out together.
		pageWriter.write_S();
	}
}
