package com.dravomex.dynamicpdf;

/**
 * A rectangle in PDF coordinates (the /BBox of an artifact): left, bottom, right and
 * top.
 */
public class BoundingBox {
    private float left;
    private float bottom;
    private float right;
    private float top;

    public BoundingBox(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() {
        return this.left;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getRight() {
        return this.right;
    }

    public float getTop() {
        return this.top;
    }
}
