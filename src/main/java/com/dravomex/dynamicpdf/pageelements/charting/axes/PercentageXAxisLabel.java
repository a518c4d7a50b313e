package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a percentage x axis, placed at a percentage of the axis.
 */
public class PercentageXAxisLabel extends AxisLabel {
    private float value;

    /**
     * Creates a label with the given text for the given percentage.
     */
    public PercentageXAxisLabel(String text, float value) {
        super(text);
        this.value = value;
        setAxisValue(value);
    }

    public float getValue() {
        return this.value;
    }
}
