/*
 * Holds a mutable rectangle in points, with y growing downwards, so width is right - left and
 * height is bottom - top. It can be built from explicit edges, from a size placed at the origin,
 * from a standard page size and orientation, or as an inset of another rectangle. The page-size
 * form looks up portrait width and height in getSize and swaps them for landscape. Setters change
 * edges in place, so cloneMe is the way to get a copy that does not change with the original.
 * equals and hashCode use exact edge values.
 */
package com.dravomex.dynamicpdf;

/**
 * A rectangle given by its left, top, right and bottom edges, measured from the
 * top left corner with y growing downwards (points).
 */
public class Dimensions {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public Dimensions(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Creates a rectangle of the given size at the origin.
     */
    public Dimensions(float width, float height) {
        // The origin is the top left corner, so width becomes right and height becomes bottom.
        this(0f, 0f, width, height);
    }

    /**
     * Creates the rectangle of a standard page size.
     */
    public Dimensions(PageSize size, PageOrientation orientation) {
        // Starts as an empty rectangle at the origin; only right and bottom are filled in below,
        // so left and top stay 0.
        this(0f, 0f, 0f, 0f);
        float[] wh = getSize(size);
        // Landscape swaps the portrait pair: a {595, 842} size gives right 842 and bottom 595.
        // Every other orientation keeps portrait.
        if (orientation.getValue() == PageOrientation.VAR_LANDSCAPE) {
            this.right = wh[1];
            this.bottom = wh[0];
        } else {
            this.right = wh[0];
            this.bottom = wh[1];
        }
    }

    /**
     * Creates the rectangle inside another one with the same margin on every side.
     */
    public Dimensions(Dimensions outer, float margin) {
        // Moves each edge inward, e.g. (0, 0, 595, 842) with margin 36 gives (36, 36, 559, 806).
        // Nothing limits the margin, so one wider than half the width makes right smaller than
        // left and the width negative.
        this(outer.left + margin, outer.top + margin, outer.right - margin, outer.bottom - margin);
    }

    /**
     * Returns {width, height} in points for the portrait form of the size.
     */
    private static float[] getSize(PageSize size) {
        switch (size.getValue()) {
            case PageSize.VAR_A3: return new float[]{842f, 1191f};
            case PageSize.VAR_A4: return new float[]{595f, 842f};
            case PageSize.VAR_A5: return new float[]{420f, 595f};
            case PageSize.VAR_A6: return new float[]{298f, 420f};
            case PageSize.VAR_B3: return new float[]{1001f, 1417f};
            case PageSize.VAR_B4: return new float[]{709f, 1001f};
            case PageSize.VAR_B5: return new float[]{499f, 709f};
            case PageSize.VAR_B5JIS: return new float[]{516f, 729f};
            case PageSize.VAR_DOUBLE_POSTCARD: return new float[]{567f, 420f};
            case PageSize.VAR_ENVELOPE_10: return new float[]{297f, 684f};
            case PageSize.VAR_ENVELOPE_DL: return new float[]{312f, 624f};
            case PageSize.VAR_ENVELOPE_C5: return new float[]{459f, 649f};
            case PageSize.VAR_ENVELOPE_B5: return new float[]{499f, 709f};
            case PageSize.VAR_ENVELOPE_MONARCH: return new float[]{279f, 540f};
            case PageSize.VAR_EXECUTIVE: return new float[]{522f, 756f};
            case PageSize.VAR_LEGAL: return new float[]{612f, 1008f};
            case PageSize.VAR_FOLIO: return new float[]{612f, 936f};
            case PageSize.VAR_POSTCARD: return new float[]{283f, 420f};
            case PageSize.VAR_PRC16K: return new float[]{414f, 610f};
            case PageSize.VAR_PRC32K: return new float[]{275f, 428f};
            case PageSize.VAR_QUATRO: return new float[]{610f, 780f};
            case PageSize.VAR_STATEMENT: return new float[]{396f, 612f};
            case PageSize.VAR_TABLOID: return new float[]{792f, 1224f};
            // Any value not listed above falls back to 612 by 792.
            default: return new float[]{612f, 792f};
        }
    }

    /**
     * Copies the four edges into a new object, so later setter calls on either one do not affect
     * the other.
     */
    public Dimensions cloneMe() {
        return new Dimensions(this.left, this.top, this.right, this.bottom);
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getRight() {
        return this.right;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getWidth() {
        return this.right - this.left;
    }

    public float getHeight() {
        // Positive when bottom lies below top, because y grows downwards.
        return this.bottom - this.top;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions other = (Dimensions) obj;
        // Exact float comparison; edges that differ only by rounding make the rectangles unequal.
        return other.left == this.left && other.top == this.top && other.right == this.right && other.bottom == this.bottom;
    }

    @Override
    public int hashCode() {
        // Mixes the four bit patterns with the multipliers 31, 961 and 29791, the same scheme
        // CmykColor uses.
        return Float.floatToIntBits(this.left) ^ Float.floatToIntBits(this.top) * 31
                ^ Float.floatToIntBits(this.right) * 961 ^ Float.floatToIntBits(this.bottom) * 29791;
    }
}
