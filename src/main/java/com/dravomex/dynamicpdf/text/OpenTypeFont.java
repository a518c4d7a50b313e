/*
 * Parses an OpenType font held as bytes into metrics, a character-to-glyph table and a table
 * directory, then writes it into a PDF as a Type0 font using two-byte glyph ids. Text must pass
 * through encodeText before draw is called, because encodeText records the used glyphs and their
 * first characters, and draw uses that record for the widths, the TrueType subset, the subset name
 * and the ToUnicode map. draw writes five objects in a fixed order: Type0 font, CID font,
 * descriptor, font program, ToUnicode stream. Later references point at them by how far ahead they
 * are.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.TreeMap;

/**
 * An OpenType font (TrueType or CFF outlines) read from its file's bytes and
 * embedded as a CID font with the Identity-H encoding: the text is written as glyph
 * ids and a ToUnicode map keeps it extractable. TrueType fonts are subset to the
 * glyphs used; CFF fonts are embedded whole.
 */
public class OpenTypeFont extends Font implements IFontSubsettable {
    private static final byte[] type0Value = {'T', 'y', 'p', 'e', '0'};
    private static final byte[] identityHValue = {'I', 'd', 'e', 'n', 't', 'i', 't', 'y', '-', 'H'};
    private static final byte[] descendantFontsKey = {'D', 'e', 's', 'c', 'e', 'n', 'd', 'a', 'n', 't', 'F', 'o', 'n', 't', 's'};
    private static final byte[] toUnicodeKey = {'T', 'o', 'U', 'n', 'i', 'c', 'o', 'd', 'e'};
    private static final byte[] cidFontType2Value = {'C', 'I', 'D', 'F', 'o', 'n', 't', 'T', 'y', 'p', 'e', '2'};
    private static final byte[] cidFontType0Value = {'C', 'I', 'D', 'F', 'o', 'n', 't', 'T', 'y', 'p', 'e', '0'};
    private static final byte[] cidSystemInfoKey = {'C', 'I', 'D', 'S', 'y', 's', 't', 'e', 'm', 'I', 'n', 'f', 'o'};
    private static final byte[] registryKey = {'R', 'e', 'g', 'i', 's', 't', 'r', 'y'};
    private static final byte[] orderingKey = {'O', 'r', 'd', 'e', 'r', 'i', 'n', 'g'};
    private static final byte[] supplementKey = {'S', 'u', 'p', 'p', 'l', 'e', 'm', 'e', 'n', 't'};
    private static final byte[] defaultWidthKey = {'D', 'W'};
    private static final byte[] widthsKey = {'W'};
    private static final byte[] cidToGidMapKey = {'C', 'I', 'D', 'T', 'o', 'G', 'I', 'D', 'M', 'a', 'p'};
    private static final byte[] identityValue = {'I', 'd', 'e', 'n', 't', 'i', 't', 'y'};
    private static final byte[] fontFile2Key = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '2'};
    private static final byte[] fontFile3Key = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '3'};
    private static final byte[] openTypeValue = {'O', 'p', 'e', 'n', 'T', 'y', 'p', 'e'};
    private static final byte[] length1Key = {'L', 'e', 'n', 'g', 't', 'h', '1'};
    private static final String[] subsetTables = {"cvt ", "fpgm", "glyf", "head", "hhea", "hmtx", "loca", "maxp", "prep"};

    private byte[] data;
    private LineBreaker lineBreaker;
    /**
     * Maps each four-letter table tag to an array of two ints: the table's offset and its length
     * in bytes.
     */
    private TreeMap tables = new TreeMap();
    private boolean cff;
    private String name;
    private int unitsPerEm;
    /**
     * Font bounding box from the head table, already scaled to thousandths of an em.
     */
    private int[] bbox = new int[4];
    private boolean longLoca;
    private int glyphCount;
    /**
     * Advance width of every glyph in font units, indexed by glyph id.
     */
    private int[] advances;
    private int ascent;
    private int descent;
    private int lineGap;
    private int capHeight;
    private float italicAngle;
    private short underlinePosition;
    private short underlineThickness;
    private boolean fixedPitch;
    private boolean serif;
    /**
     * Glyph id for each char value, filled from the cmap. Zero means the font has no glyph for
     * that character.
     */
    private int[] glyphs = new int[65536];
    /**
     * Glyph ids written by encodeText; read by draw for widths, subsetting and the ToUnicode map.
     */
    private BitSet usedGlyphs = new BitSet();
    /**
     * For each glyph id, the first character encodeText met for it; zero until then. The ToUnicode
     * map is built from this.
     */
    private char[] glyphChars;
    private CharacterMap encoder;
    private FontHandler fontHandler;
    private FontData fontData;

    /**
     * Reads a font from its file's bytes.
     */
    public OpenTypeFont(byte[] data) {
        this(data, LineBreaker.getDefault());
    }

    /**
     * Reads a font from its file's bytes; text set in it is wrapped with the line breaker.
     */
    public OpenTypeFont(byte[] data, LineBreaker lineBreaker) {
        this.data = data;
        this.lineBreaker = lineBreaker != null ? lineBreaker : LineBreaker.getDefault();
        // Reads everything eagerly, so a malformed font fails here with a GeneratorException
        // rather than during output.
        parse();
    }

    /**
     * Reads a font file.
     */
    public OpenTypeFont(String filePath) throws IOException {
        this(readFile(filePath), LineBreaker.getDefault());
    }

    public OpenTypeFont(String filePath, LineBreaker lineBreaker) throws IOException {
        this(readFile(filePath), lineBreaker);
    }

    static byte[] readFile(String filePath) throws IOException {
        InputStream input = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int count;
            // Stops when read returns -1 at end of file, or 0; the stream is closed in the finally
            // block even if reading fails.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        } finally {
            input.close();
        }
    }

    // ---- reading

    private int u8(int position) {
        return this.data[position] & 0xFF;
    }

    private int u16(int position) {
        return (u8(position) << 8) | u8(position + 1);
    }

    private short s16(int position) {
        return (short) u16(position);
    }

    /**
     * Big-endian; values of 2^31 or more come back negative, which lets post's signed 16.16 italic
     * angle be read correctly.
     */
    private int u32(int position) {
        return (u16(position) << 16) | u16(position + 2);
    }

    private int table(String tag) {
        int[] entry = (int[]) this.tables.get(tag);
        // Returns -1 for an absent table, so callers can test with offset < 0.
        return entry == null ? -1 : entry[0];
    }

    private int tableLength(String tag) {
        int[] entry = (int[]) this.tables.get(tag);
        return entry == null ? 0 : entry[1];
    }

    private int required(String tag) {
        int offset = table(tag);
        if (offset < 0) {
            throw new GeneratorException("The font has no " + tag + " table.");
        }
        return offset;
    }

    /**
     * Table directory entries are 16 bytes from offset 12: tag, checksum (ignored), offset,
     * length. Any read past the end of the data surfaces as IndexOutOfBoundsException, reported as
     * truncated.
     */
    private void parse() {
        try {
            int version = u32(0);
            // Only three sfnt version values are accepted; the third one marks CFF outlines, which
            // decides how the font is embedded later.
            if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F) {
                throw new GeneratorException("The data is not a TrueType or OpenType font.");
            }
            this.cff = version == 0x4F54544F;
            int count = u16(4);
            for (int i = 0; i < count; i++) {
                int entry = 12 + i * 16;
                String tag = new String(this.data, entry, 4, "ISO-8859-1");
                this.tables.put(tag, new int[]{u32(entry + 8), u32(entry + 12)});
            }
            int head = required("head");
            // unitsPerEm must be read before any toThousandths call, since every scaled metric
            // divides by it.
            this.unitsPerEm = u16(head + 18);
            for (int i = 0; i < 4; i++) {
                this.bbox[i] = toThousandths(s16(head + 36 + i * 2));
            }
            // indexToLocFormat: 1 means the loca table holds 32-bit offsets, otherwise 16-bit
            // offsets stored halved.
            this.longLoca = s16(head + 50) == 1;
            this.glyphCount = u16(required("maxp") + 4);
            int hhea = required("hhea");
            this.ascent = toThousandths(s16(hhea + 4));
            this.descent = toThousandths(s16(hhea + 6));
            this.lineGap = toThousandths(s16(hhea + 8));
            int metrics = u16(hhea + 34);
            int hmtx = required("hmtx");
            this.advances = new int[this.glyphCount];
            for (int i = 0; i < this.glyphCount; i++) {
                // hmtx lists full entries only for the first metrics glyphs; later glyphs reuse
                // the last advance. With metrics = 3, glyph 5 reads entry 2 at hmtx + 8.
                this.advances[i] = u16(hmtx + Math.min(i, metrics - 1) * 4);
            }
            readOs2();
            int post = table("post");
            if (post >= 0) {
                // Signed 16.16 fixed point; a raw value of 0xFFF48000 gives -753664 / 65536 =
                // -11.5 degrees.
                this.italicAngle = u32(post + 4) / 65536f;
                this.underlinePosition = s16(post + 8);
                this.underlineThickness = s16(post + 10);
                this.fixedPitch = u32(post + 12) != 0;
            }
            readCmap();
            this.name = readName();
            // Sized only after maxp is read, so each glyph id below glyphCount has a slot.
            this.glyphChars = new char[this.glyphCount];
        } catch (IndexOutOfBoundsException e) {
            throw new GeneratorException("The font data is truncated.", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new GeneratorException(e.toString(), e);
        }
    }

    private int toThousandths(int value) {
        // Integer division truncates: 1638 units with unitsPerEm 2048 gives 1638000 / 2048 = 799.
        return value * 1000 / this.unitsPerEm;
    }

    private void readOs2() {
        int os2 = table("OS/2");
        // Cap height falls back to the ascent read from hhea when OS/2 is missing or too old to
        // carry it.
        this.capHeight = this.ascent;
        if (os2 < 0) {
            return;
        }
        int version = u16(os2);
        int typoAscender = s16(os2 + 68);
        int typoDescender = s16(os2 + 70);
        // The typographic values replace the hhea ones only when at least one of the two is
        // non-zero.
        if (typoAscender != 0 || typoDescender != 0) {
            this.ascent = toThousandths(typoAscender);
            this.descent = toThousandths(typoDescender);
            this.lineGap = toThousandths(s16(os2 + 72));
        }
        if (version >= 2 && tableLength("OS/2") >= 90) {
            this.capHeight = toThousandths(s16(os2 + 88));
        }
        int familyClass = u8(os2 + 30);
        // Reads the high byte of the family class; classes 1 through 7 set the serif flag of the
        // descriptor.
        this.serif = familyClass >= 1 && familyClass <= 7;
    }

    private void readCmap() {
        int cmap = required("cmap");
        int count = u16(cmap + 2);
        int best = -1;
        int bestScore = 0;
        // Picks one subtable by score: format 12 Unicode scores 3, format 4 Unicode BMP scores 2,
        // format 4 with platform 3 and encoding 0 scores 1, anything else 0. Only a strictly
        // higher score replaces the choice, so the first of equal subtables wins.
        for (int i = 0; i < count; i++) {
            int platform = u16(cmap + 4 + i * 8);
            int encoding = u16(cmap + 6 + i * 8);
            int offset = cmap + u32(cmap + 8 + i * 8);
            int format = u16(offset);
            int score = 0;
            if (format == 12 && (platform == 3 && encoding == 10 || platform == 0)) {
                score = 3;
            } else if (format == 4 && (platform == 3 && encoding == 1 || platform == 0)) {
                score = 2;
            } else if (format == 4 && platform == 3 && encoding == 0) {
                score = 1;
            }
            if (score > bestScore) {
                bestScore = score;
                best = offset;
            }
        }
        if (best < 0) {
            throw new GeneratorException("The font has no Unicode character map.");
        }
        if (u16(best) == 4) {
            // Format 4 stores twice the segment count; the end codes are followed by a two-byte
            // pad, then start codes, deltas and range offsets, each segments * 2 bytes.
            int segments = u16(best + 6) / 2;
            int ends = best + 14;
            int starts = ends + segments * 2 + 2;
            int deltas = starts + segments * 2;
            int rangeOffsets = deltas + segments * 2;
            for (int s = 0; s < segments; s++) {
                int end = u16(ends + s * 2);
                int start = u16(starts + s * 2);
                int delta = u16(deltas + s * 2);
                int rangeOffset = u16(rangeOffsets + s * 2);
                // Character 0xFFFF is skipped, which also stops the final segment before mapping
                // it.
                for (int c = start; c <= end && c != 0xFFFF; c++) {
                    int glyph;
                    if (rangeOffset == 0) {
                        glyph = (c + delta) & 0xFFFF;
                    } else {
                        // A range offset is measured from its own slot in the range-offset array,
                        // so the glyph index lives at that slot plus the offset plus two bytes per
                        // character past the segment start.
                        int position = rangeOffsets + s * 2 + rangeOffset + (c - start) * 2;
                        glyph = u16(position);
                        if (glyph != 0) {
                            glyph = (glyph + delta) & 0xFFFF;
                        }
                    }
                    // Glyph ids at or beyond glyphCount are treated as missing, so later lookups
                    // into advances and glyphChars stay in range.
                    this.glyphs[c] = glyph < this.glyphCount ? glyph : 0;
                }
            }
        } else {
            int groups = u32(best + 12);
            for (int g = 0; g < groups; g++) {
                int group = best + 16 + g * 12;
                int start = u32(group);
                int end = u32(group + 4);
                int glyph = u32(group + 8);
                // Only characters up to 0xFFFF are stored, since the lookup table is indexed by
                // char; glyph advances with the character across the group.
                for (int c = start; c <= end && c <= 0xFFFF; c++, glyph++) {
                    this.glyphs[c] = glyph < this.glyphCount ? glyph : 0;
                }
            }
        }
    }

    private String readName() throws java.io.UnsupportedEncodingException {
        int nameTable = table("name");
        String found = null;
        if (nameTable >= 0) {
            int count = u16(nameTable + 2);
            int strings = nameTable + u16(nameTable + 4);
            // The first record with name id 6 wins; platform 1 strings are single-byte, all others
            // are read as UTF-16BE.
            for (int i = 0; i < count && found == null; i++) {
                int record = nameTable + 6 + i * 12;
                int platform = u16(record);
                int nameId = u16(record + 6);
                int length = u16(record + 8);
                int offset = strings + u16(record + 10);
                if (nameId == 6) {
                    found = platform == 1 ? new String(this.data, offset, length, "ISO-8859-1")
                            : new String(this.data, offset, length, "UTF-16BE");
                }
            }
        }
        if (found == null || found.length() == 0) {
            found = "Font" + Long.toString(getUid());
        }
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < found.length(); i++) {
            char c = found.charAt(i);
            // Keeps only printable ASCII that is not a PDF delimiter or '#', so the result can be
            // written as a PDF name; "My Font-Bold" becomes "MyFont-Bold".
            if (c > 32 && c < 127 && "()<>[]{}/%#".indexOf(c) < 0) {
                name.append(c);
            }
        }
        return name.toString();
    }

    // ---- metrics and text

    /**
     * Gets the PostScript name of the font.
     */
    public String getName() {
        return this.name;
    }

    @Override
    public LineBreaker getLineBreaker() {
        return this.lineBreaker;
    }

    /**
     * Gets the glyph id of a character (0 when the font has none).
     */
    public int getGlyphId(char c) {
        return this.glyphs[c];
    }

    @Override
    public int getGlyphWidth(char c) {
        // Advance scaled to thousandths of an em: 1229 units at unitsPerEm 2048 gives 1229000 /
        // 2048 = 600. Unmapped characters get glyph 0's width.
        return this.advances[this.glyphs[c]] * 1000 / this.unitsPerEm;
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
    public float getDefaultLeading(float fontSize) {
        // Descent is usually negative, so this adds its size: ascent 800, descent -200, line gap
        // 90 at 12 points gives 1090 * 12 / 1000 = 13.08.
        return (this.ascent - this.descent + this.lineGap) * fontSize / 1000f;
    }

    public short getAscender() {
        return (short) this.ascent;
    }

    public short getDescender() {
        return (short) this.descent;
    }

    public short getUnderlinePosition() {
        return this.underlinePosition;
    }

    public short getUnderlineThickness() {
        return this.underlineThickness;
    }

    /**
     * Gets the characters the font maps: all of them (multi-byte) or those below 256 (single byte).
     */
    private int[] getMappedChars(int limit) {
        // Two passes over the same range: count first to size the array, then fill it. The
        // characters come out in ascending order.
        int count = 0;
        for (int c = 0; c < limit; c++) {
            if (this.glyphs[c] != 0) {
                count++;
            }
        }
        int[] chars = new int[count];
        count = 0;
        for (int c = 0; c < limit; c++) {
            if (this.glyphs[c] != 0) {
                chars[count++] = c;
            }
        }
        return chars;
    }

    /**
     * Gets the character map that encodes text set in this font as single bytes (the
     * characters below 256 that the font has glyphs for), for a simple font made from it.
     */
    @Override
    public CharacterMap getEncoder() {
        if (this.encoder == null) {
            this.encoder = new CharacterMap(getMappedChars(256), false);
        }
        return this.encoder;
    }

    /**
     * Gets the handler of the font program; the font writes its text as two byte glyph ids.
     */
    public FontHandler getFontHandler() {
        if (this.fontHandler == null) {
            // Covers the whole char range, unlike getEncoder, which is limited to codes below 256;
            // the handler type follows the outline format.
            CharacterMap map = new CharacterMap(getMappedChars(this.glyphs.length), true);
            this.fontHandler = this.cff ? (FontHandler) new CffFontHandler(map) : new TrueTypeFontHandler(map);
        }
        return this.fontHandler;
    }

    public OutlineType getOutLineType() {
        return this.cff ? OutlineType.CFF : OutlineType.TRUETYPE;
    }

    /**
     * Gets the data a single byte font dictionary is written from.
     */
    public FontData getFontData() {
        if (this.fontData == null) {
            CharacterMap map = getEncoder();
            short[] widths = new short[map.getCharCodes().length];
            for (int i = 0; i < widths.length; i++) {
                // One width per character code of the single-byte encoder, in the same order as
                // getCharCodes.
                widths[i] = (short) getGlyphWidth((char) map.getCharCodes()[i]);
            }
            this.fontData = new FontData(map, widths, this.bbox, this.italicAngle, this.capHeight, this.data);
        }
        return this.fontData;
    }

    @Override
    public synchronized byte[] encodeText(char[] text, int start, int length) {
        // Each character becomes a big-endian two-byte glyph id, matching the Identity-H encoding
        // written by draw; unmapped characters are written as glyph 0 and are not recorded.
        byte[] encoded = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            char c = text[start + i];
            int glyph = this.glyphs[c];
            if (glyph != 0) {
                this.usedGlyphs.set(glyph);
                // Only the first character that reached a glyph is kept, so a glyph shared by
                // several characters extracts as the first one seen.
                if (this.glyphChars[glyph] == 0) {
                    this.glyphChars[glyph] = c;
                }
            }
            encoded[i * 2] = (byte) (glyph >> 8);
            encoded[i * 2 + 1] = (byte) glyph;
        }
        return encoded;
    }

    // ---- writing

    @Override
    public int getRequiredPdfObjects() {
        // Matches the five objects draw writes: Type0 font, CID font, descriptor, font program and
        // ToUnicode stream.
        return 5;
    }

    private String getSubsetName() {
        // Mixes the used glyph set with the font name, so different subsets of one font usually
        // get different tags.
        int hash = this.usedGlyphs.hashCode() ^ this.name.hashCode();
        char[] tag = new char[6];
        for (int i = 0; i < 6; i++) {
            // Each letter comes from five bits of the hash taken modulo 26; a five-bit value of 29
            // yields 'D'. The tag plus '+' marks the embedded font as a subset.
            tag[i] = (char) ('A' + ((hash >>> (i * 5)) & 0x1F) % 26);
        }
        return new String(tag) + "+" + this.name;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // CFF fonts are embedded whole, so their base font carries no subset tag.
        String baseFont = this.cff ? this.name : getSubsetName();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Font);
        writer.writeName(text_SubType);
        writer.writeName(type0Value);
        writer.writeName(baseFontKey());
        writer.writeName(baseFont);
        writer.writeName(encodingKey());
        writer.writeName(identityHValue);
        writer.writeName(descendantFontsKey);
        writer.writeArrayOpen();
        // References count forward from the object being written: 1 is the CID font and 4 is the
        // ToUnicode stream, so the order of the objects below must not change.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeName(toUnicodeKey);
        writer.writeReference(writer.getObjectNumber(4));
        writer.writeDictionaryClose();
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Font);
        writer.writeName(text_SubType);
        writer.writeName(this.cff ? cidFontType0Value : cidFontType2Value);
        writer.writeName(baseFontKey());
        writer.writeName(baseFont);
        writer.writeName(cidSystemInfoKey);
        writer.writeDictionaryOpen();
        writer.writeName(registryKey);
        writer.writeText("Adobe");
        writer.writeName(orderingKey);
        writer.writeText("Identity");
        writer.writeName(supplementKey);
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeName(text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeName(defaultWidthKey);
        // Glyph 0's width becomes the default, for glyph ids that have no entry in the W array.
        writer.writeNumber(this.advances[0] * 1000 / this.unitsPerEm);
        writer.writeName(widthsKey);
        writer.writeArrayOpen();
        // Each used glyph gets its own "id [width]" entry, in ascending glyph order.
        for (int glyph = this.usedGlyphs.nextSetBit(0); glyph >= 0; glyph = this.usedGlyphs.nextSetBit(glyph + 1)) {
            writer.writeNumber(glyph);
            writer.writeArrayOpen();
            writer.writeNumber(this.advances[glyph] * 1000 / this.unitsPerEm);
            writer.writeArrayClose();
        }
        writer.writeArrayClose();
        // Only CIDFontType2 takes a CIDToGIDMap; Identity holds because the subset keeps the
        // original glyph ids.
        if (!this.cff) {
            writer.writeName(cidToGidMapKey);
            writer.writeName(identityValue);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();

        // Flags combine fixed pitch (1), serif (2), symbolic (4, always set) and italic (64, when
        // the angle is non-zero).
        drawFontDescriptor(writer, baseFont,
                (this.fixedPitch ? 1 : 0) | (this.serif ? 2 : 0) | 4 | (this.italicAngle != 0f ? 64 : 0), this.bbox,
                this.italicAngle, this.ascent, this.descent, this.capHeight, 80, this.cff ? fontFile3Key : fontFile2Key);

        // The TrueType subset needs usedGlyphs to be complete, so every encodeText call must
        // happen before draw.
        byte[] program = this.cff ? this.data : subset();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        if (this.cff) {
            writer.writeName(text_SubType);
            writer.writeName(openTypeValue);
        } else {
            writer.writeName(length1Key);
            // Length1 gives the uncompressed size of the TrueType program, which is what the
            // stream holds before Flate compression.
            writer.writeNumber(program.length);
        }
        drawCompressedStream(writer, program);

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // drawCompressedStream closes the dictionary opened just above and ends the object.
        drawCompressedStream(writer, createToUnicode());
    }

    /**
     * Writes the font descriptor object; the font program is the object after it.
     */
    static void drawFontDescriptor(DocumentWriter writer, String fontName, int flags, int[] bbox, float italicAngle,
            int ascent, int descent, int capHeight, int stemV, byte[] fontFileKey) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_FontDescriptor);
        writer.writeName(fontNameKey());
        writer.writeName(fontName);
        writer.writeName(flagsKey());
        writer.writeNumber(flags);
        writer.writeName(fontBBoxKey());
        writer.writeArrayOpen();
        for (int i = 0; i < 4; i++) {
            writer.writeNumber(bbox[i]);
        }
        writer.writeArrayClose();
        writer.writeName(italicAngleKey());
        writer.writeNumber(italicAngle);
        writer.writeName(ascentKey());
        writer.writeNumber(ascent);
        writer.writeName(descentKey());
        writer.writeNumber(descent);
        writer.writeName(capHeightKey());
        writer.writeNumber(capHeight);
        writer.writeName(stemVKey());
        writer.writeNumber(stemV);
        writer.writeName(fontFileKey);
        // Points at the next object, so the font program must be written straight after the
        // descriptor.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * The caller opens the stream dictionary and may add its own keys first; this adds the filter
     * and the compressed length, closes the dictionary and ends the object.
     */
    private static void drawCompressedStream(DocumentWriter writer, byte[] data) {
        byte[] compressed = DocumentWriter.compress(data, data.length);
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
        writer.writeName(text_Length);
        writer.writeNumber(compressed.length);
        writer.writeDictionaryClose();
        writer.writeStream(compressed, compressed.length);
        writer.writeEndObject();
    }

    private byte[] createToUnicode() {
        StringBuffer cmap = new StringBuffer();
        cmap.append("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n");
        cmap.append("/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n");
        cmap.append("/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n");
        cmap.append("1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        int[] used = new int[this.usedGlyphs.cardinality()];
        int count = 0;
        for (int glyph = this.usedGlyphs.nextSetBit(0); glyph >= 0; glyph = this.usedGlyphs.nextSetBit(glyph + 1)) {
            used[count++] = glyph;
        }
        // Splits the mappings into bfchar blocks of at most 100 entries: 250 used glyphs make
        // blocks of 100, 100 and 50.
        for (int i = 0; i < count; i += 100) {
            int block = Math.min(100, count - i);
            cmap.append(block).append(" beginbfchar\n");
            for (int k = i; k < i + block; k++) {
                // Maps each used glyph id to the character recorded for it by encodeText.
                cmap.append('<').append(hex4(used[k])).append("> <").append(hex4(this.glyphChars[used[k]])).append(">\n");
            }
            cmap.append("endbfchar\n");
        }
        cmap.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
        try {
            return cmap.toString().getBytes("ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new GeneratorException(e.toString(), e);
        }
    }

    private static String hex4(int value) {
        // Setting bit 16 forces five hex digits, and dropping the first gives four zero-padded
        // ones: 0x41 becomes "10041", then "0041".
        String hex = Integer.toHexString(0x10000 | (value & 0xFFFF)).toUpperCase();
        return hex.substring(1);
    }

    // ---- subsetting

    private int glyphOffset(int loca, int glyph) {
        // Short loca entries store offsets divided by two, so they are doubled back here.
        return this.longLoca ? u32(loca + glyph * 4) : u16(loca + glyph * 2) * 2;
    }

    /**
     * Builds a TrueType font with the tables a PDF viewer needs and only the outlines
     * of the used glyphs (and of their components); glyph ids are kept.
     */
    private byte[] subset() {
        int loca = required("loca");
        int glyf = required("glyf");
        // Glyph 0 is always kept, together with every glyph text used.
        BitSet keep = (BitSet) this.usedGlyphs.clone();
        keep.set(0);
        boolean added = true;
        // Repeats until a full pass adds nothing, so components of components are also kept.
        while (added) {
            added = false;
            for (int glyph = keep.nextSetBit(0); glyph >= 0; glyph = keep.nextSetBit(glyph + 1)) {
                int start = glyphOffset(loca, glyph);
                int end = glyphOffset(loca, glyph + 1);
                // A negative contour count marks a composite glyph; data shorter than the ten-byte
                // header, such as an empty glyph, is skipped.
                if (end - start >= 10 && s16(glyf + start) < 0) {
                    int position = glyf + start + 10;
                    int flags;
                    do {
                        flags = u16(position);
                        int component = u16(position + 2);
                        if (component < this.glyphCount && !keep.get(component)) {
                            keep.set(component);
                            added = true;
                        }
                        // Skips the flags and glyph index, then two or four bytes of arguments
                        // depending on flag 1, then 2, 4 or 8 bytes of scale for flags 8, 0x40 and
                        // 0x80; flag 0x20 means another component follows.
                        position += 4 + ((flags & 1) != 0 ? 4 : 2);
                        position += (flags & 8) != 0 ? 2 : (flags & 0x40) != 0 ? 4 : (flags & 0x80) != 0 ? 8 : 0;
                    } while ((flags & 0x20) != 0);
                }
            }
        }
        ByteArrayOutputStream newGlyf = new ByteArrayOutputStream();
        byte[] newLoca = new byte[(this.glyphCount + 1) * 4];
        for (int glyph = 0; glyph < this.glyphCount; glyph++) {
            // Dropped glyphs get zero length, with the same offset as the next glyph: a kept
            // 40-byte glyph 0 followed by a dropped glyph 1 gives offsets 0, 40, 40.
            putInt(newLoca, glyph * 4, newGlyf.size());
            if (keep.get(glyph)) {
                int start = glyphOffset(loca, glyph);
                int end = glyphOffset(loca, glyph + 1);
                newGlyf.write(this.data, glyf + start, end - start);
                // Each kept glyph is padded to a four-byte boundary, so every offset in the long
                // loca stays a multiple of four.
                while (newGlyf.size() % 4 != 0) {
                    newGlyf.write(0);
                }
            }
        }
        putInt(newLoca, this.glyphCount * 4, newGlyf.size());

        int count = 0;
        // Only tables present in the source are copied; the tag list is already in sorted order,
        // so the new directory is sorted too.
        for (int i = 0; i < subsetTables.length; i++) {
            if (this.tables.containsKey(subsetTables[i])) {
                count++;
            }
        }
        byte[][] contents = new byte[count][];
        String[] tags = new String[count];
        int index = 0;
        for (int i = 0; i < subsetTables.length; i++) {
            String tag = subsetTables[i];
            if (!this.tables.containsKey(tag)) {
                continue;
            }
            byte[] content;
            if (tag.equals("glyf")) {
                content = newGlyf.toByteArray();
            } else if (tag.equals("loca")) {
                content = newLoca;
            } else {
                content = new byte[tableLength(tag)];
                System.arraycopy(this.data, table(tag), content, 0, content.length);
                if (tag.equals("head")) {
                    // Clears the head checksum adjustment and sets indexToLocFormat to 1, because
                    // the rebuilt loca always uses four-byte offsets.
                    putInt(content, 8, 0);
                    content[50] = 0;
                    content[51] = 1;
                }
            }
            tags[index] = tag;
            contents[index++] = content;
        }
        int entrySelector = 0;
        // Finds the largest power of two not above count: for 9 tables, entrySelector is 3,
        // searchRange 128 and rangeShift 9 * 16 - 128 = 16.
        while ((1 << (entrySelector + 1)) <= count) {
            entrySelector++;
        }
        int offset = 12 + count * 16;
        int total = offset;
        for (int i = 0; i < count; i++) {
            // Each table is padded to a multiple of four bytes: a five-byte table takes eight.
            total += (contents[i].length + 3) & ~3;
        }
        byte[] font = new byte[total];
        putInt(font, 0, 0x00010000);
        putShort(font, 4, count);
        putShort(font, 6, (1 << entrySelector) * 16);
        putShort(font, 8, entrySelector);
        putShort(font, 10, count * 16 - (1 << entrySelector) * 16);
        for (int i = 0; i < count; i++) {
            int entry = 12 + i * 16;
            for (int k = 0; k < 4; k++) {
                font[entry + k] = (byte) tags[i].charAt(k);
            }
            System.arraycopy(contents[i], 0, font, offset, contents[i].length);
            // The checksum is taken after copying, from the table's bytes in the new font.
            putInt(font, entry + 4, checksum(font, offset, contents[i].length));
            putInt(font, entry + 8, offset);
            putInt(font, entry + 12, contents[i].length);
            offset += (contents[i].length + 3) & ~3;
        }
        return font;
    }

    private static int checksum(byte[] data, int offset, int length) {
        int sum = 0;
        // Sums big-endian 32-bit words and ignores overflow; a five-byte table is read as two
        // words, with missing bytes past the array end counted as zero.
        for (int i = 0; i < (length + 3) / 4; i++) {
            int position = offset + i * 4;
            sum += ((data[position] & 0xFF) << 24) | ((position + 1 < data.length ? data[position + 1] & 0xFF : 0) << 16)
                    | ((position + 2 < data.length ? data[position + 2] & 0xFF : 0) << 8)
                    | (position + 3 < data.length ? data[position + 3] & 0xFF : 0);
        }
        return sum;
    }

    private static void putInt(byte[] data, int position, int value) {
        data[position] = (byte) (value >> 24);
        data[position + 1] = (byte) (value >> 16);
        data[position + 2] = (byte) (value >> 8);
        data[position + 3] = (byte) value;
    }

    private static void putShort(byte[] data, int position, int value) {
        data[position] = (byte) (value >> 8);
        data[position + 1] = (byte) value;
    }
}
