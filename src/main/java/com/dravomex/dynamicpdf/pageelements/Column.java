package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a table.
 */
public class Column {
    private float width;

    Column(float width) {
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }
}
