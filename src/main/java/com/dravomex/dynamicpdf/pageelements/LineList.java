/*
 * Parses the text's markup from a start index and wraps its words into Line objects of the area's
 * width. A stack of styles is pushed by opening tags and popped by closing ones. Characters
 * collect into a pending word, which is placed on the current line when flushed. parse, readTag,
 * addChar, flushWord and placeWord all share the pending word, the open line and the paragraph
 * style. After parsing, the constructor gives each line a top equal to the sum of the heights
 * above it. The query methods measure ranges of lines from those tops: how many fit in a height,
 * how tall they are, and how far to shift them for vertical alignment.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;

/**
 * The lines of a formatted text area: reads the text's markup and wraps the words into lines of the
 * area's width.
 * <p>
 * The markup: {@code <p>} paragraphs (attributes {@code align} = left, center, right or justify,
 * {@code indent} for the first line and {@code left-indent}), {@code <br>} and line feeds for hard returns,
 * {@code <b>} bold, {@code <i>} italic, {@code <u>} underline, {@code <sup>} and {@code <sub>}, and
 * {@code <font>} with the attributes {@code face} (a family of the area's font faces), {@code size} and
 * {@code color}. Each tag but {@code <br>} is closed by its end tag; a {@code <} that starts none of these
 * tags is text.
 */
class LineList {
    /**
     * Finished lines in order; a line is added here only when endLine closes it.
     */
    private ArrayList lines = new ArrayList();
    private char[] text;
    private FontFamilyList fontFaces;
    private float areaWidth;
    /**
     * Style stack. Entry 0 is built from the area's style and popStyle never removes it, so
     * currentStyle always finds an entry.
     */
    private ArrayList styles = new ArrayList();
    /**
     * Style given to each new line. It changes only at p tags, so a font or b tag inside a
     * paragraph does not change the line's alignment or indents.
     */
    private FormattedTextAreaStyle paragraphStyle;
    /**
     * True until the first line of a paragraph is created; only that line loses the first-line
     * indent from its width.
     */
    private boolean nextNewParagraph = true;
    /**
     * Line being filled, or null when none is open; currentLine creates it when first needed.
     */
    private Line line = null;
    /**
     * The pending word is kept as indexes into the text, with one style per character, so its runs
     * can point back into the text. Both arrays grow together.
     */
    private int[] wordChars = new int[32];
    private FormattedTextAreaStyle[] wordStyles = new FormattedTextAreaStyle[32];
    private int wordLength = 0;
    /**
     * Set once a space joins the pending word; the next non-space character then starts a new
     * word, so each word carries its own trailing spaces.
     */
    private boolean wordHasSpace = false;

    LineList(FormattedTextArea textArea, IArea area, char[] text, int start) {
        this.text = text;
        this.fontFaces = textArea.getFontFaces();
        this.areaWidth = area.getWidth();
        this.paragraphStyle = new FormattedTextAreaStyle(textArea.getStyle());
        this.styles.add(this.paragraphStyle);
        parse(start);
        // Lines stack downwards: heights 12, 14 and 12 give tops 0, 12 and 26.
        float top = 0f;
        for (int i = 0; i < this.lines.size(); i++) {
            Line current = (Line) this.lines.get(i);
            current.setTop(top);
            top += Line.getLineHeight(current);
        }
        // The last line always ends a paragraph, and its hard-return flag is kept;
        // Line.calculatePlacement then leaves it unjustified.
        if (this.lines.size() > 0) {
            Line last = (Line) this.lines.get(this.lines.size() - 1);
            last.end(true, last.getHardReturn());
            last.setLastLine();
        }
    }

    private void parse(int start) {
        int i = start;
        while (i < this.text.length) {
            char c = this.text[i];
            // A '<' is consumed as markup only when readTag recognises a tag there; otherwise it
            // falls through and is added as an ordinary character.
            if (c == '<') {
                int end = readTag(i);
                if (end > 0) {
                    // continue skips the increment at the bottom, so scanning resumes just past
                    // the '>'.
                    i = end + 1;
                    continue;
                }
            }
            if (c == '\r' || c == '\n') {
                // CR LF counts as one hard return, and a lone CR or LF counts as one too.
                if (c == '\r' && i + 1 < this.text.length && this.text[i + 1] == '\n') {
                    i++;
                }
                // The pending word is placed first so that it stays on the line being ended.
                flushWord();
                endLine(false, true);
            } else {
                addChar(i);
            }
            i++;
        }
        // At the end of the text the pending word is placed, and any open line is closed as a
        // paragraph end. If the text ended with a hard return, no line is open and no empty line
        // is added.
        flushWord();
        if (this.line != null) {
            endLine(true, false);
        }
    }

