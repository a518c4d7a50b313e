/*
 * Reads a colour description in a single pass in the constructor. Letters anywhere in the text are
 * lowercased and joined into the model name. Each run of digits, '.' and '-' becomes one number.
 * The is* methods then check the model name, the number count and the range. The to* methods build
 * the colour and divide all values when any of them exceeds 1. Callers are expected to test with
 * an is* method before converting.
 */
package com.dravomex.dynamicpdf;

/**
 * Parses colour descriptions of the forms "rgb(r, g, b)", "cmyk(c, m, y, k)" and
 * "gray(g)". Components above 1 are read as 0 to 255 (RGB) or as percentages
 * (CMYK and gray).
 */
public class ColorStringParser {
    private String model;
    private float[] values = new float[4];
    private int count = 0;

    public ColorStringParser(char[] chars) {
        StringBuffer letters = new StringBuffer();
        StringBuffer number = new StringBuffer();
        for (int i = 0; i <= chars.length; i++) {
            // A virtual comma after the last character flushes a trailing number, so "gray(50"
            // still reads 50.
            char c = i < chars.length ? chars[i] : ',';
            if (Character.isLetter(c)) {
                letters.append(Character.toLowerCase(c));
            } else if (Character.isDigit(c) || c == '.' || c == '-') {
                number.append(c);
            } else if (number.length() > 0) {
                // Only four values are kept, but count keeps rising, so five numbers make every
                // count check fail.
                if (this.count < 4) {
                    try {
                        this.values[this.count] = Float.parseFloat(number.toString());
                    } catch (NumberFormatException e) {
                        // -1 marks text like "1.2.3" or "--5" that is not a number; inRange then
                        // rejects it as negative.
                        this.values[this.count] = -1f;
                    }
                }
                this.count++;
                number.setLength(0);
            }
        }
        this.model = letters.toString();
    }

    /**
     * Returns whether the character may appear in a colour description besides
     * separators and colour model letters.
     */
    public boolean accepts(char c) {
        // Matches the characters the constructor collects into numbers.
        return Character.isDigit(c) || c == '.' || c == '-';
    }

    public boolean isRgb() {
        // Needs exactly three numbers, each from 0 to 255.
        return this.model.equals("rgb") && this.count == 3 && inRange(255f);
    }

    public boolean isGray() {
        // Both "gray" and the short form "g" are accepted.
        return (this.model.equals("gray") || this.model.equals("g")) && this.count == 1 && inRange(100f);
    }

    public boolean isCmyk() {
        return this.model.equals("cmyk") && this.count == 4 && inRange(100f);
    }

    private boolean inRange(float max) {
        for (int i = 0; i < this.count; i++) {
            if (this.values[i] < 0 || this.values[i] > max) {
                return false;
            }
        }
        return true;
    }

    private float scaled(int index, float max) {
        // Scaling is all or nothing: "rgb(255, 0.5, 0)" gives 1, 0.5/255 and 0, because one value
        // above 1 switches every value to the 0 to 255 reading.
        return overOne() ? this.values[index] / max : this.values[index];
    }

    private boolean overOne() {
        for (int i = 0; i < this.count; i++) {
            if (this.values[i] > 1f) {
                return true;
            }
        }
        return false;
    }

    public Color toRgbColor() {
        // Reads slots 0 to 2 whatever count is; slots never filled hold 0.
        return new RgbColor(scaled(0, 255f), scaled(1, 255f), scaled(2, 255f));
    }

    public Color toGrayscale() {
        // "gray(50)" gives 0.5, but "gray(1)" gives 1, because 1 is not above 1 and so is not read
        // as a percentage.
        return new Grayscale(scaled(0, 100f));
    }

    public Color toCmykColor() {
        return new CmykColor(scaled(0, 100f), scaled(1, 100f), scaled(2, 100f), scaled(3, 100f));
    }
}
