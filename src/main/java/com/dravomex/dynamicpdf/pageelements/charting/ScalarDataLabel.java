package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The properties of the data labels drawn for the values of a series.
 */
public class ScalarDataLabel {
    private boolean showValue;
    private boolean showLabel;
    private boolean showPercentage;

    /**
     * Creates the data label properties.
     * @param showValue Whether the value is shown.
     * @param showLabel Whether the name of the series or element is shown.
     * @param showPercentage Whether the percentage is shown.
     */
    public ScalarDataLabel(boolean showValue, boolean showLabel, boolean showPercentage) {
        this.showValue = showValue;
        this.showLabel = showLabel;
        this.showPercentage = showPercentage;
    }

    public boolean getShowValue() {
        return this.showValue;
    }

    public boolean getShowLabel() {
        return this.showLabel;
    }

    public boolean getShowPercentage() {
        return this.showPercentage;
    }
}
