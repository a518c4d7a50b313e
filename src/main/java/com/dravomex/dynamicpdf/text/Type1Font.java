/*
 * Reads a Type 1 font from AFM text and PFB bytes. readMetrics fills the name, the box, the
 * vertical metrics, the italic angle, the stem width and a 224-entry width table for WinAnsi codes
 * 32 to 255. readProgram strips the PFB segment headers, keeping the program bytes and the first
 * three segment lengths. Characters map to codes through CoreLatinFont for measuring and encoding.
 * draw writes three PDF objects in order: the font dictionary, the descriptor and the program
 * stream.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A Type 1 font read from its metrics (AFM) and its program (PFB), embedded whole.
 * Text is written with WinAnsiEncoding.
 */
public class Type1Font extends Font {
    /**
     * Glyph names for codes 32 to 255, in order; readMetrics takes 224 names, so the list must
     * keep one per code. An entry "-" marks a code without a name and gets width 0 unless the AFM
     * names a glyph "-".
     */
    private static final String winAnsiNames =
            "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright asterisk plus "
            + "comma hyphen period slash zero one two three four five six seven eight nine colon semicolon less equal "
            + "greater question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z bracketleft backslash "
            + "bracketright asciicircum underscore grave a b c d e f g h i j k l m n o p q r s t u v w x y z braceleft "
            + "bar braceright asciitilde - Euro - quotesinglbase florin quotedblbase ellipsis dagger daggerdbl "
            + "circumflex perthousand Scaron guilsinglleft OE - Zcaron - - quoteleft quoteright quotedblleft "
            + "quotedblright bullet endash emdash tilde trademark scaron guilsinglright oe - zcaron Ydieresis space "
            + "exclamdown cent sterling currency yen brokenbar section dieresis copyright ordfeminine guillemotleft "
            + "logicalnot hyphen registered macron degree plusminus twosuperior threesuperior acute mu paragraph "
            + "periodcentered cedilla onesuperior ordmasculine guillemotright onequarter onehalf threequarters "
            + "questiondown Agrave Aacute Acircumflex Atilde Adieresis Aring AE Ccedilla Egrave Eacute Ecircumflex "
            + "Edieresis Igrave Iacute Icircumflex Idieresis Eth Ntilde Ograve Oacute Ocircumflex Otilde Odieresis "
            + "multiply Oslash Ugrave Uacute Ucircumflex Udieresis Yacute Thorn germandbls agrave aacute acircumflex "
            + "atilde adieresis aring ae ccedilla egrave eacute ecircumflex edieresis igrave iacute icircumflex "
            + "idieresis eth ntilde ograve oacute ocircumflex otilde odieresis divide oslash ugrave uacute ucircumflex "
            + "udieresis yacute thorn ydieresis";
    /**
     * Key bytes for the descriptor's program entry and for the stream's three segment-length
     * entries.
     */
    private static final byte[] fontFileKey = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e'};
    private static final byte[][] lengthKeys = {{'L', 'e', 'n', 'g', 't', 'h', '1'}, {'L', 'e', 'n', 'g', 't', 'h', '2'},
            {'L', 'e', 'n', 'g', 't', 'h', '3'}};

    private String name;
    /**
     * Indexed by WinAnsi code minus 32.
     */
    private int[] widths = new int[224];
    private int[] bbox = new int[4];
    private int ascent;
    private int descent;
    private int capHeight;
    private float italicAngle;
    /**
     * Used when the AFM has no StdVW line.
     */
    private int stemV = 80;
    private boolean fixedPitch;
    private byte[] program;
    /**
     * PFB segment body lengths, written as Length1 to Length3; a missing third segment leaves 0.
     */
    private int[] segmentLengths = new int[3];

    /**
     * Reads a Type 1 font from its AFM and PFB files.
     */
    public Type1Font(String afmFilePath, String pfbFilePath) throws IOException {
        this(OpenTypeFont.readFile(afmFilePath), OpenTypeFont.readFile(pfbFilePath));
    }

    public Type1Font(byte[] afm, byte[] pfb) {
        // ISO-8859-1 maps each byte to one char, so any AFM bytes decode. Metrics are read first,
        // so a missing FontName fails before the program is looked at.
        readMetrics(new String(afm, java.nio.charset.StandardCharsets.ISO_8859_1));
        readProgram(pfb);
    }

