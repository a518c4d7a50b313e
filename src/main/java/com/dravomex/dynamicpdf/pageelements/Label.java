/*
 * Draws a string as wrapped lines inside a width and height, in one font, size, alignment and
 * colour, with optional underline and right-to-left order. The height is passed to
 * RotatingPageElement through the super constructor, while the width and text settings are kept
 * here. drawRotated hands the text, width and height to the font, which breaks the text into
 * lines, then draws those lines at the label's position. Each setter only stores a value, so a
 * change applies on the next draw.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Text in one font, wrapped to the label's width; the lines that do not fit in its
 * height are not drawn. (x, y) is the top left corner.
 */
public class Label extends RotatingPageElement implements IArea {
    private String text;
    private float width;
    private Font font;
    private float fontSize;
    private TextAlign align;
    private Color textColor;
    /**
     * Underline and right-to-left start off; no constructor sets them, only their setters.
     */
    private boolean underline = false;
    private boolean rightToLeft = false;

    /**
     * The shorter constructors fill in Helvetica at 12 points, left alignment and black text for
     * whatever they leave out.
     */
    public Label(String text, float x, float y, float width, float height) {
        this(text, x, y, width, height, Font.getHelvetica(), 12f, TextAlign.LEFT, Grayscale.getBlack());
    }

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize) {
        this(text, x, y, width, height, font, fontSize, TextAlign.LEFT, Grayscale.getBlack());
    }

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
            TextAlign align) {
        this(text, x, y, width, height, font, fontSize, align, Grayscale.getBlack());
    }

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
            TextAlign align, Color textColor) {
        // Height goes to the superclass, and getHeight reads it back when drawing.
        super(x, y, height);
        this.text = text;
        this.width = width;
        this.font = font;
        this.fontSize = fontSize;
        this.align = align;
        this.textColor = textColor;
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        // Null or empty text draws nothing, so no lines are built.
        if (this.text == null || this.text.length() == 0) {
            return;
        }
        // The font breaks the text at the label's width and is also given its height, so lines
        // beyond that height are left out. The lines are then drawn from (x, y) with the label's
        // alignment, colour, underline and direction.
        this.font.getTextLines(this.text.toCharArray(), this.width, getHeight(), this.fontSize)
                .draw(writer, getX(), getY(), this.align, this.textColor, this.underline, this.rightToLeft);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public TextAlign getAlign() {
        return this.align;
    }

    public void setAlign(TextAlign align) {
        this.align = align;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean getUnderline() {
        return this.underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean getRightToLeft() {
        return this.rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }
}
