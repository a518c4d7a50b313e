package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the linear bar codes. (x, y) is the top left corner of the symbol, height its
 * height including any text, and the x dimension the width of the narrowest bar.
 */
public abstract class BarCode extends TaggablePageElement {
    private static byte[] text_BMC = {' ', 'B', 'M', 'C', '\n'};

    private String value;
    private float x;
    private float y;
    private float height;
    private float xDimension;
    private Color color = Grayscale.getBlack();

    protected BarCode(String value, float x, float y, float height, float xDimension) {
        this.value = value;
        this.x = x;
        this.y = y;
        this.height = height;
        this.xDimension = xDimension;
    }

    /**
     * Draws the bars (and text) of the symbol.
     */
    protected abstract void drawBarCode(PageWriter writer);

    /**
     * Gets the width of the symbol in points.
     */
    public abstract float getSymbolWidth();

    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        drawBarCode(writer);
    }

    /**
     * Begins the marked content of the bar code in a tagged document: the tag of the element, or
     * an untagged Figure sequence when the element has none.
     */
    void beginMarkedContent(PageWriter writer) {
        beginMarkedContent(writer, this);
    }

    static void beginMarkedContent(PageWriter writer, TaggablePageElement element) {
        Tag tag = element.getTag();
        if (tag != null) {
            tag.drawElement(writer, element);
        } else {
            writer.writeTagName(TagType.getFigure());
            writer.write(text_BMC);
        }
    }

    public String getValue() {
        return this.value;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getXDimension() {
        return this.xDimension;
    }

    public void setXDimension(float xDimension) {
        this.xDimension = xDimension;
    }

    public Color getColor() {
        return this.color;
    }
}
