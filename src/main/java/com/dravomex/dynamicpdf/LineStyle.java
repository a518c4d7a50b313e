package com.dravomex.dynamicpdf;

/**
 * Represents the dash pattern used to stroke lines.
 */
public class LineStyle {
    private static LineStyle solid = new LineStyle(new float[0], 0f);
    private static LineStyle none = new LineStyle(null, 0f);
    private float[] dashArray;
    private float dashPhase;

    /**
     * Creates a line style from a dash array (lengths of alternating dashes and gaps).
     */
    public LineStyle(float[] dashArray) {
        this(dashArray, 0f);
    }

    /**
     * Creates a line style from a dash array and the phase at which the pattern starts.
     */
    public LineStyle(float[] dashArray, float dashPhase) {
        this.dashArray = dashArray;
        this.dashPhase = dashPhase;
    }

    public static LineStyle getSolid() {
        return solid;
    }

    /**
     * Gets the style of lines that are not drawn.
     */
    public static LineStyle getNone() {
        return none;
    }

    public float[] getDashArray() {
        return this.dashArray;
    }

    public float getDashPhase() {
        return this.dashPhase;
    }
}
