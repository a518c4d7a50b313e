/*
 * Wraps a char array into lines that fit a width, using the font's line breaker and glyph widths,
 * and keeps each line's start, length, measured width and paragraph-end flag in four parallel
 * arrays that grow together. layout() fills them lazily on the first query and runs again only
 * after a setter clears laidOut through invalidate(). Layout never uses leading or paragraph
 * spacing, so the setters for those skip that step. size, the height queries, hasOverflow and draw
 * all read the same arrays. draw writes only the lines that fit the height, aligning, justifying,
 * reversing and underlining them through an OperatorWriter.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Text wrapped into lines of a given width, for one font and size.
 */
public class TextLineList {
    private Font font;
    private float fontSize;
    private String text;
    private char[] chars;
    private float width;
    private float height;
    private float leading;
    private boolean autoLeading = true;
    private float paragraphIndent = 0f;
    private float paragraphSpacing = 0f;
    private int count;
    private int[] starts = new int[8];
    private int[] lengths = new int[8];
    private float[] widths = new float[8];
    private boolean[] paragraphEnds = new boolean[8];
    private boolean laidOut = false;

    /**
     * The array is kept as given, not copied, and text stays null until getText builds it. The
     * leading passed here is used as is even though autoLeading starts true; it is replaced only
     * when the font, the size or autoLeading is set.
     */
    public TextLineList(Font font, char[] text, float width, float height, float fontSize, float leading) {
        this.font = font;
        this.chars = text;
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
        this.leading = leading;
    }

    /**
     * Only the flag is cleared; layout() resets count to zero and overwrites the old entries, so
     * the arrays keep their grown size.
     */
    private void invalidate() {
        this.laidOut = false;
    }

    /**
     * Trims trailing break-spaces from the range before storing, so stored lengths and widths
     * exclude them; for "word  " with start 0 and end 6, end drops to 4 and the width is measured
     * over 4 chars.
     */
    private void addLine(int start, int end, boolean paragraphEnd) {
        LineBreaker breaker = this.font.getLineBreaker();
        while (end > start && breaker.isSpace(this.chars[end - 1])) {
            end--;
        }
        // All four arrays share one length, so one check covers them; the initial length of 8
        // keeps the doubled size above zero.
        if (this.count == this.starts.length) {
            int size = this.count * 2;
            int[] s = new int[size];
            int[] l = new int[size];
            float[] w = new float[size];
            boolean[] p = new boolean[size];
            System.arraycopy(this.starts, 0, s, 0, this.count);
            System.arraycopy(this.lengths, 0, l, 0, this.count);
            System.arraycopy(this.widths, 0, w, 0, this.count);
            System.arraycopy(this.paragraphEnds, 0, p, 0, this.count);
            this.starts = s;
            this.lengths = l;
            this.widths = w;
            this.paragraphEnds = p;
        }
        this.starts[this.count] = start;
        this.lengths[this.count] = end - start;
        this.widths[this.count] = this.font.getTextWidth(this.chars, start, end - start, this.fontSize);
        this.paragraphEnds[this.count] = paragraphEnd;
        this.count++;
    }

    /**
     * Scans from position, adding each glyph's width (font units per 1000 times fontSize) until a
     * mandatory break, an overflow or the end of the text closes the line. A paragraph's first
     * line starts with paragraphIndent already used. Example: width 100, fontSize 10 and glyph
     * width 500 give 5 points per char, so 20 chars fit, or 18 after an indent of 10. Empty text
     * gives no lines, and text ending in a break adds no empty last line.
     */
    private void layout() {
        if (this.laidOut) {
            return;
        }
        this.count = 0;
        LineBreaker breaker = this.font.getLineBreaker();
        int length = this.chars.length;
        int position = 0;
        boolean paragraphStart = true;
        while (position < length) {
            int lineStart = position;
            int lastBreak = -1;
            float lineWidth = paragraphStart ? this.paragraphIndent : 0f;
            int i = position;
            boolean ended = false;
            while (i < length) {
                char c = this.chars[i];
                if (breaker.isMandatoryBreak(c)) {
                    addLine(lineStart, i, true);
                    position = i + 1;
                    // CR followed by LF counts as one break, so it does not leave an empty extra
                    // line.
                    if (c == '\r' && position < length && this.chars[position] == '\n') {
                        position++;
                    }
                    paragraphStart = true;
                    ended = true;
                    break;
                }
                // Records the last place a break is allowed, never at the line's first char.
                if (i > lineStart && breaker.canBreakBefore(this.chars, i)) {
                    lastBreak = i;
                }
                float glyph = this.font.getGlyphWidth(c) * this.fontSize / 1000f;
                // Spaces never cause a wrap, so trailing spaces may pass the width (addLine trims
                // them); the i > lineStart test puts at least one char on each line, so even a
                // glyph wider than the width lets the outer loop advance.
                if (lineWidth + glyph > this.width && !breaker.isSpace(c) && i > lineStart) {
                    // Without an earlier break point the word is split at i.
                    int end = lastBreak > lineStart ? lastBreak : i;
                    addLine(lineStart, end, false);
                    position = end;
                    // Spaces after a wrap are skipped so the next line does not begin with them.
                    while (position < length && breaker.isSpace(this.chars[position])) {
                        position++;
                    }
                    paragraphStart = false;
                    ended = true;
                    break;
                }
                lineWidth += glyph;
                i++;
            }
            // Text that runs out without a break closes its last line as a paragraph end.
            if (!ended) {
                addLine(lineStart, length, true);
                position = length;
            }
        }
        this.laidOut = true;
    }

