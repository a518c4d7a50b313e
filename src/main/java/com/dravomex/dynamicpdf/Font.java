package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.CharacterMap;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Base class of the fonts: metrics, text encoding and the standard fonts.
 * Widths and vertical metrics are in thousandths of the font size.
 */
public abstract class Font extends Resource {
    private static Font[] coreFonts = new Font[14];

    protected static final byte[] text_FirstChar = {'F', 'i', 'r', 's', 't', 'C', 'h', 'a', 'r'};
    protected static final byte[] text_LastChar = {'L', 'a', 's', 't', 'C', 'h', 'a', 'r'};
    protected static final byte[] text_FontDescriptor = {'F', 'o', 'n', 't', 'D', 'e', 's', 'c', 'r', 'i', 'p', 't', 'o', 'r'};
    protected static final byte[] text_Widths = {'W', 'i', 'd', 't', 'h', 's'};

    private CharacterMap encoder = null;

    protected Font() {
    }

    /**
     * Creates a font that encodes text as single bytes with the given character map.
     */
    protected Font(CharacterMap encoder) {
        this.encoder = encoder;
    }

    /**
     * Gets the character map that encodes text set in this font as single bytes (null when
     * the font encodes text itself).
     */
    public CharacterMap getEncoder() {
        return this.encoder;
    }

    // keys and values of the font dictionary and font descriptor

    protected static byte[] fontTypeKey() {
        return text_Type;
    }

    protected static byte[] fontTypeValue() {
        return text_Font;
    }

    protected static byte[] subtypeKey() {
        return text_SubType;
    }

    protected static byte[] baseFontKey() {
        return new byte[]{'B', 'a', 's', 'e', 'F', 'o', 'n', 't'};
    }

    protected static byte[] encodingKey() {
        return new byte[]{'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g'};
    }

    protected static byte[] fontDescriptorTypeValue() {
        return text_FontDescriptor;
    }

    protected static byte[] flagsKey() {
        return new byte[]{'F', 'l', 'a', 'g', 's'};
    }

    protected static byte[] fontNameKey() {
        return new byte[]{'F', 'o', 'n', 't', 'N', 'a', 'm', 'e'};
    }

    protected static byte[] fontBBoxKey() {
        return new byte[]{'F', 'o', 'n', 't', 'B', 'B', 'o', 'x'};
    }

    protected static byte[] italicAngleKey() {
        return new byte[]{'I', 't', 'a', 'l', 'i', 'c', 'A', 'n', 'g', 'l', 'e'};
    }

    protected static byte[] ascentKey() {
        return new byte[]{'A', 's', 'c', 'e', 'n', 't'};
    }

    protected static byte[] descentKey() {
        return new byte[]{'D', 'e', 's', 'c', 'e', 'n', 't'};
    }

    protected static byte[] capHeightKey() {
        return new byte[]{'C', 'a', 'p', 'H', 'e', 'i', 'g', 'h', 't'};
    }

    protected static byte[] stemVKey() {
        return new byte[]{'S', 't', 'e', 'm', 'V'};
    }

    protected static byte[] streamLengthKey() {
        return text_Length;
    }

    private static synchronized Font getCoreFont(int font) {
        if (coreFonts[font] == null) {
            coreFonts[font] = new CoreLatinFont(font);
        }
        return coreFonts[font];
    }

    public static Font getCourier() {
        return getCoreFont(CoreLatinFont.COURIER);
    }

    public static Font getCourierBold() {
        return getCoreFont(CoreLatinFont.COURIER_BOLD);
    }

    public static Font getCourierOblique() {
        return getCoreFont(CoreLatinFont.COURIER_OBLIQUE);
    }

    public static Font getCourierBoldOblique() {
        return getCoreFont(CoreLatinFont.COURIER_BOLD_OBLIQUE);
    }

    public static Font getHelvetica() {
        return getCoreFont(CoreLatinFont.HELVETICA);
    }

    public static Font getHelveticaBold() {
        return getCoreFont(CoreLatinFont.HELVETICA_BOLD);
    }

    public static Font getHelveticaOblique() {
        return getCoreFont(CoreLatinFont.HELVETICA_OBLIQUE);
    }

    public static Font getHelveticaBoldOblique() {
        return getCoreFont(CoreLatinFont.HELVETICA_BOLD_OBLIQUE);
    }

    public static Font getTimesRoman() {
        return getCoreFont(CoreLatinFont.TIMES_ROMAN);
    }

    public static Font getTimesBold() {
        return getCoreFont(CoreLatinFont.TIMES_BOLD);
    }

    public static Font getTimesItalic() {
        return getCoreFont(CoreLatinFont.TIMES_ITALIC);
    }

    public static Font getTimesBoldItalic() {
        return getCoreFont(CoreLatinFont.TIMES_BOLD_ITALIC);
    }

    public static Font getSymbol() {
        return getCoreFont(CoreLatinFont.SYMBOL);
    }

    public static Font getZapfDingbats() {
        return getCoreFont(CoreLatinFont.ZAPF_DINGBATS);
    }

    /**
     * Gets the advance width of a character.
     */
    public abstract int getGlyphWidth(char c);

    /**
     * Encodes characters as the bytes of a PDF string for this font.
     */
    public abstract byte[] encodeText(char[] text, int start, int length);

    /**
     * Gets the ascent (above the baseline).
     */
    public abstract int getAscentValue();

    /**
     * Gets the descent (below the baseline, negative).
     */
    public abstract int getDescentValue();

    /**
     * Gets the distance between baselines of consecutive lines for a font size.
     */
    public float getDefaultLeading(float fontSize) {
        return (getAscentValue() - getDescentValue()) * 1.2f * fontSize / 1000f;
    }

    /**
     * Gets the line breaker used to wrap text set in this font.
     */
    public LineBreaker getLineBreaker() {
        return LineBreaker.getDefault();
    }

    public float getTextWidth(char[] text, float fontSize) {
        return getTextWidth(text, 0, text.length, fontSize);
    }

    public float getTextWidth(char[] text, int start, int length, float fontSize) {
        int width = 0;
        for (int i = start; i < start + length; i++) {
            width += getGlyphWidth(text[i]);
        }
        return width * fontSize / 1000f;
    }

    /**
     * Wraps text into lines of at most the given width; only the lines that fit in
     * the height are drawn.
     */
    public TextLineList getTextLines(char[] text, float width, float height, float fontSize) {
        return new TextLineList(this, text, width, height, fontSize, getDefaultLeading(fontSize));
    }

    /**
     * Wraps text into lines of at most the given width.
     */
    public TextLineList getTextLines(char[] text, float width, float fontSize) {
        return getTextLines(text, width, Float.MAX_VALUE, fontSize);
    }

    public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float fontSize,
            float leading) {
        return new TextLineList(this, text, width, height, fontSize, leading);
    }

    /**
     * Writes a reference to the font's dictionary.
     */
    public void drawReference(DocumentWriter writer) {
        writer.writeReference(this);
    }

    /**
     * Gets the name of the font in the resources of the form and of its appearance streams.
     */
    public String getResourceName() {
        return "F" + getUid();
    }

    /**
     * Gets the font's name as a default appearance string names it (with the slash).
     */
    public String getFormFontName() {
        return "/" + getResourceName();
    }

    public boolean isFormFont() {
        return false;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.FONT;
    }
}
