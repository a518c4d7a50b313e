/*
 * Builds a date/time x axis: each series widens the span from the earliest to the latest date it
 * holds, and calculateAxis turns that span into positions counted in one date/time unit. The unit
 * is the one set with setDateTimeType, or else the largest unit the span yields from the shared
 * helper. Positions run from 0 at the earliest date to the position of the latest date. Labels are
 * then either generated at each interval step or taken from the user's list and placed at the
 * positions of their dates.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * An x axis of dates: one slot per date/time unit (year, month, day, ...) from the earliest to the
 * latest date of its series.
 */
public class DateTimeXAxis extends XAxis {
    private DateTimeAxisHelper spanCalculator = DateTimeAxisHelper.getInstance();
    private DateTimeType dateTimeType = DateTimeType.UNDEFINED;

    public DateTimeXAxis() {
        this(0f);
    }

    /**
     * Creates a date/time x axis with the given id.
     */
    public DateTimeXAxis(float id) {
        super(id);
    }

    /**
     * Ignores null series dates and only ever moves the minimum earlier or the maximum later, so
     * bounds from several series combine.
     */
    @Override
    public void applySeriesBounds(XYSeries series) {
        Calendar min = series.getMinDate();
        Calendar max = series.getMaxDate();
        if (min != null && (this.minimumDate == null || min.before(this.minimumDate))) {
            this.minimumDate = min;
        }
        if (max != null && (this.maximumDate == null || max.after(this.maximumDate))) {
            this.maximumDate = max;
        }
    }

    /**
     * Maps a unit to the Calendar field that is stepped to make each generated label's date;
     * values not listed here fall to days.
     */
    private static int getField(DateTimeType type) {
        switch (type.getValue()) {
            case 0:
                return Calendar.YEAR;
            case 1:
                return Calendar.MONTH;
            case 3:
                return Calendar.HOUR_OF_DAY;
            case 4:
                return Calendar.MINUTE;
            case 5:
                return Calendar.SECOND;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }

    /**
     * Gets the number of date/time units from the start of the axis to a date.
     */
    public int getPosition(Calendar date) {
        // Without a start date every date sits at position 0.
        if (this.minimumDate == null) {
            return 0;
        }
        return (int) Math.round(this.spanCalculator.getDurationInUnits(date, this.minimumDate, getUnit()));
    }

    private DateTimeType getUnit() {
        if (this.dateTimeType != DateTimeType.UNDEFINED) {
            return this.dateTimeType;
        }
        return this.spanCalculator.getLargestUnit(this.maximumDate, this.minimumDate);
    }

    @Override
    public void calculateAxis() {
        // With no dates from any series, the axis shows the four days before now through now.
        if (this.minimumDate == null || this.maximumDate == null) {
            this.maximumDate = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, -4);
            this.minimumDate = start;
        }
        DateTimeType unit = getUnit();
        // The start date is position 0, so the maximum is the span in units; for example, a span
        // of 30 days gives 0 to 30.
        this.minimum = 0;
        this.maximum = getPosition(this.maximumDate);
        // An interval set by the user and greater than 0 is kept; otherwise short spans get one
        // label per unit.
        if (!this.changeInterval || this.interval <= 0) {
            if (this.maximum <= 10) {
                this.interval = 1;
            } else {
                calculateInterval(this.maximum);
                // Here the computed interval becomes a whole number of at least 1.
                this.interval = Math.max(1, Math.round(this.interval));
            }
        }
        if (this.labels.isVisible()) {
            if (this.labels.getAutoLabels()) {
                XAxisLabelList generated = new XAxisLabelList();
                int field = getField(unit);
                // With interval 5 and maximum 30, labels fall at positions 0, 5, 10 and so on up
                // to 30, both ends included.
                for (int position = 0; position <= this.maximum; position += (int) this.interval) {
                    // Calendar.add changes its date, so the start date is cloned so that it stays
                    // the same for every label.
                    Calendar date = (Calendar) this.minimumDate.clone();
                    date.add(field, position);
                    String text;
                    if (getLabelFormat() != null) {
                        text = new SimpleDateFormat(getLabelFormat()).format(date.getTime());
                    } else {
                        // Calendar months count from 0, so one is added to show January as 1.
                        text = String.valueOf(field == Calendar.MONTH ? date.get(field) + 1 : date.get(field));
                    }
                    DateTimeXAxisLabel label = new DateTimeXAxisLabel(text, date);
                    label.setPosition(position);
                    generated.getItems().add(label);
                }
                applyLabels(generated);
                return;
            }
            // User labels with no position set get the position of their date.
            for (int i = 0; i < this.labels.size(); i++) {
                DateTimeXAxisLabel label = (DateTimeXAxisLabel) this.labels.getLabel(i);
                if (!label.isPositionSet()) {
                    label.setPosition(getPosition(label.getValue()));
                }
            }
            processLabels();
        }
    }

    public DateTimeType getDateTimeType() {
        return this.dateTimeType;
    }

    public void setDateTimeType(DateTimeType dateTimeType) {
        this.dateTimeType = dateTimeType;
    }
}
