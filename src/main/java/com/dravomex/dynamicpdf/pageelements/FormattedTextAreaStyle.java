package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The style of the text of a formatted text area: font, paragraph, text rise and underline.
 * The markup of the text changes it from this starting style.
 */
public class FormattedTextAreaStyle {
    public FontStyle font;
    public ParagraphStyle paragraph;
    public float textRise = 0f;
    public boolean underline;

    public FormattedTextAreaStyle(FontFamily fontFamily, float fontSize, boolean underline) {
        this.font = new FontStyle(fontFamily, fontSize);
        this.paragraph = new ParagraphStyle();
        this.underline = underline;
    }

    public FormattedTextAreaStyle(FormattedTextAreaStyle style) {
        this.font = new FontStyle(style.font);
        this.paragraph = new ParagraphStyle(style.paragraph);
        this.textRise = style.textRise;
        this.underline = style.underline;
    }

    /**
     * Gets the font of the family for the bold and italic settings (the regular font when the family lacks it).
     */
    public Font getFont() {
        FontFamily face = this.font.face;
        Font result;
        if (this.font.bold && this.font.italic) {
            result = face.getBoldItalic();
        } else if (this.font.bold) {
            result = face.getBold();
        } else if (this.font.italic) {
            result = face.getItalic();
        } else {
            result = face.getRegular();
        }
        return result != null ? result : face.getRegular();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FormattedTextAreaStyle)) {
            return false;
        }
        FormattedTextAreaStyle other = (FormattedTextAreaStyle) obj;
        return this.font.equals(other.font) && this.paragraph.equals(other.paragraph)
                && this.textRise == other.textRise && this.underline == other.underline;
    }

    public int hashCode() {
        return this.font.hashCode() * 31 + Float.floatToIntBits(this.textRise) + (this.underline ? 1 : 0);
    }

    /**
     * The font settings: family, size, colour, bold and italic.
     */
    public static class FontStyle {
        public FontFamily face;
        public float size;
        public Color color = Grayscale.getBlack();
        public boolean bold = false;
        public boolean italic = false;

        FontStyle(FontFamily face, float size) {
            this.face = face;
            this.size = size;
        }

        FontStyle(FontStyle style) {
            this.face = style.face;
            this.size = style.size;
            this.color = style.color;
            this.bold = style.bold;
            this.italic = style.italic;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof FontStyle)) {
                return false;
            }
            FontStyle other = (FontStyle) obj;
            return this.face == other.face && this.size == other.size && this.bold == other.bold
                    && this.italic == other.italic
                    && (this.color == null ? other.color == null : this.color.equals(other.color));
        }

        public int hashCode() {
            return Float.floatToIntBits(this.size) + (this.bold ? 2 : 0) + (this.italic ? 4 : 0);
        }
    }

    /**
     * The paragraph settings: alignment, first line indent, left indent and whether single lines of a
     * paragraph may be left at the end or start of an area when it is split.
     */
    public static class ParagraphStyle {
        public TextAlign align = TextAlign.LEFT;
        public float indent = 0f;
        public float leftIndent = 0f;
        public boolean allowOrphanLines = false;

        ParagraphStyle() {
        }

        ParagraphStyle(ParagraphStyle style) {
            this.align = style.align;
            this.indent = style.indent;
            this.leftIndent = style.leftIndent;
            this.allowOrphanLines = style.allowOrphanLines;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof ParagraphStyle)) {
                return false;
            }
            ParagraphStyle other = (ParagraphStyle) obj;
            return this.align.equals(other.align) && this.indent == other.indent
                    && this.leftIndent == other.leftIndent && this.allowOrphanLines == other.allowOrphanLines;
        }

        public int hashCode() {
            return this.align.getValue();
        }
    }
}
