/*
 * Page element that paints a rectangle from (x, y) with a width and height. It can fill it,
 * outline it, or both, in one path operation. The base class holds x, y and height and calls
 * drawRotated; this class keeps the width, colours and border settings. Nothing is written when
 * there is neither a fill colour nor a border that can be stroked.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangle page element with an optional border and fill; (x, y) is its top left corner.
 */
public class Rectangle extends RotatingPageElement implements IArea {
    /**
     * The width lives here, while x, y and height are passed to the base class.
     */
    private float width;
    private Color borderColor;
    private Color fillColor;
    private float borderWidth;
    /**
     * Defaults to solid; it can be changed only through setBorderStyle.
     */
    private LineStyle borderStyle = LineStyle.getSolid();

    /**
     * Default rectangle: black border of width 1 and no fill.
     */
    public Rectangle(float x, float y, float width, float height) {
        this(x, y, width, height, Grayscale.getBlack(), null, 1f);
    }

    public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor) {
        this(x, y, width, height, borderColor, fillColor, 1f);
    }

    /**
     * Creates a rectangle; a null colour leaves out the border or the fill.
     */
    public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor,
            float borderWidth) {
        super(x, y, height);
        this.width = width;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        // A border is stroked only with a colour, a positive width and a style other than none.
        // For example a width of 0 with a fill colour gives a fill only.
        boolean stroke = this.borderColor != null && this.borderWidth > 0f && this.borderStyle != LineStyle.getNone();
        // Returns before switching the writer to graphics mode, so an invisible rectangle writes
        // nothing.
        if (!stroke && this.fillColor == null) {
            return;
        }
        writer.setGraphicsMode();
        if (this.fillColor != null) {
            writer.setFillColor(this.fillColor);
        }
        if (stroke) {
            writer.setStrokeColor(this.borderColor);
            writer.setLineWidth(this.borderWidth);
            writer.setLineStyle(this.borderStyle);
        }
        writer.write_re(getX(), getY(), this.width, getHeight());
        // One painting call finishes the path: both fill and stroke, stroke only, or fill only.
        // The last branch is reached only when a fill colour is set.
        if (stroke && this.fillColor != null) {
            writer.write_B();
        } else if (stroke) {
            writer.write_S();
        } else {
            writer.write_f();
        }
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public LineStyle getBorderStyle() {
        return this.borderStyle;
    }

    public void setBorderStyle(LineStyle borderStyle) {
        this.borderStyle = borderStyle;
    }
}
