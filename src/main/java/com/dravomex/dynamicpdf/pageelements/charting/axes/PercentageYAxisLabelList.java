package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of a percentage y axis.
 */
public class PercentageYAxisLabelList extends YAxisLabelList {
    public PercentageYAxisLabelList() {
    }

    /**
     * Adds a label.
     */
    public void add(PercentageYAxisLabel label) {
        getItems().add(label);
    }
}
