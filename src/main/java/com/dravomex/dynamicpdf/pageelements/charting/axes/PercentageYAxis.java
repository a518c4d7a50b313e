package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Defines a Y axis that is rendered as a percentage.
 */
public class PercentageYAxis extends YAxis {
   
   private static String[] decodedStrings;
   private float min = Float.MIN_VALUE;
   private float max = Float.MIN_VALUE;
   
   /**
    * The <code>PercentageYAxis</code> class.
    */
   public PercentageYAxis() {
      this(0f);
   }

   /**
    * The <code>PercentageYAxis</code> constructor.
    * @param interval Intervals on the axis.
    */
   public PercentageYAxis(float interval) {
      super(interval);
      labels = new PercentageYAxisLabelList();
   }

   private void adjustRange() {
      // If min and max werent set then autocalc them.
      if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
         minimum = 0;
         maximum = 100;
      }
      // Use the range set on this axis if there is one
      if (min != max) {
         minimum = min;
         maximum = max;
         if (!changeInterval) {
            calculateInterval(maximum - minimum);
         }
         return;
      }
      
      // Now try to calculate range from its labels.
      maximum = 100;
      expandRangeToLabels();

      if (!changeInterval) {
         calculateInterval(maximum - minimum);
      }

      // We now have the range min and the range max
      // so let's adjust them to fall on interval boundaries
      if (maximum > 100 && !(maximum % getIntervalValue() == 0)) {
         maximum = maximum + (getIntervalValue() - Math.abs(maximum % getIntervalValue()));
      }
      if (!(minimum % getIntervalValue() == 0)) {
         if (minimum < 0) {
            minimum = minimum + -(getIntervalValue() - Math.abs(minimum % getIntervalValue()));
         }
         else {
            minimum = minimum + -(Math.abs(minimum % getIntervalValue()));
         }
      }
   }

   private void expandRangeToLabels() {
      for (int i = 0; i < labels.size(); i++) {
         PercentageYAxisLabel temp = (PercentageYAxisLabel)labels.getLabel(i);
         if (temp.getValue() < minimum) {
            minimum = temp.getValue();
         }
         if (temp.getValue() > maximum) {
            maximum = temp.getValue();
         }
      }
   }
   
   /**
    * Adjusts the axis to the specific series.
    * @param series Values used by the axis when adjusting itself.
    */
   @Override
   public void adjustToSeries(XYSeries series) {
      if (series instanceof Stacked100PercentSeries) {
         ((Stacked100PercentSeries)series).calculatePercentages();
      }

      if (minimum > series.getMinimumValue()) {
         minimum = series.getMinimumValue();
      }
      maximum = 100;
   }

   /**
    * Calculates the maximum percentage that will be rendered on the axis.
    * @return A float
    */
   public float calculateMaxPercent() {
      if (getPlotArea() != null) {
         return getPlotArea().getSeries().getMaxValue(this);
      }
      return 0;
   }

   /**
    * Calculates the minimum percentage that will be rendered on the axis.
    * @return A float
    */
   public float calculateMinPercent() {
      if (getPlotArea() != null) {
         return getPlotArea().getSeries().getMinValue(this);
      }
      return 0;
   }

   /**
    * Generates the labels for this axis based on the axis labels.
    */
   @Override
   public void generateLabels() {
	  // Call this method unconditionally to get the correct minimum and maximum.
      adjustRange();
      if (labels.isVisible()) {
         if (labels.getAutoLabels() == true) {
            PercentageYAxisLabelList labs = new PercentageYAxisLabelList();
            // An inverted range is rejected.
			if (maximum < minimum) {
				throw new GeneratorException(decodedStrings[0]);
			}
            
            for (float i = minimum; i <= maximum; i += getIntervalValue()) {
               if (getLabelFormat() != null) {
                  if (getLabelFormat().indexOf('%') != -1) {
                     PercentageYAxisLabel newLabel = 
                        new PercentageYAxisLabel(new
                           DecimalFormat(getLabelFormat()
                           ).format(i * (1 / 100.0f)), i);
                     labs.add(newLabel);
                  }
                  else
                  {
                     PercentageYAxisLabel newLabel = new 
                        PercentageYAxisLabel(
                           new DecimalFormat(getLabelFormat()).
                           format(i), i);
                     labs.add(newLabel);
                  }
               }
               else
               {
                  PercentageYAxisLabel newLabel = new 
                     PercentageYAxisLabel(
                        new DecimalFormat(decodedStrings[1]).format((1 / 100.0f) * i),
                        i);
                  labs.add(newLabel);
               }
            }
            setLabels(labs);
            return;
         }
         processLabels();
      }
   }

   /**
    * Gets the YAxis interval
    * @see PercentageYAxis#setInterval(float) PercentageYAxis.setInterval(float)
    * @return A float
    */
   public float getInterval() {
      return super.getIntervalValue();
   }
   
   /**
    * Get the labels for this axis
    * @return The labels for this axis
    */
   public PercentageYAxisLabelList getLabels() {
      return (PercentageYAxisLabelList)labels;
   }
   
   /**
    * Gets the maximum percentage on this percentage Y Axis
    * @return A float
    */
   public float getMax() {
      return max;
   }
   
   /**
    * Gets the minimum percentage on this percentage Y Axis.
    * @return A float
    */
   public float getMin() {
      return min;
   }
   
   /**
    * Sets the interval of this Axis. If this property is not
    * set, the axis attemps to autocalculate an interval based on the
    * axis MAX and MIN values. However, when set, this overrides any
    * autocalculation made
    * @param interval The intervals on the axis
    */
   public void setInterval(float interval) {
      super.setIntervalValue(interval);
   }
   
   /**
    * Sets the maximum percentage for this percentage Y axis.
    * @param max The maximum percentage for this axis
    */
   public void setMax(float max) {
      this.max = max;
   }
   
   /**
    * Sets the minimum percentage for this percentage Y axis.
    * @param min The minimum percentage for this axis.
    */
   public void setMin(float min) {
      this.min = min;
   }
   
   static {
      String[] str = new String[2];
      char[] data = "".toCharArray();
      if (data.length == 1) {
         data[0] = (char)(data[0] ^ 79);
      }
      for (int i = 0; data.length > i; ++i) {
         data[i] = (char)(data[i] ^ (((i % 5) == 0) ? 106 : ((i % 5) == 1) ?
             100 : ((i % 5) == 2) ? 114 : ((i % 5) == 3) ? 13 : 79));
      }
      str[0] = new String(data).intern();
      data = "".toCharArray();
      if (data.length == 1) {
         data[0] = (char)(data[0] ^ 79);
      }
      for (int i = 0; data.length > i; ++i) {
         data[i] = (char)(data[i] ^ (((i % 5) == 0) ? 106 : ((i % 5) == 1) ?
             100 : ((i % 5) == 2) ? 114 : ((i % 5) == 3) ? 13 : 79));
      }
      str[1] = new String(data).intern();
      decodedStrings = str;
   }
}
