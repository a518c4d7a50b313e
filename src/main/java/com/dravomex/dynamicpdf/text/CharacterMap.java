package com.dravomex.dynamicpdf.text;

/**
 * The characters a font has glyphs for, and whether text set in the font is written with
 * more than one byte per character.
 */
public class CharacterMap {
    private int[] charCodes;
    private boolean multiByte;

    public CharacterMap(int[] charCodes, boolean multiByte) {
        this.charCodes = charCodes;
        this.multiByte = multiByte;
    }

    /**
     * Gets the character codes of the map, in ascending order.
     */
    public int[] getCharCodes() {
        return this.charCodes;
    }

    public boolean isMultiByte() {
        return this.multiByte;
    }

    /**
     * Encodes text as single byte codes: a character of the map is its own code, any other
     * character becomes a question mark.
     */
    public byte[] encode(char[] text, int start, int length) {
        byte[] encoded = new byte[length];
        for (int i = 0; i < length; i++) {
            char c = text[start + i];
            encoded[i] = (byte) (c < 256 && java.util.Arrays.binarySearch(this.charCodes, c) >= 0 ? c : '?');
        }
        return encoded;
    }
}
