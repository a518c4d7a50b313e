package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents the title of a chart or axis.
 *
 */
public class Title  {

	private Label label;
	private String text;

	private float width= Float.MAX_VALUE;
	private float height= Float.MAX_VALUE;
	private Align align= Align.CENTER;

    private float topPadding= 2;
    private float bottomPadding= 2;
    private float rightPadding= 0;
    private float leftPadding= 0;

    private Color textColor;
    private Font font;
    private float fontSize;
    private TextLineList textLines;

/**
 * Initializes a new instance of the <code>Title</code> object.
 *
 * @param text The title.
 */
   public Title(String text) {
     this.text= text;
	}

   /**
    * Initializes a new instance of the <code>Title</code> object.
    *
    * @param text The title.
	* @param color The title <code>Color</code> object.
    */
	  public Title(String text, Color color) {
	    this.text= text;
	    textColor= color;
	 }

	  /**
	   * Initializes a new instance of the <code>Title</code> object.
	   *
	   * @param text The title.
	   * @param font The title <code>Font</code> object.
	   * @param fontSize The title font size.
	   */
	  public Title(String text, Font font, float fontSize) {
	    this.text= text;
	    this.font= font;
	    this.fontSize= fontSize;
	  }

	  /**
	   * Initializes a new instance of the <code>Title</code> object.
	   *
	   * @param text The title.
	   * @param font The title <code>Font</code> object.
 	   * @param fontSize The title font size.
 	   * @param color The title <code>Color</code> object.
 	   */
	  public Title(String text, Font font, float fontSize, Color color) {
	    this.text= text;
	    this.font= font;
	    this.fontSize= fontSize;
	    textColor= color;
	  }

