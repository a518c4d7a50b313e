package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a numeric y axis, placed at a value of the axis.
 */
public class NumericYAxisLabel extends YAxisLabel {
    private float value;

    /**
     * Creates a label with the given text for the given value.
     */
    public NumericYAxisLabel(String text, float value) {
        super(text);
        this.value = value;
        setAxisValue(value);
    }

    public float getValue() {
        return this.value;
    }
}
