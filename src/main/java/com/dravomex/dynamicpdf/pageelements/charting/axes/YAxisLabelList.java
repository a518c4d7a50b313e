package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Base class of the label lists of the y axes.
 */
public class YAxisLabelList extends AxisLabelList {
    public YAxisLabelList() {
    }
}