    /**
     * Computes the top of the title placed outside an X axis, depending on the axis anchor.
     */
    private float computeXAxisTopY( PlotArea pageArea, XAxis axis )
    {
        float top =0;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
        case 2:
            top= pageArea.getY() + pageArea.getHeight() + axis.getTrailingExtent();
            if (PlotAreaElement.alternateFlow)
                top= pageArea.getY() - axis.getLeadingExtent() - height;
            break;
        case 1:
            top= pageArea.getY() - axis.getLeadingExtent() - height;
            break;
        }
        return top;
    }

    /**
     * Computes the left of the title placed outside a Y axis, depending on the axis anchor.
     */
    private float computeYAxisLeftX( PlotArea pageArea, YAxis axis )
    {
        float left =0;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
        case 2:
            left= pageArea.getX() - axis.getLeadingExtent() - height ;
            if (PlotAreaElement.alternateFlow)
                left= pageArea.getX() + pageArea.getWidth() + axis.getTrailingExtent();
            break;
        case 1:
            left= pageArea.getX() + pageArea.getWidth() + axis.getTrailingExtent();
            break;
        }
        return left;
    }

    /**
     * Lays out the title text and draws it horizontally at the given position.
     * @param page The page writer.
     * @param left The left position.
     * @param top The top position.
     * @param width The available width, used when no width is set.
     */
    private void drawLines( PageWriter page, float left, float top, float width )
    {
    	TextAlign textAlign = TextAlign.CENTER;

        if (this.width == Float.MAX_VALUE)
            textLines= font.getTextLines(text.toCharArray(), width - leftPadding - rightPadding, height, fontSize);
        if (this.width != Float.MAX_VALUE || PlotAreaElement.alternateFlow)
            textLines= font.getTextLines(text.toCharArray(), this.width - leftPadding - rightPadding, height, fontSize);

        if (align == Align.LEFT)
        	textAlign = TextAlign.LEFT;
        if (align == Align.RIGHT)
            textAlign = TextAlign.RIGHT;
        if (align == Align.CENTER)
            textAlign = TextAlign.CENTER;

        textLines.draw(page,left,top, textAlign, textColor, false, false);
    }

    /**
     * Computes the Y position of the title placed inside the plot area next to an X axis.
     */
    private float computeXAxisLabelY( PlotArea pageArea, XAxis axis )
    {
        float y = 0.0f;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
            y = pageArea.getY() + pageArea.getHeight() + axis.getInnerExtent() - axis.getOffset();
            if (!PlotAreaElement.alternateFlow)
                break;

        case 1:
            y = pageArea.getY() + axis.getInnerExtent() - axis.getOffset();
            if (!PlotAreaElement.alternateFlow)
                break;

        case 2:
            y = pageArea.getY() +
                pageArea.getHeight() -
                axis.getOffset()*(pageArea.getVerticalMapper().getPlotRange()/pageArea.getVerticalMapper().getValueRange()) -
                pageArea.getVerticalMapper().getEndFraction()*pageArea.getVerticalMapper().getPlotRange() -
                pageArea.getVerticalMapper().getBaseFraction()*pageArea.getVerticalMapper().getPlotRange() +
                axis.getInnerExtent();
            break;
        }
        return y;
    }

    /**
     * Computes the X position of the title placed inside the plot area next to a Y axis.
     */
    private float computeYAxisLabelX( PlotArea pageArea, YAxis axis )
    {
        float x = 0.0f;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
            x = pageArea.getX() + axis.getOffset() - (height+axis.getInnerExtent());
            if (!PlotAreaElement.alternateFlow)
                break;

        case 1:
            x = pageArea.getX() + pageArea.getWidth() + axis.getOffset() - (height+axis.getInnerExtent());
            if (!PlotAreaElement.alternateFlow)
                break;

        case 2:
	        x = pageArea.getX() +
	            axis.getOffset()*(pageArea.getHorizontalMapper().getPlotRange()/pageArea.getHorizontalMapper().getValueRange()) +
	            pageArea.getHorizontalMapper().getStartFraction()*pageArea.getHorizontalMapper().getPlotRange() +
	            pageArea.getHorizontalMapper().getBaseFraction()*pageArea.getHorizontalMapper().getPlotRange()  - (height+axis.getInnerExtent());
            break;
        }
        return x;
    }

    /**
     * Draws the title as a label rotated by 270 degrees.
     * @param page The page writer.
     * @param x The X position.
     * @param y The Y position.
     * @param pageAreaHeight The available length, used when no width is set.
     */
    private void drawRotatedLabel( PageWriter page, float x, float y, float pageAreaHeight )
    {
        TextAlign textAlign = TextAlign.CENTER;

        if (this.align == Align.LEFT)
        	textAlign = TextAlign.LEFT;
        if (this.align == Align.RIGHT)
            textAlign = TextAlign.RIGHT;
        if (this.align == Align.CENTER)
            textAlign = TextAlign.CENTER;

        if (this.width == Float.MAX_VALUE)
        {
            label = new Label(text, x,y, pageAreaHeight-leftPadding-rightPadding, height, font, fontSize, textAlign, textColor);
            if (!PlotAreaElement.alternateFlow)
            {
                label.setAngle(270.0f);
                label.draw(page);
                return;
            }
        }
        label = new Label(text, x,y, width-leftPadding-rightPadding, height, font, fontSize, textAlign, textColor);
        label.setAngle(270.0f);
        label.draw(page);
    }

    /**
     * Computes the Y position of the title placed inside the plot area above an X axis.
     */
    private float computeXAxisBottomY( PlotArea pageArea, XAxis axis )
    {
        float bottom = 0;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
            bottom= pageArea.getY() + pageArea.getHeight() - axis.getInnerExtent() -height -axis.getOffset();
            if (!PlotAreaElement.alternateFlow)
                break;
        case 1:
            bottom= pageArea.getY() - axis.getInnerExtent() -height -axis.getOffset();
            if (!PlotAreaElement.alternateFlow)
                break;
        case 2:
            bottom = pageArea.getY() + pageArea.getHeight() - axis.getOffset()*(pageArea.getVerticalMapper().getPlotRange()/pageArea.getVerticalMapper().getValueRange()) -
            pageArea.getVerticalMapper().getEndFraction()*pageArea.getVerticalMapper().getPlotRange() - pageArea.getVerticalMapper().getBaseFraction()*pageArea.getVerticalMapper().getPlotRange() - axis.getInnerExtent() -height;
            break;
        }
        return bottom;
    }

    /**
     * Computes the X position of the title placed inside the plot area right of a Y axis.
     */
    private float computeYAxisRightX( PlotArea pageArea, YAxis axis )
    {
        float right = 0;

        switch (axis.getAnchorType().getValue())
        {
        case 0:
            right= pageArea.getX() + axis.getOffset() + axis.getInnerExtent();
            if (!PlotAreaElement.alternateFlow)
                break;
        case 1:
            right= pageArea.getX() + pageArea.getWidth() + axis.getOffset() + axis.getInnerExtent();
            if (!PlotAreaElement.alternateFlow)
                break;
        case 2:
            right = pageArea.getX() + axis.getOffset()*(pageArea.getHorizontalMapper().getPlotRange()/pageArea.getHorizontalMapper().getValueRange()) +
            pageArea.getHorizontalMapper().getStartFraction()*pageArea.getHorizontalMapper().getPlotRange() +
            pageArea.getHorizontalMapper().getBaseFraction()*pageArea.getHorizontalMapper().getPlotRange() + axis.getInnerExtent();
            break;
        }
        return right;
    }

