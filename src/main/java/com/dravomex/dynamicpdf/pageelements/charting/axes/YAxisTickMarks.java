package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents tick marks of a YAxis object.
 *
 */
public class YAxisTickMarks extends TickMarks {

  private YAxisTickMarksPosition position = 
    YAxisTickMarksPosition.AUTOMATIC;

  /**
   * Creates a YAxisTickMarks object.
   */
  public YAxisTickMarks() {
    super();
  }


  /**
   * Creates a YAxisTickMarks object with the specified tick mark length.
   *
   * @param length Length of the tick marks.
   */
  public YAxisTickMarks(float length) {
super(length);
  }


  /**
   * Gets the y position of where ticks start.
   *
   * @param area PlotArea object that ticks are located in.
   * @param axis YAxis object that ticks are located on.
   * @return The y position of where ticks start.
   */
  private float getBottomY(PlotArea area, YAxis axis) {
    return area.getY() + area.getHeight() - axis.getIntervalLength() *
      axis.getStartOffset();
  }


  /**
   * Draws tick marks on a YAxis object.
   *
   * @param pagewriter PageWriter object for drawing the tick marks.
   * @param axis Center axis that the ticks will be added to.
   * @param maximumUnit Maximum Unit value of the YAxis object.
   * @param xposition X position of the ticks.
   * @param yposition Y position of the ticks.
   */
  private void drawTicks(PageWriter pagewriter, YAxis axis, int maximumUnit,
    float xposition, float yposition) {
    float countPerUnit = axis.getAxisInterval()/getInterval();
    float value = axis.getIntervalLength()/countPerUnit;
    int counter = 0;
    int maximumCount = 0;
    if (countPerUnit > 1) {
      maximumCount = (int)(countPerUnit - 1);
    }
    float linewidth = axis.getLineWidth()/2;
    writeLineStyle(pagewriter);
    if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE) {
      if (axis.getAnchorType().getValue() == 1) {
        position = YAxisTickMarksPosition.RIGHT;
      }
      if (axis.getAnchorType().getValue() == 0 ||
        axis.getAnchorType().getValue() == 2) {
        position = YAxisTickMarksPosition.LEFT;
      }
    }
    switch (position.getValue()) {
      case YAxisTickMarksPosition.RIGHT_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            drawLine(pagewriter,xposition-linewidth,ypos,
              xposition+length,ypos);
            counter++;
          } while (counter < maximumUnit*countPerUnit - maximumCount);
        }
        break;
      case YAxisTickMarksPosition.LEFT_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            drawLine(pagewriter,xposition+linewidth,ypos,
              xposition-length,ypos);
            counter++;
          } while (counter < maximumUnit*countPerUnit - maximumCount);
        }
        break;
      case YAxisTickMarksPosition.ACROSS_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            drawLine(pagewriter,xposition-length/2,ypos,
              xposition+length/2,ypos);
            counter++;
          } while (counter < maximumUnit*countPerUnit - maximumCount);
        }
        break;
    }
    pagewriter.write_S();
  }


  /**
   * Applies the containing axis's values if they weren't explicitly
   * set during construction.
   *
   * @param yaxis Containing YAxis object.
   * @param whichSide Selects whether the full or half axis interval is the
   *        default interval.
   */
  private void applyAxisDefaults(YAxis yaxis, AxisSide whichSide) {
    if (getLineStyle() == null) {
      setLineStyle(yaxis.getLineStyle());
    }
    if (getWidth() <= 0) {
      setWidth(yaxis.getLineWidth());
    }
    if (getColor() == null) {
      setColor(yaxis.getLineColor());
    }
    if (getInterval() <= 0 && whichSide == AxisSide.ZERO) {
      setInterval(yaxis.getAxisInterval());
    }
    if (getInterval() <= 0 && whichSide == AxisSide.ONE) {
      setInterval(yaxis.getAxisInterval()/2);
    }
  }


  /**
   * Gets the left (starting) x position of a YAxis object.
   *
   * @param area PlotArea object that the YAxis object is located on.
   * @param y YAxis object to get the left (starting x) position for.
   * @return The left (starting) x position of a YAxis object.
   */
  private float getLeftX(PlotArea area, YAxis y) {
    return area.getX() + y.getOffset();
  }


  /**
   * Draws tick marks on a YAxis object for minor tick mark positions
   * (tick marks which don't coincide with a major tick mark position).
   *
   * @param pagewriter PageWriter object for drawing the tick marks.
   * @param axis Center axis that the ticks will be added to.
   * @param maximumUnit Maximum Unit value of the YAxis object.
   * @param xposition X position of the ticks.
   * @param yposition Y position of the ticks.
   */
  private void drawTicksExcludingMajor(PageWriter pagewriter, YAxis axis,
    int maximumUnit, float xposition, float yposition) {
    float countPerUnit = axis.getAxisInterval()/getInterval();
    float value = axis.getIntervalLength()/countPerUnit;
    float majorvalue = 0;
    int majorOffset = 0;
    int maximumCount = 0;
    int counter = 0;
    if (countPerUnit > 1) {
      maximumCount = (int)(countPerUnit - 1);
    }
    float linewidth = axis.getLineWidth()/2;
    if (axis.getMajorTickMarks() != null) {
      majorvalue = axis.getMajorTickMarks().getInterval();
      if (!XAxis.flowFlag) {
        // the first position belongs to a major tick and is skipped
        counter = 1;
        majorOffset = 1;
      }
    }
    writeLineStyle(pagewriter);
    if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE) {
      if (axis.getAnchorType().getValue() == 1) {
        position = YAxisTickMarksPosition.RIGHT;
      }
      if (axis.getAnchorType().getValue() == 0 ||
        axis.getAnchorType().getValue() == 2) {
        position = YAxisTickMarksPosition.LEFT;
      }
    }
    switch (position.getValue()) {
      case YAxisTickMarksPosition.RIGHT_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - majorOffset - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            if (majorvalue != 0 && (getInterval() *
              counter)%majorvalue != 0) {
              drawLine(pagewriter,xposition-linewidth,ypos,
                xposition+length,ypos);
            }
            if (majorvalue == 0) {
              drawLine(pagewriter,xposition-linewidth,ypos,
                xposition+length,ypos);
            }
            counter++;
          } while (counter < maximumUnit*countPerUnit - majorOffset - maximumCount);
        }
        break;
      case YAxisTickMarksPosition.LEFT_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - majorOffset - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            if (majorvalue != 0 && (getInterval() *
              counter)%majorvalue != 0) {
              drawLine(pagewriter,xposition+linewidth,ypos,
                xposition-length,ypos);
            }
            if (majorvalue == 0) {
              drawLine(pagewriter,xposition+linewidth,ypos,
                xposition-length,ypos);
            }
            counter++;
          } while (counter < maximumUnit*countPerUnit - majorOffset - maximumCount);
        }
        break;
      case YAxisTickMarksPosition.ACROSS_VALUE:
        if (XAxis.flowFlag || counter < maximumUnit*countPerUnit - majorOffset - maximumCount) {
          do {
            float ypos = yposition - counter*value;
            if (majorvalue != 0 && (getInterval() *
              counter)%majorvalue != 0) {
              drawLine(pagewriter,xposition+length/2,ypos,
                xposition-length/2,ypos);
            }
            if (majorvalue == 0) {
              drawLine(pagewriter,xposition+length/2,ypos,
                xposition-length/2,ypos);
            }
            counter++;
          } while (counter < maximumUnit*countPerUnit - majorOffset - maximumCount);
        }
        break;
    }
    pagewriter.write_S();
  }


  /**
   * Gets the right (ending) x position of a YAxis object.
   *
   * @param area PlotArea object that the YAxis object is located on.
   * @param y YAxis object to get the right (ending x) position for.
   * @return The right (ending) x position of a YAxis object.
   */
  private float getRightX(PlotArea area, YAxis y) {
    return area.getX() + area.getWidth() + y.getOffset();
  }


  /**
   * Gets the x position for a data axis for a YAxis object.
   *
   * @param area PlotArea object that the YAxis object is located on.
   * @param y YAxis object to get the data x position for.
   * @return The x position for a data axis for a YAxis object.
   */
  private float getDataX(PlotArea area, YAxis y) {
    return area.getX() + y.getOffset() *
      (area.getPrimaryXAxis().getIntervalLength()/
      area.getPrimaryXAxis().getAxisInterval()) + area.getAxisLayout().getDataOffset() *
      area.getPrimaryXAxis().getIntervalLength() + area.getPrimaryXAxis().getStartOffset() *
      area.getPrimaryXAxis().getIntervalLength();
  }

  /**
   * Gets the horizontal offset for the tick marks for a containing YAxis
   * object based on the tick marks position.
   * 
   * @param anchortype AnchorType of the containing YAxis object.
   */
  float getAnchorOffset(YAxisAnchorType anchortype) {
    float retval = 0;
    if (anchortype == YAxisAnchorType.LEFT) {
      switch (position.getValue()) {
        case YAxisTickMarksPosition.RIGHT_VALUE:
          retval =
            XAxis.flowFlag ? length/2 : 0;
          break;
        case YAxisTickMarksPosition.LEFT_VALUE:
          retval =
            XAxis.flowFlag ? length/2 : length;
          break;
        case YAxisTickMarksPosition.ACROSS_VALUE:
          retval =
            length/2;
          break;
      }
    }
    if (anchortype == YAxisAnchorType.RIGHT || anchortype == 
      YAxisAnchorType.FLOATING) {
      switch (position.getValue()) {
        case YAxisTickMarksPosition.RIGHT_VALUE:
          retval =
            XAxis.flowFlag ? length/2 : length;
          break;
        case YAxisTickMarksPosition.LEFT_VALUE:
          retval =
            XAxis.flowFlag ? length/2 : 0;
          break;
        case YAxisTickMarksPosition.ACROSS_VALUE:
          retval =
            length/2;
          break;
      }
    }
    return retval;
  }


  /**
   * Draws tick marks on a YAxis object at the x position given by the
   * anchor type of the axis.
   *
   * @param pagewriter PageWriter object for drawing the tick marks.
   * @param area PlotArea that the XAxis/YAxis objects sit on.
   * @param y Center axis that the ticks will be added to.
   * @param maximumUnit Maximum Unit value of the YAxis object.
   */
  void drawTickMarks(PageWriter pagewriter, PlotArea area, YAxis y,
    int maximumUnit, AxisSide whichSide) {
    applyAxisDefaults(y, whichSide);
    // anchor type values: 0 uses the left x, 1 the right x, 2 the data x position
    switch (y.getAnchorType().getValue()) {
      case 0:
        switch (whichSide.getValue()) {
          case 0:
            drawTicks(pagewriter, y, maximumUnit, getLeftX(area, y),
              getBottomY(area, y));
            if (XAxis.flowFlag) {
              drawTicksExcludingMajor(pagewriter, y, maximumUnit,
                getLeftX(area, y), getBottomY(area, y));
            }
            break;
          case 1:
            drawTicksExcludingMajor(pagewriter, y, maximumUnit,
              getLeftX(area, y), getBottomY(area, y));
            break;
        }
        if (!XAxis.flowFlag) break;
      case 1:
        switch (whichSide.getValue()) {
          case 0:
            drawTicks(pagewriter, y, maximumUnit, getRightX(area, y),
              getBottomY(area, y));
            if (XAxis.flowFlag) {
              drawTicksExcludingMajor(pagewriter, y, maximumUnit,
                getRightX(area,y), getBottomY(area, y));
            }
            break;
          case 1:
            drawTicksExcludingMajor(pagewriter, y, maximumUnit,
              getRightX(area,y), getBottomY(area, y));
            break;
        }
        if (!XAxis.flowFlag) break;
      case 2:
        switch (whichSide.getValue()) {
          case 0:
            drawTicks(pagewriter, y, maximumUnit, getDataX(area, y),
              getBottomY(area, y));
            if (XAxis.flowFlag) {
              drawTicksExcludingMajor(pagewriter, y, maximumUnit,
                getDataX(area, y), getBottomY(area, y));
            }
            break;
          case 1:
            drawTicksExcludingMajor(pagewriter, y, maximumUnit,
              getDataX(area, y), getBottomY(area, y));
            break;
        }
        break;
    }
  }


  /**
   * YAxisTickMarksPosition of the YAxisTickMarks.
   * 
   * @return The YAxisTickMarks position.
   */
  public YAxisTickMarksPosition getPosition() {
    return position;
  }
  /**
   * YAxisTickMarksPosition of the YAxisTickMarks.
   *
   * @param position YAxisTickMarksPosition of the YAxisTickMarks.
   * @default YAxisTickMarksPosition.AUTOMATIC
   */
  public void setPosition(YAxisTickMarksPosition position) {
    this.position = position;
  }
}
