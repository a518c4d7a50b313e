/*
 * Measures one run of a formatted text area's characters set in a single style. The constructor
 * takes the run's width from the style's font and size, then counts the run's spaces, keeping the
 * spaces at its end, and their width, apart from the rest.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * Characters of a formatted text area's text, start to start + length, set in one style.
 */
class TextRun {
    private int start;
    private int length;
    private FormattedTextAreaStyle style;
    private float width;
    private int spaceCount = 0;
    private int trailingSpaceCount = 0;
    private float trailingSpaceWidth = 0f;

    TextRun(char[] text, int start, int length, FormattedTextAreaStyle style) {
        this.start = start;
        this.length = length;
        this.style = style;
        Font font = style.getFont();
        float size = style.font.size;
        this.width = font.getTextWidth(text, start, length, size);
        // The scan goes backward from the last character and trailing stays true until the first
        // non-space: for "ab  " spaceCount and trailingSpaceCount are both 2, while for "a b" they
        // are 1 and 0.
        boolean trailing = true;
        for (int i = start + length - 1; i >= start; i--) {
            if (text[i] == ' ') {
                this.spaceCount++;
                if (trailing) {
                    this.trailingSpaceCount++;
                    this.trailingSpaceWidth += font.getGlyphWidth(' ') * size / 1000f;
                }
            } else {
                trailing = false;
            }
        }
    }

    int getStart() {
        return this.start;
    }

    int getLength() {
        return this.length;
    }

    FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    /**
     * Gets the width, spaces at the end included.
     */
    float getWidth() {
        return this.width;
    }

    int getSpaceCount() {
        return this.spaceCount;
    }

    int getTrailingSpaceCount() {
        return this.trailingSpaceCount;
    }

    float getTrailingSpaceWidth() {
        return this.trailingSpaceWidth;
    }
}