/**
 * Gets the height of the title including its top and bottom padding.
 * @return The title height.
 */
  public float measureHeight()
  {
          if (height == Float.MAX_VALUE)
          {
            textLines= font.getTextLines(text.toCharArray(), width, height, fontSize);
            height= textLines.getRequiredHeight(0);
          }

          return height + topPadding + bottomPadding;

  }

  /**
   * Gets the height the title needs, including its top and bottom padding.
   * @return The required height.
   */
  public float getRequiredHeight()
  {
          return measureHeight();
  }

    void drawInChart( PageWriter page,
                                Chart chart,
                                TitleAnchor titleAnchor,
                                float top,  boolean isTop )
    {
    	float localWidth = 0;

		if (width == Float.MAX_VALUE)
		{
			localWidth = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
            if (PlotAreaElement.alternateFlow)
                localWidth = width - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
		}
		else
		{
			localWidth = width - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
		}
        textLines= font.getTextLines(text.toCharArray(), localWidth, height, fontSize);
      switch (align.getValue())
      {
        case 0:

          if (titleAnchor.getValue() == 4)
          {
            if (isTop)
            {
              textLines.draw(page,
                             chart.getX()+chart.getLeftPadding()+leftPadding,
                             chart.getY()+chart.getTopPadding()+top,
                             TextAlign.LEFT,
                             textColor,
                             false,
                             false);
            if (!PlotAreaElement.alternateFlow)
                return;
            }
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY()+chart.getTopPadding()+top+topPadding,
                           TextAlign.LEFT,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          if (isTop)
          {
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY() +
                           chart.getHeight() -
                           (top + height + chart.getBottomPadding()),
                           TextAlign.LEFT,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          textLines.draw(page,
                         chart.getX()+chart.getLeftPadding()+leftPadding,
                         chart.getY() +
                         chart.getHeight() -
                         (top + height + chart.getBottomPadding() + bottomPadding),
                         TextAlign.LEFT,
                         textColor, false, false);
          if (!PlotAreaElement.alternateFlow)
              return;

        case 1:
          if (titleAnchor.getValue() == 4)
          {
            if (isTop)
            {
              textLines.draw(page,
                             chart.getX()+chart.getLeftPadding()+leftPadding,
                             chart.getY()+chart.getTopPadding()+top,
                             TextAlign.CENTER,
                             textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
            }
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY()+chart.getTopPadding()+top+topPadding,
                           TextAlign.CENTER,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          if (isTop)
          {
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY() +
                           chart.getHeight() -
                           (top + height + chart.getBottomPadding()),
                           TextAlign.CENTER,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          textLines.draw(page,
                         chart.getX()+chart.getLeftPadding()+leftPadding,
                         chart.getY() +
                         chart.getHeight() -
                         (top + height + chart.getBottomPadding() + bottomPadding),
                         TextAlign.CENTER,
                         textColor, false, false);
          if (!PlotAreaElement.alternateFlow)
              return;

        case 2:
          if (titleAnchor.getValue() == 4)
          {
            if (isTop)
            {
              textLines.draw(page,
                             chart.getX()+chart.getLeftPadding()+leftPadding,
                             chart.getY()+chart.getTopPadding()+top,
                             TextAlign.RIGHT,
                             textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
            }
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY()+chart.getTopPadding()+top+topPadding,
                           TextAlign.RIGHT,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          if (isTop)
          {
            textLines.draw(page,
                           chart.getX()+chart.getLeftPadding()+leftPadding,
                           chart.getY() +
                           chart.getHeight() -
                           (top + height + chart.getBottomPadding()),
                           TextAlign.RIGHT,
                           textColor, false, false);
            if (!PlotAreaElement.alternateFlow)
                return;
          }
          textLines.draw(page,
                         chart.getX()+chart.getLeftPadding()+leftPadding,
                         chart.getY() +
                         chart.getHeight() -
                         (top + height + chart.getBottomPadding() + bottomPadding),
                         TextAlign.RIGHT,
                         textColor, false, false);
      }
    }

    void drawAtPlotArea( PageWriter page, PlotArea pageArea, TitleAnchor titleAnchor, float anchorY, float seriesTitlePadding )
    {

        if (this.height == Float.MAX_VALUE)
          {
            measureHeight();
          }
      switch (titleAnchor.getValue())
      {
        case 0:
          drawLines(page, pageArea.getX() + leftPadding, pageArea.getY() - anchorY - height - bottomPadding - seriesTitlePadding, pageArea.getWidth());
          if (!PlotAreaElement.alternateFlow)
              return;
        case 1:
          drawLines(page, pageArea.getX() + leftPadding, pageArea.getY() + pageArea.getHeight() + anchorY + topPadding + seriesTitlePadding, pageArea.getWidth());
      }
    }

/**
 * Draws the title of the X axis.
 * @param page The page writer.
 * @param pageArea The plot area.
 * @param axis The X axis.
 * @param value The distance between the title and the axis.
 */
void drawForXAxis( PageWriter page, PlotArea pageArea, XAxis axis, float value )
{

        float labelY = 0;

 	float labelX = pageArea.getX() + leftPadding;

    switch (axis.getTitlePosition().getValue())
    {
    case 0:
        labelY = pageArea.getY() + pageArea.getHeight() + axis.getTrailingExtent() + topPadding + value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 1:
        labelY = pageArea.getY() - axis.getLeadingExtent() - height - bottomPadding - value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 2:
        labelY = computeXAxisLabelY( pageArea, axis ) + topPadding + value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 3:
        labelY = computeXAxisBottomY( pageArea, axis ) - bottomPadding - height - value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 4:
        labelY = computeXAxisTopY( pageArea, axis );

        if ( axis.getAnchorType() == XAxisAnchorType.TOP )
        {
            labelY = labelY - value - bottomPadding;
            if (PlotAreaElement.alternateFlow)
            {
                labelY = labelY + value;
                labelY = labelY + topPadding;
            }
        }
        else {
            labelY = labelY + value;
            labelY = labelY + topPadding;
        }

        break;

    default:
        labelY= 0;
        break;
    }

    drawLines(page, labelX, labelY, pageArea.getWidth());
}

/**
 * Draws the rotated title of the Y axis.
 * @param page The page writer.
 * @param pageArea The plot area.
 * @param axis The Y axis.
 * @param value The distance between the title and the axis.
 */
void drawForYAxis( PageWriter page, PlotArea pageArea, YAxis axis, float value )
{

    float labelX = 0;
    float labelY = pageArea.getY() + pageArea.getHeight() - leftPadding;
    switch (axis.getTitlePosition().getValue())
    {
    case 0:
        labelX = pageArea.getX() - axis.getLeadingExtent() - height - bottomPadding - value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 1:
        labelX = pageArea.getX() + pageArea.getWidth() + axis.getTrailingExtent() + bottomPadding + value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 2:
        labelX = computeYAxisLabelX( pageArea, axis ) - bottomPadding - value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 3:
        labelX = computeYAxisRightX( pageArea, axis ) + bottomPadding + value;
        if (!PlotAreaElement.alternateFlow)
            break;

    case 4:
        labelX = computeYAxisLeftX( pageArea, axis );
        if ( axis.getAnchorType() == YAxisAnchorType.RIGHT  )
        {
            labelX = labelX + value + bottomPadding;
            if (PlotAreaElement.alternateFlow)
            {
                labelX = labelX - value;
                labelX = labelX - bottomPadding;
            }
        }
        else {
            labelX = labelX - value;
            labelX = labelX - bottomPadding;
        }

        break;

    default:
        labelX = 0;
        break;
    }

    drawRotatedLabel( page,
                      labelX,
                      labelY,
                      pageArea.getHeight() );
}


    public void applyChartDefaults( Chart chart )
    {
        if (font == null)
        {
           font= chart.getFont();
        }

        if (fontSize <= 0)
        {
           fontSize=  chart.getFontSize();
        }

        if (textColor == null)
        {
           textColor= chart.getTextColor();
        }

    }

    /**
     * Gets the title <code>Align</code> object of the <code>Title</code>.
     * @return The <code>Align</code> object.
     */

            public Align getAlign()  {
            return this.align;
            }

    /**
     * Gets the bottom padding of the <code>Title</code>.
     * @return The bottom padding.
     */

            public float getBottomPadding()  {
            return this.bottomPadding;
            }

    /**
     * Gets the font of the <code>Title</code>.
     * @return The <code>Font</code> object.
     */

            public Font getFont()  {
            return this.font;
            }

    /**
     * Gets the font size of the <code>Title</code>.
     * @return The font size.
     */

            public float getFontSize()  {
            return this.fontSize;
            }

    /**
     * Gets the height of the <code>Title</code>.
     * @return The height.
     */

            public float getHeight()  {
            return this.height;
            }

    /**
     * Gets the left padding of the <code>Title</code>.
     * @return The left padding.
     */

            public float getLeftPadding()  {
            return this.leftPadding;
            }

    /**
     * Gets the right padding of the <code>Title</code>.
     * @return The right padding.
     */

            public float getRightPadding()  {
            return this.rightPadding;
            }

    /**
     * Gets the text color of the <code>Title</code>.
     * @return The <code>Color</code> object.
     */

            public Color getTextColor()  {
            return this.textColor;
            }

    /**
     * Gets the text of the title.
     * @return The title text.
     */

            public String getTitle()  {
            return this.text;
            }

    /**
     * Gets the top padding of the <code>Title</code>.
     * @return The top padding.
     */

            public float getTopPadding()  {
            return this.topPadding;
            }

    /**
     * Gets the width of the <code>Title</code>.
     * @return The width.
     */

            public float getWidth()  {
            return this.width;
            }

    /**
     * Sets the title <code>Align</code> object of the <code>Title</code>.
     * @param align The <code>Align</code> object.
     */

            public void setAlign( Align align )  {
            this.align= align;
            }

    /**
     * Sets the bottom padding of the <code>Title</code>.
     * @param padding The bottom padding. Default, 2.
     */

            public void setBottomPadding( float padding )  {
            this.bottomPadding= padding;
            }

    /**
     * Sets the font of the <code>Title</code>.
     * @param font The <code>Font</code> object.
     */

            public void setFont( Font font )  {
            this.font= font;
            }

    /**
     * Sets the font size of the <code>Title</code>.
     * @param size The font size.
     */

            public void setFontSize( float size )  {
            this.fontSize= size;
            }

    /**
     * Sets the height of the <code>Title</code>.
     * @param height The height.
     */

            public void setHeight( float height )  {
            this.height= height;
            }

    /**
     * Sets the left padding of the <code>Title</code>.
     * @param padding The left padding. Default, 0.
     */

            public void setLeftPadding( float padding )  {
            this.leftPadding= padding;
            }

    /**
     * Sets the right padding of the <code>Title</code>.
     * @param padding The right padding. Default, 0.
     */

            public void setRightPadding( float padding )  {
            this.rightPadding= padding;
            }

    /**
     * Sets the text color of the <code>Title</code>.
     * @param color The <code>Color</code> object.
     */

            public void setTextColor( Color color )  {
            this.textColor= color;
            }

    /**
     * Sets the text of the <code>Title</code>.
     * @param text The title text.
     */

            public void setTitle( String text )  {
            this.text= text;
            }

    /**
     * Sets the top padding of the <code>Title</code>.
     * @param padding The top padding. Default, 2.
     */

            public void setTopPadding( float padding )  {
            this.topPadding= padding;
            }

    /**
     * Sets the width of the <code>Title</code>.
     * @param width The width.
     */

            public void setWidth( float width )  {
            this.width= width;
            }

}
