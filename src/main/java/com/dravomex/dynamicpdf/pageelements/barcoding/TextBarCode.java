/*
 * Holds the text settings of bar codes that can print their value below the bars: whether the text
 * shows, its font, size, colour and alignment. By default the text is shown in black 8-point
 * Helvetica, centred. Position, height and x dimension go to BarCode, and the three constructors
 * differ only in which text settings they set.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;

/**
 * Base class of the bar codes that can show their value as text below the bars.
 */
public abstract class TextBarCode extends BarCode {
    private boolean showText = true;
    private Font font = Font.getHelvetica();
    private float fontSize = 8f;
    /**
     * textColor and textAlign have only getters and are set by no constructor, so they always stay
     * black and centred.
     */
    private Color textColor = Grayscale.getBlack();
    private Align textAlign = Align.CENTER;

    protected TextBarCode(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }

    protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText) {
        super(value, x, y, height, xDimension);
        this.showText = showText;
    }

    protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText,
            Font font, float fontSize) {
        super(value, x, y, height, xDimension);
        this.showText = showText;
        this.font = font;
        this.fontSize = fontSize;
    }

    public boolean getShowText() {
        return this.showText;
    }

    public Font getFont() {
        return this.font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public Align getTextAlign() {
        return this.textAlign;
    }
}