    /**
     * Gets the number of lines.
     */
    public int size() {
        layout();
        return this.count;
    }

    private int getVisibleLineCount() {
        layout();
        // A height of Float.MAX_VALUE, or one not above zero, means no limit.
        if (this.height == Float.MAX_VALUE || this.height <= 0) {
            return this.count;
        }
        // A line fits while its baseline plus the descent stays within the height, with 0.01
        // tolerance; the descent value is negated so a negative value becomes a positive depth.
        // Example: ascent 800, descent -200, size 10, leading 12, height 30: baselines at 8 and 20
        // fit (depths 10 and 22), the third at 32 reaches 34, so 2 lines are visible.
        // paragraphSpacing after a paragraph end pushes later baselines further.
        float ascent = this.font.getAscentValue() * this.fontSize / 1000f;
        float descent = -this.font.getDescentValue() * this.fontSize / 1000f;
        int lines = 0;
        float y = ascent;
        while (lines < this.count && y + descent <= this.height + 0.01f) {
            lines++;
            y += this.leading + (this.paragraphEnds[lines - 1] ? this.paragraphSpacing : 0f);
        }
        return lines;
    }

    /**
     * Returns whether some lines do not fit in the height.
     */
    public boolean hasOverflow() {
        return getVisibleLineCount() < size();
    }

    /**
     * Gets the height that the lines from startLine on need.
     */
    public float getRequiredHeight(int startLine) {
        layout();
        if (startLine >= this.count) {
            return 0f;
        }
        // Adds one leading, plus paragraphSpacing after a paragraph end, for each gap between
        // lines, then one line's ascent-to-descent height; spacing after the last line is not
        // counted. Example: 3 lines, leading 12, ascent 800 and descent -200 at size 10 give 24 +
        // 10 = 34. A start at or past the end gives 0.
        float total = 0f;
        for (int i = startLine; i < this.count - 1; i++) {
            total += this.leading + (this.paragraphEnds[i] ? this.paragraphSpacing : 0f);
        }
        return total + (this.font.getAscentValue() - this.font.getDescentValue()) * this.fontSize / 1000f;
    }

    /**
     * Gets the height of all the lines.
     */
    public float getTextHeight() {
        return getRequiredHeight(0);
    }

    /**
     * Gets the width of the widest line.
     */
    public float getMaximumLineWidth() {
        // The stored widths exclude trailing spaces and the paragraph indent; with no lines the
        // result is 0.
        layout();
        float max = 0f;
        for (int i = 0; i < this.count; i++) {
            max = Math.max(max, this.widths[i]);
        }
        return max;
    }

