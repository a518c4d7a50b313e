package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of an indexed y axis, placed at a position (index) of the axis.
 */
public class IndexedYAxisLabel extends YAxisLabel {
    private int value;

    /**
     * Creates a label with the given text for the given index.
     */
    public IndexedYAxisLabel(String text, int value) {
        super(text);
        this.value = value;
        setAxisValue(value);
    }

    public int getValue() {
        return this.value;
    }
}
