package com.dravomex.dynamicpdf.text;

/**
 * The data of an OpenType font that a simple (single byte) font dictionary is written from:
 * the characters it maps with their advance widths, its bounding box, italic angle, cap
 * height and font file. Lengths are in thousandths of the font size.
 */
public class FontData {

    /**
     * The font's bounding box.
     */
    public static class Header {
        private int[] bbox;

        Header(int[] bbox) {
            this.bbox = bbox;
        }

        public int getXMin() {
            return this.bbox[0];
        }

        public int getYMin() {
            return this.bbox[1];
        }

        public int getXMax() {
            return this.bbox[2];
        }

        public int getYMax() {
            return this.bbox[3];
        }
    }

    /**
     * The advance widths of the characters of the character map, in its order.
     */
    public static class HorizontalMetrics {
        private short[] advanceWidths;

        HorizontalMetrics(short[] advanceWidths) {
            this.advanceWidths = advanceWidths;
        }

        public short[] getAdvanceWidths() {
            return this.advanceWidths;
        }
    }

    /**
     * The entries of the PostScript table.
     */
    public static class PostScriptTable {
        private float italicAngle;

        PostScriptTable(float italicAngle) {
            this.italicAngle = italicAngle;
        }

        public float getItalicAngle() {
            return this.italicAngle;
        }
    }

    private CharacterMap characterMap;
    private HorizontalMetrics horizontalMetrics;
    private Header header;
    private PostScriptTable postScriptTable;
    private int capHeight;
    private byte[] fontBytes;

    FontData(CharacterMap characterMap, short[] advanceWidths, int[] bbox, float italicAngle, int capHeight,
            byte[] fontBytes) {
        this.characterMap = characterMap;
        this.horizontalMetrics = new HorizontalMetrics(advanceWidths);
        this.header = new Header(bbox);
        this.postScriptTable = new PostScriptTable(italicAngle);
        this.capHeight = capHeight;
        this.fontBytes = fontBytes;
    }

    public CharacterMap getCharacterMap() {
        return this.characterMap;
    }

    public HorizontalMetrics getHorizontalMetrics() {
        return this.horizontalMetrics;
    }

    public Header getHeader() {
        return this.header;
    }

    public PostScriptTable getPostScriptTable() {
        return this.postScriptTable;
    }

    public int getCapHeight() {
        return this.capHeight;
    }

    /**
     * Gets the font file.
     */
    public byte[] getFontBytes() {
        return this.fontBytes;
    }
}
