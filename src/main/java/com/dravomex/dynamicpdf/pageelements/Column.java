package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a table.
 */
public class Column {
    private float width;
    private int spanCount = 1;

    Column(float width) {
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the number of columns, from this one on, that cells spanning columns tie
     * together.
     */
    int getSpanCount() {
        return this.spanCount;
    }

    void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