    private void readMetrics(String afm) {
        HashMap byName = new HashMap();
        StringTokenizer lines = new StringTokenizer(afm, "\r\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken().trim();
            // Splitting on spaces and semicolons turns "C 65 ; WX 722 ; N A ;" into C, 65, WX,
            // 722, N, A. Numbers are parsed as floats and cast to int, which truncates, so 722.6
            // becomes 722.
            StringTokenizer words = new StringTokenizer(line, " ;");
            if (!words.hasMoreTokens()) {
                continue;
            }
            String key = words.nextToken();
            if (key.equals("FontName")) {
                this.name = words.nextToken();
            } else if (key.equals("FontBBox")) {
                for (int i = 0; i < 4; i++) {
                    this.bbox[i] = (int) Float.parseFloat(words.nextToken());
                }
            } else if (key.equals("Ascender")) {
                this.ascent = (int) Float.parseFloat(words.nextToken());
            } else if (key.equals("Descender")) {
                this.descent = (int) Float.parseFloat(words.nextToken());
            } else if (key.equals("CapHeight")) {
                this.capHeight = (int) Float.parseFloat(words.nextToken());
            } else if (key.equals("ItalicAngle")) {
                this.italicAngle = Float.parseFloat(words.nextToken());
            } else if (key.equals("StdVW")) {
                this.stemV = (int) Float.parseFloat(words.nextToken());
            } else if (key.equals("IsFixedPitch")) {
                this.fixedPitch = words.nextToken().equals("true");
            } else if (key.equals("C")) {
                String width = null;
                String glyph = null;
                // WX and N may come in any order, and a line without both records no width; a
                // later line for the same name replaces the earlier width.
                while (words.hasMoreTokens()) {
                    String word = words.nextToken();
                    if (word.equals("WX") && words.hasMoreTokens()) {
                        width = words.nextToken();
                    } else if (word.equals("N") && words.hasMoreTokens()) {
                        glyph = words.nextToken();
                    }
                }
                if (width != null && glyph != null) {
                    byName.put(glyph, Integer.valueOf((int) Float.parseFloat(width)));
                }
            }
        }
        if (this.name == null) {
            throw new GeneratorException("The AFM data has no FontName.");
        }
        // A zero or absent Ascender, Descender or CapHeight falls back to the box top, the box
        // bottom and the ascent; for a box of -168 -218 1000 898 without Ascender, the ascent is
        // 898.
        if (this.ascent == 0) {
            this.ascent = this.bbox[3];
        }
        if (this.descent == 0) {
            this.descent = this.bbox[1];
        }
        if (this.capHeight == 0) {
            this.capHeight = this.ascent;
        }
        // Walks the names in step with the table, so entry k gets the width of the glyph for code
        // k + 32.
        StringTokenizer names = new StringTokenizer(winAnsiNames, " ");
        for (int code = 0; code < 224; code++) {
            Integer width = (Integer) byName.get(names.nextToken());
            this.widths[code] = width != null ? width.intValue() : 0;
        }
    }

    private void readProgram(byte[] pfb) {
        java.io.ByteArrayOutputStream program = new java.io.ByteArrayOutputStream(pfb.length);
        int position = 0;
        int segment = 0;
        // Each segment starts with byte 0x80, a type byte and a four-byte little-endian length;
        // type 3 ends the file, and at most three segments are read. Example: length bytes 0x10
        // 0x27 0x00 0x00 give 10000.
        while (position + 6 <= pfb.length && (pfb[position] & 0xFF) == 0x80 && pfb[position + 1] != 3 && segment < 3) {
            int length = (pfb[position + 2] & 0xFF) | ((pfb[position + 3] & 0xFF) << 8)
                    | ((pfb[position + 4] & 0xFF) << 16) | ((pfb[position + 5] & 0xFF) << 24);
            program.write(pfb, position + 6, length);
            this.segmentLengths[segment++] = length;
            position += 6 + length;
        }
        // Data with fewer than two segments is not taken as a PFB program.
        if (segment < 2) {
            throw new GeneratorException("The data is not a PFB font program.");
        }
        this.program = program.toByteArray();
    }

    public String getName() {
        return this.name;
    }

    private int getCode(char c) {
        return CoreLatinFont.getWinAnsiCode(c);
    }

    @Override
    public int getGlyphWidth(char c) {
        int code = getCode(c);
        // Chars with no WinAnsi code take entry 0, the width of code 32.
        return code < 0 ? this.widths[0] : this.widths[code - 32];
    }

    @Override
    public byte[] encodeText(char[] text, int start, int length) {
        byte[] encoded = new byte[length];
        for (int i = 0; i < length; i++) {
            int code = getCode(text[start + i]);
            // Chars with no code are written as '?'.
            encoded[i] = (byte) (code < 0 ? '?' : code);
        }
        return encoded;
    }

    @Override
    public int getAscentValue() {
        return this.ascent;
    }

    @Override
    public int getDescentValue() {
        return this.descent;
    }

    @Override
    public int getRequiredPdfObjects() {
        // The font dictionary, the descriptor and the program stream.
        return 3;
    }

    @Override
    public void draw(DocumentWriter writer) {
        CoreLatinFont.drawFontDictionaryStart(writer, this.name, true);
        // FirstChar 32 and LastChar 255 match the 224 widths written next.
        writer.writeName(text_FirstChar);
        writer.writeNumber(32);
        writer.writeName(text_LastChar);
        writer.writeNumber(255);
        writer.writeName(text_Widths);
        writer.writeArrayOpen();
        for (int i = 0; i < this.widths.length; i++) {
            writer.writeNumber(this.widths[i]);
        }
        writer.writeArrayClose();
        writer.writeName(text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
        writer.writeEndObject();

        // The flags follow the PDF descriptor bits: 1 fixed pitch, 32 nonsymbolic, 64 italic; a
        // fixed-pitch italic font gives 97, an upright proportional one 32.
        OpenTypeFont.drawFontDescriptor(writer, this.name,
                (this.fixedPitch ? 1 : 0) | 32 | (this.italicAngle != 0f ? 64 : 0), this.bbox, this.italicAngle,
                this.ascent, this.descent, this.capHeight, this.stemV, fontFileKey);

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // Length1 to Length3 come from the PFB segments, and Length is the size of the joined
        // program.
        for (int i = 0; i < 3; i++) {
            writer.writeName(lengthKeys[i]);
            writer.writeNumber(this.segmentLengths[i]);
        }
        writer.writeName(text_Length);
        writer.writeNumber(this.program.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.program, this.program.length);
        writer.writeEndObject();
    }
}
