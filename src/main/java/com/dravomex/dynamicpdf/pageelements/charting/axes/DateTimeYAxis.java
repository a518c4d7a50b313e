package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The DateTime Y axis.
 */
public class DateTimeYAxis extends YAxis {

  /**
   * Error messages used when throwing exceptions
   */
  private static String[] errorMessages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
  };
  /**
   * Calculates the duration between two dates in a given unit and the
   * largest unit that separates two dates.
   */
  private DateTimeAxisHelper spanCalculator;
  private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
  private Calendar min;
  private Calendar max;

  public DateTimeYAxis() {
    this(0);
  }

  /**
   * Initializes a new instance of the class.
   *
   * @param id the axis id
   */
  public DateTimeYAxis(float id) {
    super(id);
    labels = new DateTimeYAxisLabelList();
    spanCalculator = DateTimeAxisHelper.getInstance();
  }

  /**
   * Applies the date range.
   */
  private void applyDateRange() {

    int earliest = 0, latest = 0;

    if (dateTimeType == DateTimeType.YEAR) {
      earliest = maximumDate.get(Calendar.YEAR);
      latest = minimumDate.get(Calendar.YEAR);
    }

    if (dateTimeType == DateTimeType.MONTH) {
      earliest = maximumDate.get(Calendar.MONTH);
      latest = minimumDate.get(Calendar.MONTH);
      if (maximumDate.get(Calendar.YEAR) > minimumDate.get(Calendar.YEAR)) {
        earliest =
            latest
                + (int) spanCalculator.getDurationInUnits(maximumDate,
                minimumDate, dateTimeType);
      }
    }

    if (dateTimeType == DateTimeType.DAY) {
      earliest = maximumDate.get(Calendar.DAY_OF_MONTH);
      latest = minimumDate.get(Calendar.DAY_OF_MONTH);
      if (maximumDate.get(Calendar.MONTH) != minimumDate.get(Calendar.MONTH)) {
        earliest =
            latest
                + (int) spanCalculator.getDurationInUnits(maximumDate,
                minimumDate, dateTimeType);
      }
    }

    if (dateTimeType == DateTimeType.HOUR) {
      earliest = maximumDate.get(Calendar.HOUR_OF_DAY);
      latest = minimumDate.get(Calendar.HOUR_OF_DAY);
      if (maximumDate.get(Calendar.DAY_OF_MONTH) != minimumDate.get(Calendar
          .DAY_OF_MONTH)) {
        earliest =
            latest
                + (int) spanCalculator.getDurationInUnits(maximumDate,
                minimumDate, dateTimeType);
      }
    }

    if (dateTimeType == DateTimeType.MINUTE) {
      earliest = maximumDate.get(Calendar.MINUTE);
      latest = minimumDate.get(Calendar.MINUTE);
      if (maximumDate.get(Calendar.HOUR_OF_DAY) != minimumDate.get(Calendar.HOUR_OF_DAY)) {
        earliest =
            latest
                + (int) spanCalculator.getDurationInUnits(maximumDate,
                minimumDate, dateTimeType);
      }
    }

    if (dateTimeType == DateTimeType.SECOND) {
      earliest = maximumDate.get(Calendar.SECOND);
      latest = minimumDate.get(Calendar.SECOND);
      if (maximumDate.get(Calendar.MINUTE) != minimumDate.get(Calendar.MINUTE)) {
        earliest =
            latest
                + (int) spanCalculator.getDurationInUnits(maximumDate,
                minimumDate, dateTimeType);
      }
    }

    // If the Interval hasn't been specifically set then
    // derive one from the range.
    if (interval == 0) {
      int range = earliest - latest;
      if (range <= 10) {
        interval = 1;
      } else {
        calculateInterval(range);
      }
    }

    maximum = earliest;
    minimum = latest;

    if (labels.isVisible()) {
      computeLabelValues();

      if (labels.getAutoLabels()) {
        String labelText;
        DateTimeYAxisLabel axisLabel;
        DateTimeYAxisLabelList calculatedLabels = new DateTimeYAxisLabelList();

        Calendar tmp = (Calendar) minimumDate.clone();

        do {
          if (getLabelFormat() != null) {
            labelText =
                (new SimpleDateFormat(labelListFormat)).format(tmp.getTime());
          } else {
            labelText = String.valueOf(latest);
          }
          axisLabel = new DateTimeYAxisLabel(labelText, (Calendar) tmp
              .clone());

          if (dateTimeType == DateTimeType.YEAR) {
            tmp.add(Calendar.YEAR, (int) interval);
          }
          if (dateTimeType == DateTimeType.MONTH) {
            tmp.add(Calendar.MONTH, (int) interval);
          }
          if (dateTimeType == DateTimeType.DAY) {
            tmp.add(Calendar.DAY_OF_MONTH, (int) interval);
          }
          if (dateTimeType == DateTimeType.HOUR) {
            tmp.add(Calendar.HOUR, (int) interval);
          }
          if (dateTimeType == DateTimeType.MINUTE) {
            tmp.add(Calendar.MINUTE, (int) interval);
          }
          if (dateTimeType == DateTimeType.SECOND) {
            tmp.add(Calendar.SECOND, (int) interval);
          }

          calculatedLabels.add(axisLabel);
          axisLabel.setPosition(latest);

          latest += (int) interval;

        } while (tmp.getTimeInMillis() <= maximumDate.getTimeInMillis());

        maximum = latest - interval;

        applyLabels(calculatedLabels);
        return;
      }

      resolveLabelPositions();
    }
  }

  /**
   * Takes the date bounds from the set min and max when they differ,
   * otherwise from the dates of the labels.
   */
  private void resolveDateBounds() {

    if (min == max) {
      for (int iCounter = 0; iCounter < labels.size(); iCounter++) {
        DateTimeYAxisLabel dtLabel = (DateTimeYAxisLabel) labels.getLabel(iCounter);

        if (minimumDate == null) {
          minimumDate = dtLabel.getValue();
        }

        if (maximumDate == null) {
          maximumDate = dtLabel.getValue();
        }

        if (dtLabel.getValue().before(minimumDate)) {
          minimumDate = dtLabel.getValue();
        }

        if (dtLabel.getValue().after(maximumDate)) {
          maximumDate = dtLabel.getValue();
        }
      }
    } else {
      minimumDate = min;
      maximumDate = max;
    }
  }

  /**
   * Computes the position of each label that has none yet.
   */
  private void computeLabelValues() {

    for (int iCounter = 0; iCounter < labels.size(); iCounter++) {
      DateTimeYAxisLabel labelPosition =
          (DateTimeYAxisLabel) labels.getLabel(iCounter);

      if (!labelPosition.isPositionSet()) {
        int time =
            (int) spanCalculator.getDurationInUnits(labelPosition.getValue(),
                minimumDate, dateTimeType
            );
        labelPosition.setPosition(time);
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
          (char) (in[i] ^ (i % 5 == 0 ? 5 : (i % 5 == 1 ? 69 : (i % 5 == 2 ?
              104 : (i % 5 == 3 ? 58 : 115)))));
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
      chars[0] ^= 115;
    }
    return chars;
  }

  /**
   * Gets the span calculator.
   *
   * @return the span calculator
   */
  public DateTimeAxisHelper getSpanCalculator() {
    return this.spanCalculator;
  }

  @Override
  public void setId(float id) {
    super.setId(id);
  }

  @Override
  public void applySeriesBounds(XYSeries series) {
    if (series instanceof StackedSeries) {
      StackedSeries stackedSeries = (StackedSeries) series;
      stackedSeries.propagateYAxes();
      stackedSeries.propagateXAxes();
    }

    if (minimumDate == null) {
      minimumDate = series.getMinDate();
    }
    if (series.getMinDate() != null && series.getMinDate().before(minimumDate)) {
      minimumDate = series.getMinDate();
    }

    if (maximumDate == null) {
      maximumDate = series.getMaxDate();
    }
    if (series.getMaxDate() != null && series.getMaxDate().after(maximumDate)) {
      maximumDate = series.getMaxDate();
    }
  }

  /**
   * Gets the Y axis identifier.
   *
   * @return Float
   */
  @Override
  public float getId() {
    return super.getId();
  }

  /**
   * Calculate max date.
   *
   * @return the calendar
   */
  public Calendar calculateMaxDate() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMaxDate(this);
    } else {
      return null;
    }
  }

  /**
   * Calculate min date.
   *
   * @return the calendar
   */
  public Calendar calculateMinDate() {
    if (getContainer() != null) {
      return getContainer().getSeries().getMinDate(this);
    } else {
      return null;
    }
  }

  @Override
  public void calculateAxis() {
    if (maximumDate == null && minimumDate == null) {
      maximumDate = Calendar.getInstance();

      Calendar temp = Calendar.getInstance();
      temp.add(Calendar.DATE, -4);
      minimumDate = temp;
    }
    resolveDateBounds();

    if (minimumDate == null || maximumDate == null) {
      if (interval == 0) {
        if (maximum - minimum > 10) {
          calculateInterval(maximum - minimum);
        } else {
          interval = 1;
        }
      }
    } else {
      if (maximumDate.before(minimumDate)) {
        throw new GeneratorException(errorMessages[0]);
      } else if (maximumDate.equals(minimumDate)) {
        throw new GeneratorException(errorMessages[1]);
      }

      if (dateTimeType == DateTimeType.UNDEFINED) {
        dateTimeType =
            spanCalculator.getLargestUnit(maximumDate, minimumDate);
      }

      if (dateTimeType != DateTimeType.UNDEFINED) {
        applyDateRange();
      } else {
        throw new GeneratorException(errorMessages[2]);
      }
    }
  }

  /**
   * Gets the type of the date time.
   *
   * @return the type of the date time
   */
  public DateTimeType getDateTimeType() {
    return this.dateTimeType;
  }

  /**
   * Gets the interval.
   *
   * @return the interval
   */
  public int getInterval() {
    return Math.round(super.getIntervalValue());
  }

  /**
   * Gets a DateTimeYAxisLabel List.
   *
   * @return the labels
   */
  public DateTimeYAxisLabelList getLabels() {
    return (DateTimeYAxisLabelList) labels;
  }

  /**
   * Gets the max.
   *
   * @return the max
   */
  public Calendar getMax() {
    return max;
  }

  /**
   * Gets the min.
   *
   * @return the min
   */
  public Calendar getMin() {
    return min;
  }

  /**
   * Sets the date time type.
   *
   * @param dateTimeType the new date time type
   */
  public void setDateTimeType(DateTimeType dateTimeType) {
    this.dateTimeType = dateTimeType;
  }

  /**
   * Sets the axis interval to the value of the given parameter.
   *
   * @param Integer The interval.
   */
  public void setInterval(int Integer) {
    super.setIntervalValue(Integer);
  }

  /**
   * Sets the max.
   *
   * @param max the new max
   */
  public void setMax(Calendar max) {
    this.max = max;
  }

  /**
   * Sets the min.
   *
   * @param min the new min
   */
  public void setMin(Calendar min) {
    this.min = min;
  }
}
