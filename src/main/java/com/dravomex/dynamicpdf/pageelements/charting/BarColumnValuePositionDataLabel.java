package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The properties of the data labels of a bar or column series, placed at the end, middle or base of each bar.
 */
public class BarColumnValuePositionDataLabel extends ScalarDataLabel {
    public BarColumnValuePositionDataLabel(boolean showValue, boolean showLabel, boolean showPercentage) {
        super(showValue, showLabel, showPercentage);
    }
}
