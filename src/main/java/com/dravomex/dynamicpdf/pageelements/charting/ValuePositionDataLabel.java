package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The properties of the data labels of a line or area series, placed relative to each value.
 */
public class ValuePositionDataLabel extends ScalarDataLabel {
    public ValuePositionDataLabel(boolean showValue, boolean showLabel, boolean showPercentage) {
        super(showValue, showLabel, showPercentage);
    }
}
