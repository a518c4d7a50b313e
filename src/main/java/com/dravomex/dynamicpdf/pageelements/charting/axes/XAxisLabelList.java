package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Base class of the label lists of the x axes.
 */
public class XAxisLabelList extends AxisLabelList {
    private float angle;

    public XAxisLabelList() {
    }

    /**
     * Gets the angle of the labels in degrees (clockwise).
     */
    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
