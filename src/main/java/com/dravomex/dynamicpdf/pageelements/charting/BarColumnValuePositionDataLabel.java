package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The properties of the data labels of a bar or column series, placed at the end, middle or base of each bar.
 */
public class BarColumnValuePositionDataLabel extends ScalarDataLabel {
    private DataLabelLocation location = DataLabelLocation.DEFAULT;

    public BarColumnValuePositionDataLabel(boolean showValue, boolean showLabel, boolean showPercentage) {
        super(showValue, showLabel, showPercentage);
    }

    public DataLabelLocation getLocation() {
        return this.location;
    }

    public void setLocation(DataLabelLocation location) {
        this.location = location;
    }
}
