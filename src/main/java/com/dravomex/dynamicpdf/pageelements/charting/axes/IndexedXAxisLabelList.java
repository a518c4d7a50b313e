package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of an indexed x axis.
 */
public class IndexedXAxisLabelList extends XAxisLabelList {
    public IndexedXAxisLabelList() {
    }

    /**
     * Adds a label.
     */
    public void add(IndexedXAxisLabel label) {
        getItems().add(label);
    }
}
