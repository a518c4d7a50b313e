/*
 * Parses a six-digit hexadecimal colour string once into an RgbColor, then hands colour space,
 * fill and stroke drawing, equality and hashing to that RgbColor.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an RGB colour given as a hexadecimal web colour ("#RRGGBB" or "RRGGBB").
 */
public class WebColor extends Color {
    private RgbColor color;

    public WebColor(String hex) {
        String value = hex.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        // Exactly six digits must remain after trimming and removing one leading #; a non-hex
        // digit makes Integer.parseInt throw NumberFormatException.
        if (value.length() != 6) {
            throw new IllegalArgumentException(hex);
        }
        int rgb = Integer.parseInt(value, 16);
        // Each channel is one byte of the 24-bit value; for example "#FF8000" gives 0xFF8000, so
        // red 255, green 128 and blue 0.
        this.color = new RgbColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    @Override
    public ColorSpace getColorSpace() {
        return ColorSpace.getDeviceRgb();
    }

    @Override
    public RgbColor toRgb() {
        return this.color;
    }

    @Override
    public void drawFill(OperatorWriter writer) {
        this.color.drawFill(writer);
    }

    @Override
    public void drawStroke(OperatorWriter writer) {
        this.color.drawStroke(writer);
    }

    @Override
    public void drawFill(PageWriter writer) {
        this.color.drawFill(writer);
    }

    @Override
    public void drawStroke(PageWriter writer) {
        this.color.drawStroke(writer);
    }

    @Override
    public boolean equals(Object obj) {
        // It equals only another WebColor with an equal RgbColor, never an RgbColor of the same
        // value.
        return obj instanceof WebColor && ((WebColor) obj).color.equals(this.color);
    }

    @Override
    public int hashCode() {
        return this.color.hashCode();
    }
}
