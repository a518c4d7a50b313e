package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * An x axis of numeric values.
 */
public class NumericXAxis extends XAxis {
    public NumericXAxis() {
        this(0f);
    }

    /**
     * Creates a numeric x axis with the given id.
     */
    public NumericXAxis(float id) {
        super(id);
    }
}
