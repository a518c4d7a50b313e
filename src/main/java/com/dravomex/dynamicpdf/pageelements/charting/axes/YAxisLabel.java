/*
 * Places and draws one y-axis tick label. drawLabel prepares the text, computes y from the value
 * passed in, turns an AUTOMATIC label position into a concrete one based on the axis anchor
 * (changing the axis setting itself), then picks one of five x calculations by label position and
 * draws the text centred at (x, y). Anchor values follow YAxisAnchorType (0 left, 1 right, 2
 * floating); an anchor value outside these makes every x helper return 0.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisLabel extends AxisLabel
{
	YAxisLabel(String text)
	{
		super(text);
	}

	YAxisLabel(String text, Font font, float fontSize, Color textColor)
	{
		super(text, font, fontSize, textColor);
	}
	/**
	 * Left and floating anchors end the text anchorOffset+labelOffset to the left of the plot
	 * area; right anchors start it the same distance past the right edge. Example: plot x 50, text
	 * width 20, anchor offset 5, label offset 3 give 50-(20+5+3) = 22.
	 */
	private float computeX(PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis)
	{
		int val = axis.getAnchorType().getValue();

		if(val==0)
		{
			
			return plotArea.getX()-(this.getTextWidth()+axis.getAnchorOffset(axis.getAnchorType())+axis.getLabelOffset());
		}
		else if(val==2)
		{
			return plotArea.getX()-(this.getTextWidth()+axis.getAnchorOffset(axis.getAnchorType())+axis.getLabelOffset());
		}
		else if(val==1)
		{
			return plotArea.getX()+plotArea.getWidth()+axis.getAnchorOffset(axis.getAnchorType())+axis.getLabelOffset();
		}
		return 0;
	}

	private float computeY(com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis, float value)
	{
		// Puts the label's vertical centre on the value's line. Example: y 100, height 400, scale
		// 0, step 40, value 2 and text height 10 give 500-0-80-5 = 415.
		return plotArea.getY()+plotArea.getHeight()-(axis.getScale() *axis.getStep()) -(axis.getStep() *value) -(this.getTextHeight()/2);
	}


	private float computeLeftX(PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis)
	{		

		int val = axis.getAnchorType().getValue();
		
		if(val==0)
		{
			return plotArea.getX()-(this.getTextWidth()+axis.getLabelOffset()+ axis.getAnchorOffset(axis.getAnchorType()));
		}
		else if(val==2)
		{
			return plotArea.getX()-(this.getTextWidth()+axis.getLabelOffset()+ axis.getAnchorOffset(axis.getAnchorType()));
		}
		else if(val==1)
		{
			// For right-anchored axes the anchor offset is left out, so the text ends just
			// labelOffset to the left of the plot area.
			return plotArea.getX()- (this.getTextWidth()+ axis.getLabelOffset());
		}
		return 0;
	}


	private float computeRightX(PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis)
	{
		int val = axis.getAnchorType().getValue();

		if(val==0)
		{
			// For left-anchored axes the anchor offset is left out, so the text starts labelOffset
			// past the plot's right edge.
			return plotArea.getX()+plotArea.getWidth()+axis.getLabelOffset();
		}
		else if(val==1)
		{
			return plotArea.getX()+plotArea.getWidth()+axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset();
		}
		else if(val==2)
		{
			return plotArea.getX()+plotArea.getWidth()+axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset();
		}
		return 0;
	}

	private float computeScaledLeftX(PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis)
	{
		int val = axis.getAnchorType().getValue();

		floating:
		{
			// Value 0 returns from the else branch. Value 1 falls out of the inner if to the
			// right-edge return. Value 2 breaks to the layout-based formula, and any other value
			// returns 0.
			if(val != 0)
			{
				if(val != 1)
				{
					if(val != 2)
					{
						return 0;
					}
					break floating;
				}
			}
			else
			{
				// Positions are measured from the plot's left edge plus the axis offset, with the
				// text ending anchorOffset+labelOffset before that point.
				return plotArea.getX()+ axis.getOffset() - (this.getTextWidth()+ axis.getAnchorOffset(axis.getAnchorType())+ axis.getLabelOffset());
			}
			return plotArea.getX()+plotArea.getWidth()+ axis.getOffset() - (this.getTextWidth()+ axis.getAnchorOffset(axis.getAnchorType())+ axis.getLabelOffset());
		}
		// Floating axis: the position follows the plot area layout
		return plotArea.getX()+ axis.getOffset() * (plotArea.getLayout().getSize() / plotArea.getLayout().getCount()) + plotArea.getLayout().getOrigin()* plotArea.getLayout().getSize() + plotArea.getLayout().getGap() * plotArea.getLayout().getSize() - (this.getTextWidth() + axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset());
	}

	private float computeScaledRightX(com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis)
	{
		int val = axis.getAnchorType().getValue();
		floating:
		{
			// Same branching as computeScaledLeftX, but the text starts anchorOffset+labelOffset
			// after the axis point instead of ending before it.
			if(val != 0)
			{
				if(val != 1)
				{
					if(val != 2)
					{
						return 0;
					}
					break floating;
				}
			}
			else
			{				
				return plotArea.getX()+ axis.getOffset() +(axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset());
			}
			return plotArea.getX()+plotArea.getWidth()+ axis.getOffset() +(axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset());
		}
		// Floating axis: the position follows the plot area layout
		return plotArea.getX()+ axis.getOffset() * (plotArea.getLayout().getSize() / plotArea.getLayout().getCount()) + plotArea.getLayout().getOrigin()* plotArea.getLayout().getSize() + plotArea.getLayout().getGap() * plotArea.getLayout().getSize() + (axis.getAnchorOffset(axis.getAnchorType()) + axis.getLabelOffset());
	}
	
	void drawLabel(PageWriter pageWriter, PlotArea plotArea, com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis axis, float fontSize)
	{
		this.prepare();
		// The fontSize argument is used here as the label's value along the axis, and it sets only
		// y.
		float y = this.computeY(plotArea, axis, fontSize);
		if(axis.getLabelPosition().getValue() == com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisLabelPosition.AUTOMATIC.getValue())
		{
			// These identity comparisons work because the anchor type has only its three constant
			// instances. The new position is stored on the axis, so later labels of the same axis
			// no longer see AUTOMATIC.
			if(axis.getAnchorType() == com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType.FLOATING||axis.getAnchorType() == com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType.LEFT)
			{
				axis.setLabelPosition(com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisLabelPosition.LEFT_OF_YAXIS);
			}
			if(axis.getAnchorType() == com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType.RIGHT)
			{
				axis.setLabelPosition(com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisLabelPosition.RIGHT_OF_YAXIS);
			}
		}
		float x = 0;
		int val = axis.getLabelPosition().getValue();
		if(val== YAxisLabelPosition.AUTOMATIC.getValue())
		{
			// Reached only if the position is still AUTOMATIC after the step above.
			x=this.computeX(plotArea, axis);
		}
		else if(val==YAxisLabelPosition.LEFT_OF_PLOTAREA.getValue())
		{
			x=this.computeLeftX(plotArea, axis);
		}
		else if(val==YAxisLabelPosition.RIGHT_OF_PLOTAREA.getValue())
		{
			x=	this.computeRightX(plotArea, axis);
		}
		else if(val==YAxisLabelPosition.LEFT_OF_YAXIS.getValue())
		{
			x=this.computeScaledLeftX(plotArea, axis);
		}
		else if(val==YAxisLabelPosition.RIGHT_OF_YAXIS.getValue())
		{
			x=this.computeScaledRightX(plotArea, axis);
		}		
		// The text is laid out within its own measured width and height and drawn centred at the
		// chosen point in the label's colour.
		this.getFont().getTextLines(this.getText().toCharArray(), this.getTextWidth(), this.getTextHeight(), this.getFontSize()).draw(pageWriter, x, y, TextAlign.CENTER, this.getTextColor(), false, false);
	}
}
