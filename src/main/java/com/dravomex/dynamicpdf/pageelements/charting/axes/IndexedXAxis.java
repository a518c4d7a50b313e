package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * The Indexed X Axis.
 */
public class IndexedXAxis extends XAxis {

  /**
   * Error messages used when throwing exceptions
   */
  private static String[] errorMessages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
  };
  /**
   * The minimum value set for the axis
   */
  private int min = -1;
  /**
   * The maximum value set for the axis
   */
  private int max = -1;

  /**
   * Indexed X Axis
   */
  public IndexedXAxis() {
    this(0);
  }

  /**
   * Indexed X Axis with the given id
   *
   * @param id axis id
   */
  public IndexedXAxis(float id) {
    super(id);
    this.labels = new IndexedXAxisLabelList();
  }

  /**
   * Determines the maximum and minimum values for the labels
   */
  private void normalizeBounds() {
    if (this.maximum == -Float.MAX_VALUE
        && this.minimum == Float.MAX_VALUE) {
      this.maximum = 5;
      this.minimum = 0;
    }

    // A set range takes precedence over the labels
    if (this.max != this.min) {
      this.maximum = this.max;
      this.minimum = this.min;

      if (!this.changeInterval) {
        this.interval = 1;
      }
      return;
    }

    this.updateMaxFromLabels();

    if (!this.changeInterval) {
      this.interval = 1;
    }
  }

  /**
   * Update maximum values from labels
   */
  private void updateMaxFromLabels() {
    IndexedXAxisLabel axisLabel;

    for (int iCounter = 0; iCounter < labels.size(); iCounter++) {
      axisLabel = (IndexedXAxisLabel) labels.getLabel(iCounter);

      if (axisLabel.getValue() > this.maximum) {
        this.maximum = axisLabel.getValue();
      }
    }
  }

  /**
   * Decodes string.
   *
   * @param in the in
   * @return the string
   */
  private static String decodeString(char[] in) {
    for (int i = 0, l = in.length; i < l; i++) {
      in[i] =
          (char) (in[i] ^ (i % 5 == 0 ? 9 : (i % 5 == 1 ? 115 : (i % 5 == 2 ?
              125 : (i % 5 == 3 ? 24 : 19)))));
    }
    return (new String(in)).intern();
  }

  /**
   * Prepares the chars for decoding.
   *
   * @param in the in
   * @return the char [ ]
   */
  private static char[] prepareChars(String in) {
    char[] chars = in.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 19;
    }
    return chars;
  }

  /**
   * Sets the ID
   *
   * @param id the axis ID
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
   * Calculates the maximum value
   *
   * @return the max value
   */
  public int calculateMaxValue() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMaxValue(this);
    } else {
      return 0;
    }
  }

  /**
   * Calculates the minimum value
   *
   * @return the min value
   */
  public int calculateMinValue() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMinValue(this);
    } else {
      return 0;
    }
  }

  /**
   * Calculates the axis range and labels
   */
  @Override
  public void calculateAxis() {
    this.normalizeBounds();

    if (labels.isVisible()) {
      IndexedXAxisLabelList tempLabels;

      if (labels.getAutoLabels()) {
        tempLabels = new IndexedXAxisLabelList();

        if (this.interval <= 0) {
          throw new GeneratorException(errorMessages[0]);
        } else if (this.interval > 0 && this.interval < 1) {
          this.interval = 1;
        } else if (interval > 1) {
          this.interval = Math.round(interval);
        }

        if (maximum < minimum) {
          throw new GeneratorException(errorMessages[1]);
        }

        for (int iCounter = (int) minimum; iCounter <= (int) maximum;
             iCounter += this.interval) {
          tempLabels.add(new IndexedXAxisLabel(String.valueOf(iCounter),
              iCounter)
          );
        }

        this.applyLabels(tempLabels);
        return;
      }
      // Resolve each labels position
      this.resolveLabelPositions();
    }
  }

  /**
   * Gets a IndexedXAxisLabel List
   *
   * @return IndexedXAxisLabelList
   */
  public IndexedXAxisLabelList getLabels() {
    return (IndexedXAxisLabelList) labels;
  }

  /**
   * Gets the maximum value
   *
   * @return int maximum value
   */
  public int getMax() {
    return max;
  }

  /**
   * Gets the minimum value
   *
   * @return int minimum
   */
  public int getMin() {
    return min;
  }

  /**
   * Sets the maximum.
   *
   * @param max the maximum value
   */
  public void setMax(int max) {
    this.max = max;
  }
}
