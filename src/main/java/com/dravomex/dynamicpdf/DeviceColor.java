package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the colours of the device colour spaces (gray, RGB and CMYK).
 */
public abstract class DeviceColor extends Color {

    protected DeviceColor() {
    }

    /**
     * Writes the colour's components as a PDF array.
     */
    public abstract void drawArray(DocumentWriter writer);

    public abstract void drawFill(OperatorWriter writer);

    public abstract void drawStroke(OperatorWriter writer);

    public void drawFill(PageWriter writer) {
        drawFill((OperatorWriter) writer);
    }

    public void drawStroke(PageWriter writer) {
        drawStroke((OperatorWriter) writer);
    }

    /**
     * Gets the number of components of the colour.
     */
    public abstract int getComponents();

    /**
     * Converts the colour to an RgbColor.
     */
    public abstract RgbColor toRgbColor();

    @Override
    public RgbColor toRgb() {
        return toRgbColor();
    }

    /**
     * Appends the colour's fill operator (as used in default appearance strings).
     */
    public abstract void toStringBuffer(StringBuffer data);

    /**
     * Appends a colour component (0 to 1, at most four decimals) and a space.
     */
    protected void appendNumber(StringBuffer data, float value) {
        int n = Math.round(value * 10000f);
        if (n <= 0) {
            data.append('0');
        } else if (n >= 10000) {
            data.append('1');
        } else {
            String s = Integer.toString(n + 10000);
            int end = s.length();
            while (s.charAt(end - 1) == '0') {
                end--;
            }
            data.append('.').append(s, 1, end);
        }
        data.append(' ');
    }
}
