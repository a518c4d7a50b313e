/*
 * Page element that strokes one straight segment between two points with a width, colour and line
 * style. The shorter constructors default to width 1, black and solid. draw runs the base class's
 * drawing first, then writes the segment unless its style is none or its width is not positive.
 * The setters change the fields read by the next draw.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight line page element from (x1, y1) to (x2, y2).
 */
public class LineSegment extends TaggablePageElement {
    /**
     * Endpoints are stored as given and passed unchanged to the writer's path calls.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    /**
     * Stroke width; zero or negative suppresses the stroke.
     */
    private float width;
    private Color color;
    private LineStyle lineStyle;

    public LineSegment(float x1, float y1, float x2, float y2) {
        this(x1, y1, x2, y2, 1f, Grayscale.getBlack(), LineStyle.getSolid());
    }

    public LineSegment(float x1, float y1, float x2, float y2, Color color) {
        this(x1, y1, x2, y2, 1f, color, LineStyle.getSolid());
    }

    public LineSegment(float x1, float y1, float x2, float y2, float width, Color color) {
        this(x1, y1, x2, y2, width, color, LineStyle.getSolid());
    }

    public LineSegment(float x1, float y1, float x2, float y2, float width, Color color, LineStyle lineStyle) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.width = width;
        this.color = color;
        this.lineStyle = lineStyle;
    }

    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        // The style is compared by reference with the shared none instance.
        if (this.lineStyle == LineStyle.getNone() || this.width <= 0f) {
            return;
        }
        // Stroke colour, width and style are set before the path, which moves to the first point,
        // draws to the second and strokes.
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.width);
        writer.setLineStyle(this.lineStyle);
        writer.write_m_(this.x1, this.y1);
        writer.write_l_(this.x2, this.y2);
        writer.write_S();
    }

    public float getX1() {
        return this.x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return this.y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getX2() {
        return this.x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getY2() {
        return this.y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    /**
     * Gets the width of the line.
     */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
}
