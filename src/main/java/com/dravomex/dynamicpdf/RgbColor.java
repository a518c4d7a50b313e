/*
 * Holds a colour as three float components from 0 to 1 and writes it into PDF output. The float
 * constructor is the only place the components are checked and stored; the int constructor divides
 * by 255 and the byte constructor masks to unsigned before chaining down to it, so every path ends
 * in the same range check. A colour can be written as an array of numbers, as a fill or stroke
 * operator through the operator writer, or as text ending in the rg operator. Equality and hashing
 * work on the exact float values. The static getters build a new colour from hex components on
 * every call.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a colour of the RGB colour space, and provides the named web colours.
 */
public class RgbColor extends DeviceColor {
    /**
     * The components are fractions of full intensity, not 0 to 255 values; only the float
     * constructor assigns them, and no method in this class changes them afterwards.
     */
    private float red;
    private float green;
    private float blue;

    /**
     * Creates an RGB colour; each component is between 0 and 1.
     */
    public RgbColor(float red, float green, float blue) {
        // Each component must lie in the closed range 0 to 1, so exactly 0 and exactly 1 are
        // accepted, but 1.2 or -0.1 in any one component rejects the whole colour.
        if (red < 0 || red > 1 || green < 0 || green > 1 || blue < 0 || blue > 1) {
            // The exception carries no message, so a caller sees only that some component was out
            // of range, not which one.
            throw new IllegalArgumentException();
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Creates an RGB colour; each component is between 0 and 255.
     */
    public RgbColor(int red, int green, int blue) {
        // Dividing by 255f maps 255 to 1.0 and 128 to about 0.502. Values outside 0 to 255 are not
        // checked here but fail in the float constructor: 256 gives about 1.004, which is above 1.
        this(red / 255f, green / 255f, blue / 255f);
    }

    /**
     * Creates an RGB colour; each component is a byte, negative values are read as unsigned.
     */
    public RgbColor(byte red, byte green, byte blue) {
        // Masking with 0xFF turns the signed byte into 0 to 255 before the int constructor divides
        // it, so byte -1 becomes 255 and then 1.0, and byte -128 becomes 128. Every byte value
        // therefore passes the range check.
        this(red & 0xFF, green & 0xFF, blue & 0xFF);
    }

    /**
     * Returns the stored fraction, so a colour built from 255 gives 1.0 here, not 255.
     */
    public float getR() {
        return this.red;
    }

    public float getG() {
        return this.green;
    }

    public float getB() {
        return this.blue;
    }

    /**
     * Writes the components as a three-number array in the fixed order red, green, blue; that
     * order and count match the device RGB space and the three components reported below.
     */
    @Override
    public void drawArray(DocumentWriter writer) {
        writer.writeArrayOpen();
        writer.writeNumberColor(this.red);
        writer.writeNumberColor(this.green);
        writer.writeNumberColor(this.blue);
        writer.writeArrayClose();
    }

    @Override
    public void drawFill(OperatorWriter writer) {
        // Sets the fill colour; the writer receives the whole colour object and reads the
        // components itself.
        writer.write_rg_(this);
    }

    @Override
    public void drawStroke(OperatorWriter writer) {
        // Sets the stroke colour, the counterpart of drawFill.
        writer.write_RG(this);
    }

    @Override
    public ColorSpace getColorSpace() {
        // The space is device RGB, which is the space the three numbers of drawArray are read in.
        return ColorSpace.getDeviceRgb();
    }

    @Override
    public int getComponents() {
        // Three is the number of values drawArray writes, one each for red, green and blue.
        return 3;
    }

    @Override
    public RgbColor toRgbColor() {
        // No conversion is needed, so the same instance is returned rather than a new colour.
        return this;
    }

    /**
     * Appends the three numbers in red, green, blue order and then the rg fill operator, giving
     * text of the same shape as a fill command. Each number is formatted by appendNumber, which
     * this class does not define.
     */
    @Override
    public void toStringBuffer(StringBuffer data) {
        appendNumber(data, this.red);
        appendNumber(data, this.green);
        appendNumber(data, this.blue);
        data.append("rg");
    }

    /**
     * Compares the stored floats exactly. Because the int constructor performs the same division,
     * new RgbColor(128, 0, 0) equals new RgbColor(128 / 255f, 0f, 0f). Any other type, including
     * null, is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RgbColor)) {
            return false;
        }
        RgbColor other = (RgbColor) obj;
        return other.red == this.red && other.green == this.green && other.blue == this.blue;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is red bits XOR (green bits times 31) XOR
        // (blue bits times 961, which is 31 squared). Weighting each component differently keeps
        // colours that only swap two equal-bits components from always sharing a hash.
        return Float.floatToIntBits(this.red) ^ Float.floatToIntBits(this.green) * 31 ^ Float.floatToIntBits(this.blue) * 961;
    }

    /**
     * Each named colour getter builds a fresh instance from hex 0 to 255 components through the
     * int constructor; here 0xF0 is 240, about 0.941, and 0xFF is 1.0.
     */
    public static Color getAliceBlue() {
        return new RgbColor(0xF0, 0xF8, 0xFF);
    }

    public static Color getAntiqueWhite() {
        return new RgbColor(0xFA, 0xEB, 0xD7);
    }

    public static Color getAqua() {
        return new RgbColor(0x00, 0xFF, 0xFF);
    }

    public static Color getAquamarine() {
        return new RgbColor(0x7F, 0xFF, 0xD4);
    }

    public static Color getAzure() {
        return new RgbColor(0xF0, 0xFF, 0xFF);
    }

    public static Color getBeige() {
        return new RgbColor(0xF5, 0xF5, 0xDC);
    }

    public static Color getBisque() {
        return new RgbColor(0xFF, 0xE4, 0xC4);
    }

    public static Color getBlanchedAlmond() {
        return new RgbColor(0xFF, 0xEB, 0xCD);
    }

    /**
     * Only the blue component is at full intensity, so the stored values are exactly 0, 0 and 1.
     */
    public static Color getBlue() {
        return new RgbColor(0x00, 0x00, 0xFF);
    }

    public static Color getBlueViolet() {
        return new RgbColor(0x8A, 0x2B, 0xE2);
    }

    public static Color getBrown() {
        return new RgbColor(0xA5, 0x2A, 0x2A);
    }

    public static Color getBurlyWood() {
        return new RgbColor(0xDE, 0xB8, 0x87);
    }

    public static Color getCadetBlue() {
        return new RgbColor(0x5F, 0x9E, 0xA0);
    }

    public static Color getChartreuse() {
        return new RgbColor(0x7F, 0xFF, 0x00);
    }

    public static Color getChocolate() {
        return new RgbColor(0xD2, 0x69, 0x1E);
    }

    public static Color getCoral() {
        return new RgbColor(0xFF, 0x7F, 0x50);
    }

    public static Color getCornflowerBlue() {
        return new RgbColor(0x64, 0x95, 0xED);
    }

    public static Color getCornsilk() {
        return new RgbColor(0xFF, 0xF8, 0xDC);
    }

    public static Color getCrimson() {
        return new RgbColor(0xDC, 0x14, 0x3C);
    }

    public static Color getDarkBlue() {
        return new RgbColor(0x00, 0x00, 0x8B);
    }

    public static Color getDarkCyan() {
        return new RgbColor(0x00, 0x8B, 0x8B);
    }

    public static Color getDarkGoldenRod() {
        return new RgbColor(0xB8, 0x86, 0x0B);
    }

    public static Color getDarkGreen() {
        return new RgbColor(0x00, 0x64, 0x00);
    }

    public static Color getDarkKhaki() {
        return new RgbColor(0xBD, 0xB7, 0x6B);
    }

    public static Color getDarkMagenta() {
        return new RgbColor(0x8B, 0x00, 0x8B);
    }

    public static Color getDarkOliveGreen() {
        return new RgbColor(0x55, 0x6B, 0x2F);
    }

    public static Color getDarkOrchid() {
        return new RgbColor(0x99, 0x32, 0xCC);
    }

    public static Color getDarkRed() {
        return new RgbColor(0x8B, 0x00, 0x00);
    }

    public static Color getDarkSalmon() {
        return new RgbColor(0xE9, 0x96, 0x7A);
    }

    public static Color getDarkSeaGreen() {
        return new RgbColor(0x8F, 0xBC, 0x8F);
    }

    public static Color getDarkSlateBlue() {
        return new RgbColor(0x48, 0x3D, 0x8B);
    }

    public static Color getDarkSlateGray() {
        return new RgbColor(0x2F, 0x4F, 0x4F);
    }

    public static Color getDarkTurquoise() {
        return new RgbColor(0x00, 0xCE, 0xD1);
    }

    public static Color getDarkViolet() {
        return new RgbColor(0x94, 0x00, 0xD3);
    }

    public static Color getDarkorange() {
        return new RgbColor(0xFF, 0x8C, 0x00);
    }

    public static Color getDeepPink() {
        return new RgbColor(0xFF, 0x14, 0x93);
    }

    public static Color getDeepSkyBlue() {
        return new RgbColor(0x00, 0xBF, 0xFF);
    }

    public static Color getDodgerBlue() {
        return new RgbColor(0x1E, 0x90, 0xFF);
    }

    public static Color getFeldspar() {
        return new RgbColor(0xD1, 0x92, 0x75);
    }

    public static Color getFireBrick() {
        return new RgbColor(0xB2, 0x22, 0x22);
    }

    public static Color getFloralWhite() {
        return new RgbColor(0xFF, 0xFA, 0xF0);
    }

    public static Color getForestGreen() {
        return new RgbColor(0x22, 0x8B, 0x22);
    }

    public static Color getFuchsia() {
        return new RgbColor(0xFF, 0x00, 0xFF);
    }

    public static Color getGainsboro() {
        return new RgbColor(0xDC, 0xDC, 0xDC);
    }

    public static Color getGhostWhite() {
        return new RgbColor(0xF8, 0xF8, 0xFF);
    }

    public static Color getGold() {
        return new RgbColor(0xFF, 0xD7, 0x00);
    }

    public static Color getGoldenRod() {
        return new RgbColor(0xDA, 0xA5, 0x20);
    }

    /**
     * 0x80 is 128, so the green component is about 0.502, not full intensity; full-intensity green
     * is the colour returned by getLime.
     */
    public static Color getGreen() {
        return new RgbColor(0x00, 0x80, 0x00);
    }

    public static Color getGreenYellow() {
        return new RgbColor(0xAD, 0xFF, 0x2F);
    }

    public static Color getHoneyDew() {
        return new RgbColor(0xF0, 0xFF, 0xF0);
    }

    public static Color getHotPink() {
        return new RgbColor(0xFF, 0x69, 0xB4);
    }

    public static Color getIndianRed() {
        return new RgbColor(0xCD, 0x5C, 0x5C);
    }

    public static Color getIndigo() {
        return new RgbColor(0x4B, 0x00, 0x82);
    }

    public static Color getIvory() {
        return new RgbColor(0xFF, 0xFF, 0xF0);
    }

    public static Color getKhaki() {
        return new RgbColor(0xF0, 0xE6, 0x8C);
    }

    public static Color getLavender() {
        return new RgbColor(0xE6, 0xE6, 0xFA);
    }

    public static Color getLavenderBlush() {
        return new RgbColor(0xFF, 0xF0, 0xF5);
    }

    public static Color getLawnGreen() {
        return new RgbColor(0x7C, 0xFC, 0x00);
    }

    public static Color getLemonChiffon() {
        return new RgbColor(0xFF, 0xFA, 0xCD);
    }

    public static Color getLightBlue() {
        return new RgbColor(0xAD, 0xD8, 0xE6);
    }

    public static Color getLightCoral() {
        return new RgbColor(0xF0, 0x80, 0x80);
    }

    public static Color getLightCyan() {
        return new RgbColor(0xE0, 0xFF, 0xFF);
    }

    public static Color getLightGoldenRodYellow() {
        return new RgbColor(0xFA, 0xFA, 0xD2);
    }

    public static Color getLightGreen() {
        return new RgbColor(0x90, 0xEE, 0x90);
    }

    public static Color getLightPink() {
        return new RgbColor(0xFF, 0xB6, 0xC1);
    }

    public static Color getLightSalmon() {
        return new RgbColor(0xFF, 0xA0, 0x7A);
    }

    public static Color getLightSeaGreen() {
        return new RgbColor(0x20, 0xB2, 0xAA);
    }

    public static Color getLightSkyBlue() {
        return new RgbColor(0x87, 0xCE, 0xFA);
    }

    public static Color getLightSlateBlue() {
        return new RgbColor(0x84, 0x70, 0xFF);
    }

    public static Color getLightSlateGray() {
        return new RgbColor(0x77, 0x88, 0x99);
    }

    public static Color getLightSteelBlue() {
        return new RgbColor(0xB0, 0xC4, 0xDE);
    }

    public static Color getLightYellow() {
        return new RgbColor(0xFF, 0xFF, 0xE0);
    }

    /**
     * Full-intensity green: 0xFF gives exactly 1.0 and the other two components are exactly 0.
     */
    public static Color getLime() {
        return new RgbColor(0x00, 0xFF, 0x00);
    }

    public static Color getLimeGreen() {
        return new RgbColor(0x32, 0xCD, 0x32);
    }

    public static Color getLinen() {
        return new RgbColor(0xFA, 0xF0, 0xE6);
    }

    public static Color getMaroon() {
        return new RgbColor(0x80, 0x00, 0x00);
    }

    public static Color getMediumAquaMarine() {
        return new RgbColor(0x66, 0xCD, 0xAA);
    }

    public static Color getMediumBlue() {
        return new RgbColor(0x00, 0x00, 0xCD);
    }

    public static Color getMediumOrchid() {
        return new RgbColor(0xBA, 0x55, 0xD3);
    }

    public static Color getMediumPurple() {
        return new RgbColor(0x93, 0x70, 0xDB);
    }

    public static Color getMediumSeaGreen() {
        return new RgbColor(0x3C, 0xB3, 0x71);
    }

    public static Color getMediumSlateBlue() {
        return new RgbColor(0x7B, 0x68, 0xEE);
    }

    public static Color getMediumSpringGreen() {
        return new RgbColor(0x00, 0xFA, 0x9A);
    }

    public static Color getMediumTurquoise() {
        return new RgbColor(0x48, 0xD1, 0xCC);
    }

    public static Color getMediumVioletRed() {
        return new RgbColor(0xC7, 0x15, 0x85);
    }

    public static Color getMidnightBlue() {
        return new RgbColor(0x19, 0x19, 0x70);
    }

    public static Color getMintCream() {
        return new RgbColor(0xF5, 0xFF, 0xFA);
    }

    public static Color getMistyRose() {
        return new RgbColor(0xFF, 0xE4, 0xE1);
    }

    public static Color getMoccasin() {
        return new RgbColor(0xFF, 0xE4, 0xB5);
    }

    public static Color getNavajoWhite() {
        return new RgbColor(0xFF, 0xDE, 0xAD);
    }

    public static Color getNavy() {
        return new RgbColor(0x00, 0x00, 0x80);
    }

    public static Color getOldLace() {
        return new RgbColor(0xFD, 0xF5, 0xE6);
    }

    public static Color getOlive() {
        return new RgbColor(0x80, 0x80, 0x00);
    }

    public static Color getOliveDrab() {
        return new RgbColor(0x6B, 0x8E, 0x23);
    }

    public static Color getOrange() {
        return new RgbColor(0xFF, 0xA5, 0x00);
    }

    public static Color getOrangeRed() {
        return new RgbColor(0xFF, 0x45, 0x00);
    }

    public static Color getOrchid() {
        return new RgbColor(0xDA, 0x70, 0xD6);
    }

    public static Color getPaleGoldenRod() {
        return new RgbColor(0xEE, 0xE8, 0xAA);
    }

    public static Color getPaleGreen() {
        return new RgbColor(0x98, 0xFB, 0x98);
    }

    public static Color getPaleTurquoise() {
        return new RgbColor(0xAF, 0xEE, 0xEE);
    }

    public static Color getPaleVioletRed() {
        return new RgbColor(0xDB, 0x70, 0x93);
    }

    public static Color getPapayaWhip() {
        return new RgbColor(0xFF, 0xEF, 0xD5);
    }

    public static Color getPeachPuff() {
        return new RgbColor(0xFF, 0xDA, 0xB9);
    }

    public static Color getPeru() {
        return new RgbColor(0xCD, 0x85, 0x3F);
    }

    public static Color getPink() {
        return new RgbColor(0xFF, 0xC0, 0xCB);
    }

    public static Color getPlum() {
        return new RgbColor(0xDD, 0xA0, 0xDD);
    }

    public static Color getPowderBlue() {
        return new RgbColor(0xB0, 0xE0, 0xE6);
    }

    public static Color getPurple() {
        return new RgbColor(0x80, 0x00, 0x80);
    }

    /**
     * Full-intensity red: red is exactly 1.0 and green and blue are exactly 0.
     */
    public static Color getRed() {
        return new RgbColor(0xFF, 0x00, 0x00);
    }

    public static Color getRosyBrown() {
        return new RgbColor(0xBC, 0x8F, 0x8F);
    }

    public static Color getRoyalBlue() {
        return new RgbColor(0x41, 0x69, 0xE1);
    }

    public static Color getSaddleBrown() {
        return new RgbColor(0x8B, 0x45, 0x13);
    }

    public static Color getSalmon() {
        return new RgbColor(0xFA, 0x80, 0x72);
    }

    public static Color getSandyBrown() {
        return new RgbColor(0xF4, 0xA4, 0x60);
    }

    public static Color getSeaGreen() {
        return new RgbColor(0x2E, 0x8B, 0x57);
    }

    public static Color getSeaShell() {
        return new RgbColor(0xFF, 0xF5, 0xEE);
    }

    public static Color getSienna() {
        return new RgbColor(0xA0, 0x52, 0x2D);
    }

    public static Color getSkyBlue() {
        return new RgbColor(0x87, 0xCE, 0xEB);
    }

    public static Color getSlateBlue() {
        return new RgbColor(0x6A, 0x5A, 0xCD);
    }

    public static Color getSlateGray() {
        return new RgbColor(0x70, 0x80, 0x90);
    }

    public static Color getSnow() {
        return new RgbColor(0xFF, 0xFA, 0xFA);
    }

    public static Color getSpringGreen() {
        return new RgbColor(0x00, 0xFF, 0x7F);
    }

    public static Color getSteelBlue() {
        return new RgbColor(0x46, 0x82, 0xB4);
    }

    public static Color getTan() {
        return new RgbColor(0xD2, 0xB4, 0x8C);
    }

    public static Color getTeal() {
        return new RgbColor(0x00, 0x80, 0x80);
    }

    public static Color getThistle() {
        return new RgbColor(0xD8, 0xBF, 0xD8);
    }

    public static Color getTomato() {
        return new RgbColor(0xFF, 0x63, 0x47);
    }

    public static Color getTurquoise() {
        return new RgbColor(0x40, 0xE0, 0xD0);
    }

    public static Color getViolet() {
        return new RgbColor(0xEE, 0x82, 0xEE);
    }

    public static Color getVioletRed() {
        return new RgbColor(0xD0, 0x20, 0x90);
    }

    public static Color getWheat() {
        return new RgbColor(0xF5, 0xDE, 0xB3);
    }

    public static Color getWhiteSmoke() {
        return new RgbColor(0xF5, 0xF5, 0xF5);
    }

    public static Color getYellowGreen() {
        return new RgbColor(0x9A, 0xCD, 0x32);
    }

    /**
     * Unlike the getters above, which are typed as Color, the last three return RgbColor, so
     * callers can use getR, getG and getB on the result without a cast. Each call still builds a
     * new instance.
     */
    public static RgbColor getBlack() {
        return new RgbColor(0x00, 0x00, 0x00);
    }

    /**
     * All three components are 0xFF, so each stored value is exactly 1.0.
     */
    public static RgbColor getWhite() {
        return new RgbColor(0xFF, 0xFF, 0xFF);
    }

    /**
     * 0xD3 is 211, so each of the three equal components is about 0.827.
     */
    public static RgbColor getLightGrey() {
        return new RgbColor(0xD3, 0xD3, 0xD3);
    }
}
