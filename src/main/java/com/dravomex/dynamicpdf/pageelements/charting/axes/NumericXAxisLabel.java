package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a numeric x axis, placed at a value of the axis.
 */
public class NumericXAxisLabel extends AxisLabel {
    private float value;

    /**
     * Creates a label with the given text for the given value.
     */
    public NumericXAxisLabel(String text, float value) {
        super(text);
        this.value = value;
        setAxisValue(value);
    }

    public float getValue() {
        return this.value;
    }
}
