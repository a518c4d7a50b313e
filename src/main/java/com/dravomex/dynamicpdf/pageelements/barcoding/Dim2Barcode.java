package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the two-dimensional bar codes. (x, y) is the top left corner of the symbol, which
 * can be rotated clockwise about that point.
 */
public abstract class Dim2Barcode extends TaggablePageElement {
    private float x;
    private float y;
    private float xDimension = 1f;
    private float angle = 0f;
    private Color color = Grayscale.getBlack();

    protected Dim2Barcode(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public abstract float getSymbolHeight();

    public abstract float getSymbolWidth();

    public abstract float getXDimensionMilliMeters();

    public abstract float getXDimensionMils();

    public abstract void setXDimensionMilliMeters(float value);

    public abstract void setXDimensionMils(float value);

    /**
     * Begins the marked content of the symbol in a tagged document: the tag of the element, or an
     * untagged Figure sequence when the element has none.
     */
    void tagObject(PageWriter writer) {
        BarCode.beginMarkedContent(writer, this);
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getXDimension() {
        return this.xDimension;
    }

    public void setXDimension(float xDimension) {
        this.xDimension = xDimension;
    }

    /**
     * Gets the clockwise rotation in degrees.
     */
    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
