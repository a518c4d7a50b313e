package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * How the values of an axis map onto a length of the plot area: the plot range (the length on the
 * page), the value range it stands for, and where the value zero lies (as a fraction of the plot range
 * and in intervals of the axis). Used to place floating axes and their titles.
 */
public class AxisMapping {
    private float plotRange;
    private float valueRange;
    private float zeroFraction;
    private float dataOffset;

    /**
     * Creates the mapping of an axis.
     * @param plotRange The length of the plot area along the axis.
     * @param valueRange The range of values the length stands for.
     * @param zeroOffset The distance of the value zero from the start of the plot area, on the page.
     * @param intervalLength The length of one interval of the axis on the page.
     */
    AxisMapping(float plotRange, float valueRange, float zeroOffset, float intervalLength) {
        this.plotRange = plotRange;
        this.valueRange = valueRange != 0 ? valueRange : 1;
        this.zeroFraction = plotRange != 0 ? zeroOffset / plotRange : 0;
        this.dataOffset = intervalLength != 0 ? zeroOffset / intervalLength : 0;
    }

    public float getPlotRange() {
        return this.plotRange;
    }

    public float getValueRange() {
        return this.valueRange;
    }

    /**
     * Gets the position of the value zero as a fraction of the plot range.
     */
    public float getBaseFraction() {
        return this.zeroFraction;
    }

    /**
     * Gets the part of the plot range left empty before the first value (none: it is in the base fraction).
     */
    public float getStartFraction() {
        return 0;
    }

    /**
     * Gets the part of the plot range left empty below the first value (none: it is in the base fraction).
     */
    public float getEndFraction() {
        return 0;
    }

    /**
     * Gets the position of the value zero, in intervals of the axis.
     */
    public float getDataOffset() {
        return this.dataOffset;
    }

    public float getSize() {
        return this.plotRange;
    }

    public float getCount() {
        return this.valueRange;
    }

    public float getOrigin() {
        return this.zeroFraction;
    }

    public float getGap() {
        return 0;
    }
}
