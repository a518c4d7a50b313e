package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of a percentage x axis.
 */
public class PercentageXAxisLabelList extends XAxisLabelList {
    public PercentageXAxisLabelList() {
    }

    /**
     * Adds a label.
     */
    public void add(PercentageXAxisLabel label) {
        getItems().add(label);
    }
}