    /**
     * Draws the lines that fit, starting with the top of the first line at (x, y).
     *
     * @param underline   whether the lines are underlined
     * @param rightToLeft whether the characters of each line are drawn in reverse order
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign align, Color color, boolean underline,
            boolean rightToLeft) {
        int visible = getVisibleLineCount();
        if (visible == 0) {
            return;
        }
        // The first baseline is y plus the ascent and each later baseline adds the leading, so y
        // grows down the lines in the writer's coordinates. Positions and drawn widths are kept
        // per line because the underlines are stroked after all text, in graphics mode.
        float ascent = this.font.getAscentValue() * this.fontSize / 1000f;
        float[] lineX = new float[visible];
        float[] baseline = new float[visible];
        float[] drawnWidth = new float[visible];
        float lineY = y + ascent;
        writer.setTextMode();
        writer.setFont(this.font, this.fontSize);
        writer.setFillColor(color);
        for (int i = 0; i < visible; i++) {
            float extra = this.width - this.widths[i];
            // The indent applies to the first line and to any line after a paragraph end, matching
            // where layout reserved it.
            float indent = (i == 0 || this.paragraphEnds[i - 1]) ? this.paragraphIndent : 0f;
            float wordSpace = 0f;
            lineX[i] = x + indent;
            // Value 2 shifts the line by half the free space after the indent and 3 by all of it;
            // 4 and 5 spread that space over the line's spaces, with 4 leaving paragraph-ending
            // lines unspread. Other values leave the line at x plus the indent. Example: width
            // 200, line width 150, indent 10, value 2 gives x + 10 + 20.
            switch (align.getValue()) {
                case 2:
                    lineX[i] += (extra - indent) / 2f;
                    break;
                case 3:
                    lineX[i] += extra - indent;
                    break;
                case 4:
                case 5:
                    if (!this.paragraphEnds[i] || align.getValue() == 5) {
                        int spaces = countSpaces(i);
                        if (spaces > 0) {
                            // Example: 50 points free, no indent and 5 spaces add 10 points to
                            // each space; a line without ' ' stays unjustified and is written with
                            // Tj.
                            wordSpace = (extra - indent) / spaces;
                        }
                    }
                    break;
                default:
                    break;
            }
            baseline[i] = lineY;
            // A justified line spans the width less the indent, so its underline does too.
            drawnWidth[i] = wordSpace != 0f ? this.width - indent : this.widths[i];
            char[] line = this.chars;
            int start = this.starts[i];
            // Right-to-left copies the line into a reversed array, char by char, and writes it
            // from index 0.
            if (rightToLeft) {
                line = new char[this.lengths[i]];
                for (int k = 0; k < line.length; k++) {
                    line[k] = this.chars[this.starts[i] + line.length - 1 - k];
                }
                start = 0;
            }
            writer.write_Tm(lineX[i], lineY);
            if (wordSpace != 0f) {
                writer.write_TJ(line, start, this.lengths[i], wordSpace, false);
            } else {
                writer.write_Tj_(line, start, this.lengths[i], false);
            }
            lineY += this.leading + (this.paragraphEnds[i] ? this.paragraphSpacing : 0f);
        }
        // Uses a stroke fontSize/20 wide at fontSize/10 past each baseline (0.6 and 1.2 for size
        // 12), with all segments stroked at once.
        if (underline) {
            writer.setGraphicsMode();
            writer.setStrokeColor(color);
            writer.setLineWidth(this.fontSize / 20f);
            for (int i = 0; i < visible; i++) {
                writer.write_m_(lineX[i], baseline[i] + this.fontSize / 10f);
                writer.write_l_(lineX[i] + drawnWidth[i], baseline[i] + this.fontSize / 10f);
            }
            writer.write_S();
        }
    }

    /**
     * Draws the lines as draw does, in a tagged document: when a paragraph structure
     * element is given, the lines are its marked content (the caller ends it).
     *
     * @param paragraph  the paragraph the lines belong to, or null when the caller has begun
     *                   the marked content
     * @param attributes the layout attributes of the paragraph's lines (not written here)
     * @param unused     not used
     */
    public void drawTagged(PageWriter writer, float x, float y, TextAlign align, Color color, boolean underline,
            boolean rightToLeft, StructureElement paragraph, AttributeTypeList attributes, Object unused) {
        // With a null paragraph nothing is begun here, and draw then writes the lines the same way
        // in both cases.
        if (paragraph != null) {
            paragraph.drawElement(writer, null);
        }
        draw(writer, x, y, align, color, underline, rightToLeft);
    }

    /**
     * Returns whether the lines need a paragraph with layout attributes of its own (when
     * there are several lines).
     */
    public boolean needsLayoutAttributes() {
        // Calls size, so it lays out the text if needed.
        return size() > 1;
    }

    /**
     * Counts only U+0020 within the stored, trimmed range, not other chars the breaker treats as
     * spaces.
     */
    private int countSpaces(int line) {
        int spaces = 0;
        for (int k = this.starts[line]; k < this.starts[line] + this.lengths[line]; k++) {
            if (this.chars[k] == ' ') {
                spaces++;
            }
        }
        return spaces;
    }

    public Font getFont() {
        return this.font;
    }

    /**
     * The leading follows the new font only in auto mode; the relayout is needed because glyph
     * widths and the line breaker come from the font.
     */
    public void setFont(Font font) {
        this.font = font;
        if (this.autoLeading) {
            this.leading = font.getDefaultLeading(this.fontSize);
        }
        invalidate();
    }

    public float getFontSize() {
        return this.fontSize;
    }

    /**
     * Glyph widths scale with the size, so the lines are laid out again.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        if (this.autoLeading) {
            this.leading = this.font.getDefaultLeading(fontSize);
        }
        invalidate();
    }

    public void setWidth(float width) {
        this.width = width;
        invalidate();
    }

    public String getText() {
        // Built once from chars and cached; setText sets both.
        if (this.text == null) {
            this.text = new String(this.chars);
        }
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.chars = text.toCharArray();
        invalidate();
    }

    public float getLeading() {
        return this.leading;
    }

    /**
     * Turns auto leading off so later font or size changes keep this value; no relayout is needed
     * because layout ignores leading.
     */
    public void setLeading(float leading) {
        this.leading = leading;
        this.autoLeading = false;
    }

    public boolean getAutoLeading() {
        return this.autoLeading;
    }

    public void setAutoLeading(boolean autoLeading) {
        this.autoLeading = autoLeading;
        // Turning auto on recomputes the leading at once; turning it off keeps the current value.
        if (autoLeading) {
            this.leading = this.font.getDefaultLeading(this.fontSize);
        }
    }

    public float getParagraphIndent() {
        return this.paragraphIndent;
    }

    public void setParagraphIndent(float paragraphIndent) {
        this.paragraphIndent = paragraphIndent;
        // The indent narrows each paragraph's first line, so the lines are laid out again.
        invalidate();
    }

    public float getParagraphSpacing() {
        return this.paragraphSpacing;
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        // Spacing is read when heights are computed and lines are drawn, so no relayout is needed.
        this.paragraphSpacing = paragraphSpacing;
    }
}
