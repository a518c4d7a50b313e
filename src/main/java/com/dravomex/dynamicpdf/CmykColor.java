/*
 * Holds one colour as four ink amounts from 0 to 1, checked once by the constructor and never
 * changed afterwards. The same values are written in three forms: as a PDF array through
 * DocumentWriter, as the k (fill) or K (stroke) operator through OperatorWriter, and as text for
 * default appearance strings through the inherited appendNumber. toRgbColor gives an approximate
 * RGB colour. equals and hashCode compare the raw float values.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a colour of the CMYK colour space.
 */
public class CmykColor extends DeviceColor {
    private float cyan;
    private float magenta;
    private float yellow;
    private float black;

    /**
     * Creates a CMYK colour; each component is between 0 and 1.
     */
    public CmykColor(float cyan, float magenta, float yellow, float black) {
        if (cyan < 0 || cyan > 1 || magenta < 0 || magenta > 1 || yellow < 0 || yellow > 1 || black < 0 || black > 1) {
            throw new IllegalArgumentException();
        }
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black = black;
    }

    /**
     * Each factory call returns a new instance, typed as the general Color.
     */
    public static Color getCyan() {
        return new CmykColor(1f, 0f, 0f, 0f);
    }

    public static Color getMagenta() {
        return new CmykColor(0f, 1f, 0f, 0f);
    }

    public static Color getYellow() {
        return new CmykColor(0f, 0f, 1f, 0f);
    }

    public float getC() {
        return this.cyan;
    }

    public float getM() {
        return this.magenta;
    }

    public float getY() {
        return this.yellow;
    }

    public float getK() {
        return this.black;
    }

    @Override
    public void drawArray(DocumentWriter writer) {
        // Writes the components in c, m, y, k order as one array, e.g. [1 0 0 0] for getCyan.
        writer.writeArrayOpen();
        writer.writeNumberColor(this.cyan);
        writer.writeNumberColor(this.magenta);
        writer.writeNumberColor(this.yellow);
        writer.writeNumberColor(this.black);
        writer.writeArrayClose();
    }

    @Override
    public void drawFill(OperatorWriter writer) {
        // Hands the colour itself to the writer, which emits the four components followed by the
        // lowercase k fill operator.
        writer.write_k_(this);
    }

    @Override
    public void drawStroke(OperatorWriter writer) {
        // Same as drawFill, but with the uppercase K operator, which sets the stroke colour.
        writer.write_K(this);
    }

    @Override
    public ColorSpace getColorSpace() {
        return ColorSpace.getDeviceCmyk();
    }

    @Override
    public int getComponents() {
        return 4;
    }

    @Override
    public RgbColor toRgbColor() {
        // Each RGB channel is (1 - ink) * (1 - black), with no colour profile involved; e.g. cyan
        // 0.2 and black 0.5 give red 0.8 * 0.5 = 0.4.
        return new RgbColor((1 - this.cyan) * (1 - this.black), (1 - this.magenta) * (1 - this.black),
                (1 - this.yellow) * (1 - this.black));
    }

    @Override
    public void toStringBuffer(StringBuffer data) {
        // Builds text such as "1 0 .5 0 k" for (1, 0, 0.5, 0); appendNumber rounds each value to
        // four decimals and drops the leading zero.
        appendNumber(data, this.cyan);
        appendNumber(data, this.magenta);
        appendNumber(data, this.yellow);
        appendNumber(data, this.black);
        data.append('k');
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        CmykColor other = (CmykColor) obj;
        // Uses exact float comparison, so colours that differ only by rounding are not equal.
        return other.cyan == this.cyan && other.magenta == this.magenta && other.yellow == this.yellow
                && other.black == this.black;
    }

    @Override
    public int hashCode() {
        // Multiplication binds before ^, so the bit patterns are scaled by 31, 961 (31²) and 29791
        // (31³) before they are XORed.
        return Float.floatToIntBits(this.cyan) ^ Float.floatToIntBits(this.magenta) * 31
                ^ Float.floatToIntBits(this.yellow) * 961 ^ Float.floatToIntBits(this.black) * 29791;
    }
}
