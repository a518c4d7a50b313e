package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * A label of a date/time x axis for a date; it is placed at the position (the number of date/time
 * units from the start of the axis) set for it or computed by its axis.
 */
public class DateTimeXAxisLabel extends AxisLabel {
    private Calendar value;
    private int index;
    private boolean positionSet = false;

    public DateTimeXAxisLabel(String text, Calendar value) {
        super(text);
        this.value = value;
    }

    public Calendar getValue() {
        return this.value;
    }

    /**
     * Gets the position of the label on its axis, in date/time units.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets whether the position of the label has been set.
     */
    public boolean isPositionSet() {
        return this.positionSet;
    }

    /**
     * Sets the position of the label on its axis, in date/time units.
     */
    public void setPosition(int position) {
        this.index = position;
        this.positionSet = true;
        setAxisValue(position);
    }
}
