package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * An underline segment of a formatted text area line: from startX to endX, offset below the baseline.
 */
class Underline {
    float startX;
    float endX;
    float offset;
    float lineWidth;
    Color color;

    Underline(FormattedTextArea textArea, float startX, float offset, float lineWidth, Color color) {
        this.startX = startX;
        this.endX = startX;
        this.offset = offset;
        this.lineWidth = lineWidth;
        this.color = color;
    }
}
