package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A y axis of numeric values.
 */
public class NumericYAxis extends YAxis {
    public NumericYAxis() {
        this(0f);
    }

    /**
     * Creates a numeric y axis with the given id.
     */
    public NumericYAxis(float id) {
        super(id);
    }
}
