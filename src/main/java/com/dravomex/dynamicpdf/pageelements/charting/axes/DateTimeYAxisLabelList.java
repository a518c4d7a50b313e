package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of a date/time y axis.
 */
public class DateTimeYAxisLabelList extends YAxisLabelList {
    public DateTimeYAxisLabelList() {
    }

    /**
     * Adds a label.
     */
    public void add(DateTimeYAxisLabel label) {
        getItems().add(label);
    }
}
