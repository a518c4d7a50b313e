package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the tick marks drawn along an axis at its intervals.
 * A line style, width, color or interval left unset takes the value of the axis.
 */
public class TickMarks {
    protected float length = 4.0f;
    private LineStyle lineStyle;
    private Color color;
    private float width;
    private float interval;

    public TickMarks() {
    }

    /**
     * Creates tick marks of the given length.
     */
    public TickMarks(float length) {
        this.length = length;
    }

    public float getLength() {
        return this.length;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getInterval() {
        return this.interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    /**
     * Writes the color, width and style of the tick marks.
     */
    protected void writeLineStyle(PageWriter writer) {
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.width);
        writer.setLineStyle(this.lineStyle);
    }

    /**
     * Writes the color, width and style of the tick marks.
     */
    protected void applyLineStyle(PageWriter writer) {
        writeLineStyle(writer);
    }

    /**
     * Adds one tick mark to the current path.
     */
    protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
    }
}
