package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the grid lines drawn across a plot area at the intervals of an axis.
 * A line style, color or interval left unset takes the value of the axis.
 */
public class GridLines {
    protected LineStyle lineStyle;
    protected Color color;
    protected float interval;
    private float lineWidth = 1.0f;

    public GridLines() {
    }

    /**
     * Creates grid lines drawn at the given interval of axis values.
     */
    public GridLines(float interval) {
        this.interval = interval;
    }

    public float getInterval() {
        return this.interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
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

    /**
     * Writes the color, width and style of the lines.
     */
    protected void writeLineStyle(PageWriter writer) {
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.lineWidth);
        writer.setLineStyle(this.lineStyle);
    }

    /**
     * Prepares the writer for drawing the grid lines.
     */
    protected void initGridLine(PageWriter writer) {
        writeLineStyle(writer);
    }

    /**
     * Adds one grid line to the current path.
     */
    protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
    }
}
