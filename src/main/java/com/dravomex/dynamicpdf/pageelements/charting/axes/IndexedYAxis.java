package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

public class IndexedYAxis extends YAxis {

  /**
   * Error messages used when throwing exceptions
   */
  private static String[] errorMessages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
  };
  private int min = -1;
  private int max = -1;

  public IndexedYAxis() {
    this(0);
  }

  public IndexedYAxis(float id) {
    super(id);
    labels = new IndexedYAxisLabelList();
  }

  /**
   * A routine to set the maximum and minimum values for the labels
   */
  private void normalizeBounds() {

    if (maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE) {
      maximum = 5;
      minimum = 0;
    }

    // A set range takes precedence over the labels
    if (max != min) {
      maximum = max;
      minimum = min;

      if (!changeInterval) {
        interval = 1;
      }
      return;
    }

    updateMaxFromLabels();

    if (!changeInterval) {
      this.interval = 1;
    }
  }

  /**
   * Iterates the labels and changes the maximum value if
   * one is found that is greater
   */
  private void updateMaxFromLabels() {
    for (int iCounter = 0; iCounter < labels.size(); iCounter++) {
      IndexedYAxisLabel labelPosition = (IndexedYAxisLabel) labels.getLabel(iCounter);

      if (labelPosition.getValue() > maximum) {
        maximum = labelPosition.getValue();
      }
    }
  }


  private static String decodeString(char[] in) {
    for (int i = 0, l = in.length; i < l; i++) {
      in[i] =
          (char) (in[i] ^ (i % 5 == 0 ? 90 : (i % 5 == 1 ? 119 : (i % 5 == 2 ?
              1 : (i % 5 == 3 ? 6 : 54)))));
    }
    return (new String(in)).intern();
  }

  private static char[] prepareChars(String in) {
    char[] chars = in.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 54;
    }
    return chars;
  }

  /**
   * Sets the axis ID
   *
   * @param id the id
   */
  @Override
  public void setId(float id) {
    super.setId(id);
  }

  /**
   * Applies the series bounds
   *
   * @param series the series
   */
  @Override
  public void applySeriesBounds(XYSeries series) {
    if (series instanceof StackedSeries) {
      StackedSeries stackedSeries = (StackedSeries) series;
      stackedSeries.calculateMinPosition();
      stackedSeries.calculateMaxPosition();
    }
    if (this.minimum > series.getMinValue()) {
      this.minimum = (int) series.getMinValue();
    }
    if (this.maximum < series.getMaxValue()) {
      this.maximum = (int) series.getMaxValue();
    }
  }

  @Override
  public float getId() {
    return super.getId();
  }

  /**
   * Calculate max indexed.
   *
   * @return the int
   */
  public int calculateMaxIndexed() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMaxValue(this);
    } else {
      return 0;
    }
  }

  /**
   * Calculate min indexed.
   *
   * @return the int
   */
  public int calculateMinIndexed() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMinValue(this);
    } else {
      return 0;
    }
  }

  @Override
  public void calculateAxis() {
    normalizeBounds();

    if (labels.isVisible()) {
      IndexedYAxisLabelList tempLabels;

      if (labels.getAutoLabels()) {
        tempLabels = new IndexedYAxisLabelList();

        if (interval <= 0) {
          throw new GeneratorException(errorMessages[1]);
        } else if (interval > 0 && interval < 1) {
          interval = 1;
        } else if (interval > 1) {
          interval = Math.round(interval);
        }

        if (maximum < minimum) {
          throw new GeneratorException(errorMessages[0]);
        }

        for (int iCounter = (int) minimum; iCounter <= (int) maximum; iCounter += (int) getIntervalValue()) {

          tempLabels.add(new IndexedYAxisLabel(String.valueOf(iCounter),
              iCounter));
        }

        applyLabels(tempLabels);
        return;
      }
      // Resolve each labels position
      resolveLabelPositions();
    }
  }

  /**
   * Gets a IndexedYAxisLabel List
   *
   * @return IndexedYAxisLabelList
   */
  public IndexedYAxisLabelList getLabels() {
    return (IndexedYAxisLabelList) labels;
  }

  /**
   * Gets the maximum value assigned to the axis
   *
   * @return int the maximum value
   */
  public int getMax() {
    return max;
  }

  /**
   * Gets the minimum value assigned to the axis
   *
   * @return int the minimum value
   */
  public int getMin() {
    return min;
  }

  /**
   * Sets the maximum.
   *
   * @param max the value
   */
  public void setMax(int max) {
    this.max = max;
  }
}
