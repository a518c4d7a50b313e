package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of an indexed y axis.
 */
public class IndexedYAxisLabelList extends YAxisLabelList {
    public IndexedYAxisLabelList() {
    }

    /**
     * Adds a label.
     */
    public void add(IndexedYAxisLabel label) {
        getItems().add(label);
    }
}