    private FormattedTextAreaStyle currentStyle() {
        return (FormattedTextAreaStyle) this.styles.get(this.styles.size() - 1);
    }

    /**
     * Reads the tag at the index and applies it; returns the index of its '>' or -1 when no known tag
     * starts there.
     */
    private int readTag(int index) {
        int i = index + 1;
        boolean closing = false;
        if (i < this.text.length && this.text[i] == '/') {
            closing = true;
            i++;
        }
        // The name is the run of letters after '<' or '</', lowercased; for example "<Font
        // size='9'>" gives "font".
        int nameStart = i;
        while (i < this.text.length && Character.isLetter(this.text[i])) {
            i++;
        }
        String name = new String(this.text, nameStart, i - nameStart).toLowerCase();
        int end = i;
        // Scans to the first '>' or '<'. Reaching '<' or the end of the text first means no tag is
        // closed here.
        while (end < this.text.length && this.text[end] != '>' && this.text[end] != '<') {
            end++;
        }
        if (end >= this.text.length || this.text[end] != '>' || !isTagName(name)) {
            return -1;
        }
        // The name must be followed by a space, '/' or the '>'. For example "<b1>" reads the name
        // "b" but is rejected, so it stays as text.
        if (i < end && this.text[i] != ' ' && this.text[i] != '/') {
            return -1;
        }
        // Attribute text is everything between the name and the '>', e.g. " size='9'", or "/" for
        // "<br/>".
        String attributes = new String(this.text, i, end - i);
        // The br check comes before the closing check, so "</br>" is also a hard return.
        if (name.equals("br")) {
            flushWord();
            endLine(false, true);
        } else if (name.equals("p")) {
            flushWord();
            // An open line ends as a paragraph end. With no open line, a "</p>" marks the last
            // finished line as ending the paragraph, for example after a "<br>".
            if (this.line != null) {
                endLine(true, false);
            } else if (closing && this.lines.size() > 0) {
                Line last = (Line) this.lines.get(this.lines.size() - 1);
                last.end(true, last.getHardReturn());
            }
            if (closing) {
                popStyle();
            } else {
                pushStyle(name, attributes);
            }
            // The paragraph style becomes whatever is now on top, so after "</p>" the enclosing
            // alignment and indents apply to the next lines.
            this.paragraphStyle = currentStyle();
            this.nextNewParagraph = true;
        } else if (closing) {
            popStyle();
        } else {
            pushStyle(name, attributes);
        }
        return end;
    }

    private static boolean isTagName(String name) {
        return name.equals("p") || name.equals("br") || name.equals("b") || name.equals("i") || name.equals("u")
                || name.equals("font") || name.equals("sup") || name.equals("sub");
    }

    private void popStyle() {
        // The base entry is kept, so surplus closing tags change nothing.
        if (this.styles.size() > 1) {
            this.styles.remove(this.styles.size() - 1);
        }
    }

    private void pushStyle(String name, String attributes) {
        // Each tag pushes a new style built from the current top one, so nested tags combine; for
        // example "<b><i>" gives bold italic.
        FormattedTextAreaStyle style = new FormattedTextAreaStyle(currentStyle());
        if (name.equals("b")) {
            style.font.bold = true;
        } else if (name.equals("i")) {
            style.font.italic = true;
        } else if (name.equals("u")) {
            style.underline = true;
        } else if (name.equals("sup")) {
            // The rise is taken from the size before shrinking: size 10 gives a rise of 3.3 and a
            // size of 7.
            style.textRise += style.font.size * 0.33f;
            style.font.size *= 0.7f;
        } else if (name.equals("sub")) {
            // Subscript lowers the text by 0.15 of the size before shrinking: size 10 gives a rise
            // of -1.5 and a size of 7.
            style.textRise -= style.font.size * 0.15f;
            style.font.size *= 0.7f;
        } else if (name.equals("font")) {
            String face = getAttribute(attributes, "face");
            // An unknown face, or an area with no font faces, keeps the inherited face.
            if (face != null && this.fontFaces != null) {
                FontFamily family = this.fontFaces.getFontFamily(face);
                if (family != null) {
                    style.font.face = family;
                }
            }
            // A missing or unparsable size keeps the current size; a zero or negative value is
            // ignored.
            float size = getNumber(attributes, "size", style.font.size);
            if (size > 0f) {
                style.font.size = size;
            }
            String color = getAttribute(attributes, "color");
            if (color != null && color.length() > 0) {
                // The colour changes only when Color.parse returns a colour.
                Color parsed = Color.parse(color);
                if (parsed != null) {
                    style.font.color = parsed;
                }
            }
        } else if (name.equals("p")) {
            String align = getAttribute(attributes, "align");
            // Alignment values other than the four listed leave the inherited alignment unchanged.
            if (align != null) {
                align = align.toLowerCase();
                if (align.equals("left")) {
                    style.paragraph.align = TextAlign.LEFT;
                } else if (align.equals("center")) {
                    style.paragraph.align = TextAlign.CENTER;
                } else if (align.equals("right")) {
                    style.paragraph.align = TextAlign.RIGHT;
                } else if (align.equals("justify")) {
                    style.paragraph.align = TextAlign.JUSTIFY;
                }
            }
            // Missing or non-numeric indents keep the inherited values.
            style.paragraph.indent = getNumber(attributes, "indent", style.paragraph.indent);
            style.paragraph.leftIndent = getNumber(attributes, "left-indent", style.paragraph.leftIndent);
        }
        this.styles.add(style);
    }

