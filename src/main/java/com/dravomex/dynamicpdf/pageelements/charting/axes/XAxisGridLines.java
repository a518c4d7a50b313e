/*
 * Draws vertical grid lines across a plot area, spaced along an X axis. drawGridLines first fills
 * any unset style, color and interval from the axis, then spaces lines by the ratio of the axis
 * interval to the grid interval. Side value 0 draws every line in range, while side value 1 also
 * skips positions that fall on the axis's major grid lines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The x-axis gridlines.
 */
public class XAxisGridLines extends GridLines {
   /**
    * The <code>XAxisGridLines</code> Class.
    */
   public XAxisGridLines() {
      super();
   }
   
   /**
    *<code>XAxisGridLines</code> constructor.  
    * @param interval Intervals with x-axis gridlines.
    */
   public XAxisGridLines(float interval) {
      super(interval);
   }
   
   /**
    * Only a null style or color, or a non-positive interval, is replaced; values already set are
    * kept.
    */
   private void applyAxisDefaults(XAxis axis, AxisSide side) {
      if (lineStyle == null) {
         lineStyle = axis.getLineStyle();
      }
      if (color == null) {
         color = axis.getLineColor();
      }
      if (interval <= 0 && side == AxisSide.ZERO) {
         interval = axis.getIntervalValue();
      }
      // An axis interval of 10 gives side ZERO a grid interval of 10 and side ONE a grid interval
      // of 5.
      if (interval <= 0 && side == AxisSide.ONE) {
         interval = axis.getIntervalValue() / 2;
      }
   }
   
   
   
   void drawGridLines(PageWriter out,
                      PlotArea plot,
                      XAxis axis,
                      int length,
                      AxisSide side)
   {
      applyAxisDefaults(axis, side);
      // Lines per axis interval: an axis interval of 10 and a grid interval of 5 give 2.
      float calcInterval = axis.getIntervalValue() / interval;
      // Spacing between lines: an interval width of 40 with 2 lines per interval gives 20.
      float y = axis.getIntervalWidth() / calcInterval;
      float x = plot.getX() + (axis.getIntervalWidth() * axis.getIntervalOffset());
      writeLineStyle(out);
      int value = side.getValue();
      if (value == 0) {
         int beginIndex = 0;
         int endIndex = 0;

         // With 2 lines per interval, endIndex is 1, so the loop stops one position earlier.
         if (calcInterval > 1) {
            endIndex = (int)(calcInterval - 1);
         }

         // With no offset, index 0 sits at the plot's left edge and is skipped when a left Y axis
         // exists; a right Y axis trims one more line at the end.
         if (axis.getIntervalOffset() == 0) {
            beginIndex =
                  plot.getYAxes().hasLeftAxis() ? 1 : 0;

            endIndex =
                  plot.getYAxes().hasRightAxis() ?
                  endIndex + 1 : endIndex;
         }

         for (int i = beginIndex; i < length * calcInterval - endIndex; i++) {
            drawLine(out,
                        x + (i * y),
                        plot.getY() + plot.getHeight(),
                        x + (i * y),
                        plot.getY());
         }
         out.write_S();
      }
      else if (value == 1) {
         int beginIndex = 0;
         int endIndex = 0;

         if (calcInterval > 1) {
            endIndex = (int)(calcInterval - 1);
         }

         float intervalDifference = 0;

         // With major grid lines, the first line is skipped and one more is trimmed at the end,
         // whatever the Y axes.
         if (axis.getMajorGridLines() != null) {
            intervalDifference = axis.getMajorGridLines().getInterval();
            // With major grid lines the first and last lines are always skipped
            beginIndex = 1;
            endIndex = endIndex + 1;
         }
         else if (axis.getIntervalOffset() == 0) {
            beginIndex =
                  plot.getYAxes().hasLeftAxis() ? 1 : 0;

            endIndex =
                  plot.getYAxes().hasRightAxis() ?
                      endIndex + 1 : endIndex;
         }

         for (int i = beginIndex; i < length * calcInterval - endIndex; i++) {
            // A grid interval of 5 and a major interval of 10 skip every even index.
            if (intervalDifference != 0 &&
                getInterval() * i % intervalDifference == 0) {
               continue;
            }

            if (intervalDifference == 0) {
               drawLine(out,
                           x + (i * y),
                           plot.getY() + plot.getHeight(),
                           x + (i * y),
                           plot.getY());
            }
            else {
               drawLine(out,
                           x + (i * y),
                           plot.getY() + plot.getHeight(),
                           x + (i * y),
                           plot.getY());
            }
         }

         out.write_S();
      }
      
   }
   
}
