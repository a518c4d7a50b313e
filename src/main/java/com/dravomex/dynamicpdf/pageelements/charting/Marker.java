package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A square marker drawn on each data point of a line or area series.
 */
public class Marker {
    private float size;

    /**
     * Creates a marker of the given size (width and height in points).
     */
    public Marker(float size) {
        this.size = size;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Draws the marker centred at (x, y), filled with the given color.
     */
    public void draw(PageWriter writer, float x, float y, Color fill) {
        writer.setGraphicsMode();
        writer.setFillColor(fill);
        writer.write_re(x - this.size / 2, y - this.size / 2, this.size, this.size);
        writer.write_f();
    }
}