    private static float getNumber(String attributes, String name, float defaultValue) {
        String value = getAttribute(attributes, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The value is trimmed, so " 12 " gives 12; "12pt" throws and gives the default.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Gets the value of an attribute written as name="value" or name='value', or null.
     */
    private static String getAttribute(String attributes, String name) {
        int i = 0;
        while (i < attributes.length()) {
            // Skips to the next letter, which starts an attribute name. Names may also contain
            // '-', as in left-indent.
            while (i < attributes.length() && !Character.isLetter(attributes.charAt(i))) {
                i++;
            }
            int nameStart = i;
            while (i < attributes.length() && (Character.isLetter(attributes.charAt(i)) || attributes.charAt(i) == '-')) {
                i++;
            }
            String attributeName = attributes.substring(nameStart, i);
            while (i < attributes.length() && attributes.charAt(i) == ' ') {
                i++;
            }
            // A name not followed by '=' is skipped, and scanning continues with the next name.
            if (i >= attributes.length() || attributes.charAt(i) != '=') {
                continue;
            }
            i++;
            while (i < attributes.length() && attributes.charAt(i) == ' ') {
                i++;
            }
            // An '=' at the very end yields null instead of an empty value.
            if (i >= attributes.length()) {
                return null;
            }
            char quote = attributes.charAt(i);
            int valueStart;
            int valueEnd;
            // A quoted value runs to the matching quote, or to the end if it is unclosed. An
            // unquoted value stops at a space or '/', so size=12/ gives "12".
            if (quote == '"' || quote == '\'') {
                valueStart = i + 1;
                valueEnd = attributes.indexOf(quote, valueStart);
                if (valueEnd < 0) {
                    valueEnd = attributes.length();
                }
                i = valueEnd + 1;
            } else {
                valueStart = i;
                while (i < attributes.length() && attributes.charAt(i) != ' ' && attributes.charAt(i) != '/') {
                    i++;
                }
                valueEnd = i;
            }
            // Names compare case-insensitively, and the first match wins; values of other
            // attributes are stepped over.
            if (attributeName.equalsIgnoreCase(name)) {
                return attributes.substring(valueStart, valueEnd);
            }
        }
        return null;
    }

    private void addChar(int index) {
        char c = this.text[index];
        if (c == ' ') {
            // Spaces at the start of a line are dropped: a space is ignored when there is no
            // pending word and no line or only an empty one. Checking for a null line first avoids
            // creating a line.
            if (this.wordLength == 0 && (this.line == null || this.line.getWords().getCount() == 0)) {
                return;
            }
            this.wordHasSpace = true;
        } else if (this.wordHasSpace) {
            flushWord();
        }
        // Both arrays double together when full, e.g. from 32 to 64 on the 33rd character.
        if (this.wordLength == this.wordChars.length) {
            int[] chars = new int[this.wordLength * 2];
            System.arraycopy(this.wordChars, 0, chars, 0, this.wordLength);
            this.wordChars = chars;
            FormattedTextAreaStyle[] styles = new FormattedTextAreaStyle[this.wordLength * 2];
            System.arraycopy(this.wordStyles, 0, styles, 0, this.wordLength);
            this.wordStyles = styles;
        }
        this.wordChars[this.wordLength] = index;
        this.wordStyles[this.wordLength] = currentStyle();
        this.wordLength++;
    }

    private void flushWord() {
        if (this.wordLength > 0) {
            placeWord(0, this.wordLength);
        }
        // The reset runs even when nothing is pending, so tags and hard returns clear
        // wordHasSpace.
        this.wordLength = 0;
        this.wordHasSpace = false;
    }

    /**
     * Builds a word of the pending characters from to to: one run for each stretch of one style that is
     * contiguous in the text.
     */
    private Word buildWord(int from, int to) {
        Word word = new Word();
        int runStart = from;
        for (int i = from + 1; i <= to; i++) {
            // A run is split where the style object changes (compared by reference) or the text
            // indexes stop being consecutive. For "ab<u></u>cd" the characters at 0, 1, 9 and 10
            // share one style but give two runs, "ab" and "cd".
            if (i == to || this.wordStyles[i] != this.wordStyles[runStart]
                    || this.wordChars[i] != this.wordChars[i - 1] + 1) {
                word.getRuns().add(new TextRun(this.text, this.wordChars[runStart], i - runStart, this.wordStyles[runStart]));
                runStart = i;
            }
        }
        return word;
    }

    private void placeWord(int from, int to) {
        Word word = buildWord(from, to);
        Line current = currentLine();
        // getWidthWith leaves out the word's trailing spaces, so spaces may hang past the edge.
        // The 0.001 allows for float rounding.
        if (current.getWidthWith(word) <= current.getMaximumWidth() + 0.001f) {
            current.addWord(word);
        } else if (current.getWords().getCount() > 0) {
            endLine(false, false);
            placeWord(from, to);
        } else {
            // A word wider than the line is broken where the line is full.
            int split = from + 1;
            // split grows while the prefix one character longer still fits. It starts at one
            // character, so at least one character is placed even on a line too narrow for it, and
            // the layout always moves forward.
            while (split < to && currentLine().getWidthWith(buildWord(from, split + 1)) <= current.getMaximumWidth() + 0.001f) {
                split++;
            }
            current.addWord(buildWord(from, split));
            // The rest of the word goes onto new lines the same way; a 10-character word with 4
            // fitting puts 4 here and retries the other 6.
            if (split < to) {
                endLine(false, false);
                placeWord(split, to);
            }
        }
    }

    private Line currentLine() {
        if (this.line == null) {
            // Width is taken from the paragraph style when the line is created: area 200,
            // left-indent 10 and indent 15 give 175 for a paragraph's first line and 190 for the
            // others.
            float width = this.areaWidth - this.paragraphStyle.paragraph.leftIndent;
            if (this.nextNewParagraph) {
                width -= this.paragraphStyle.paragraph.indent;
            }
            this.line = new Line(this.paragraphStyle, width, this.nextNewParagraph);
            this.nextNewParagraph = false;
        }
        return this.line;
    }

    private void endLine(boolean endParagraph, boolean hardReturn) {
        // currentLine creates a line when none is open, so consecutive hard returns add empty
        // lines. An empty line has the height of the paragraph font.
        Line current = currentLine();
        current.end(endParagraph, hardReturn);
        this.lines.add(current);
        this.line = null;
    }

    Line getLine(int index) {
        return (Line) this.lines.get(index);
    }

    int size() {
        return this.lines.size();
    }

    /**
     * Gets the number of lines from the start line on that fit in the height, at least one.
     */
    int getLineCount(float height, int startLine) {
        int count = getLineCountNoMin(height, startLine);
        // Returns 1 when no line fits but lines remain, so a caller filling successive heights
        // always advances, even when one line is taller than the height.
        return count == 0 && startLine < this.lines.size() ? 1 : count;
    }

    /**
     * Gets the number of lines from the start line on that fit in the height.
     */
    int getLineCountNoMin(float height, int startLine) {
        int count = 0;
        for (int i = startLine; i < this.lines.size(); i++) {
            if (getTextHeight(startLine, i - startLine + 1) > height + 0.001f) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Gets the height of the lines from the start line on.
     */
    float getRequiredHeight(int startLine) {
        // A start line past the end gives a height of 0.
        return getTextHeight(startLine, this.lines.size() - startLine);
    }

    /**
     * Gets the height of count lines from the line at the index.
     */
    float getTextHeight(int index, int count) {
        if (count <= 0 || index >= this.lines.size()) {
            return 0f;
        }
        int lastIndex = Math.min(index + count, this.lines.size()) - 1;
        Line last = getLine(lastIndex);
        return last.getTop() + Line.getLineHeight(last) - getLine(index).getTop();
    }

    /**
     * Gets how far the lines are moved down to align them vertically in the height.
     */
    float getVAlignOffset(VAlign vAlign, float height, int startLine, int count) {
        float free = height - getTextHeight(startLine, count);
        // No shift when the text fills or overflows the height, or when no alignment is given.
        if (free <= 0f || vAlign == null) {
            return 0f;
        }
        switch (vAlign.getValue()) {
            case VAlign.VAR_CENTER:
                return free / 2f;
            case VAlign.VAR_BOTTOM:
                return free;
            default:
                return 0f;
        }
    }
}
