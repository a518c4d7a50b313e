package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A line of a formatted text area: its words, its paragraph style, where it ends and where its
 * baseline lies below the top of the text.
 */
class Line {
    private WordList words = new WordList();
    private FormattedTextAreaStyle style;
    private float maximumWidth;
    private boolean newParagraph;
    private boolean endParagraph = false;
    private boolean hardReturn = false;
    private boolean lastLine = false;
    private float width = 0f;
    private float ascender;
    private float height;
    private float top = 0f;
    private float wordSpacing = 0f;
    private float characterSpacing = 0f;

    /**
     * @param style         the style of the paragraph (and of the text when the line stays empty).
     * @param maximumWidth  the width available to the line.
     * @param newParagraph  whether the line starts a paragraph.
     */
    Line(FormattedTextAreaStyle style, float maximumWidth, boolean newParagraph) {
        this.style = style;
        this.maximumWidth = maximumWidth;
        this.newParagraph = newParagraph;
        Font font = style.getFont();
        this.ascender = font.getAscentValue() * style.font.size / 1000f;
        this.height = font.getDefaultLeading(style.font.size);
    }

    void addWord(Word word) {
        if (this.words.getCount() == 0) {
            this.ascender = 0f;
            this.height = 0f;
        }
        this.words.add(word);
        this.width += word.getWidth();
        for (Iterator runs = word.getRuns().iterator(); runs.hasNext(); ) {
            FormattedTextAreaStyle runStyle = ((TextRun) runs.next()).getStyle();
            Font font = runStyle.getFont();
            this.ascender = Math.max(this.ascender, font.getAscentValue() * runStyle.font.size / 1000f);
            this.height = Math.max(this.height, font.getDefaultLeading(runStyle.font.size));
        }
    }

    /**
     * Gets the width the words would take with another word, the spaces after it left out.
     */
    float getWidthWith(Word word) {
        return this.width + word.getWidth() - word.getTrailingSpaceWidth();
    }

    void end(boolean endParagraph, boolean hardReturn) {
        this.endParagraph = endParagraph;
        this.hardReturn = hardReturn;
    }

    void setLastLine() {
        this.lastLine = true;
    }

    void setTop(float top) {
        this.top = top;
    }

    float getTop() {
        return this.top;
    }

    /**
     * Computes the spacing that justified text needs to fill the line; a paragraph's last line is not
     * justified.
     */
    void calculatePlacement() {
        this.wordSpacing = 0f;
        this.characterSpacing = 0f;
        if (this.style.paragraph.align != TextAlign.JUSTIFY || this.endParagraph || this.hardReturn || this.lastLine) {
            return;
        }
        int spaces = 0;
        int characters = 0;
        for (int i = 0; i < this.words.getCount(); i++) {
            Word word = (Word) this.words.get(i);
            for (int j = 0; j < word.getRuns().getCount(); j++) {
                TextRun run = word.getRuns().getRun(j);
                spaces += run.getSpaceCount();
                characters += run.getLength();
            }
        }
        Word last = (Word) this.words.get(this.words.getCount() - 1);
        TextRun lastRun = last.getRuns().getRun(last.getRuns().getCount() - 1);
        int trailingSpaces = lastRun.getTrailingSpaceCount();
        spaces -= trailingSpaces;
        characters -= trailingSpaces;
        float free = this.maximumWidth - getWidth();
        if (free <= 0f) {
            return;
        }
        if (spaces > 0) {
            this.wordSpacing = free / spaces;
        } else if (characters > 1) {
            this.characterSpacing = free / (characters - 1);
        }
    }

    float getAscender() {
        return this.ascender;
    }

    float getCharacterSpacing() {
        return this.characterSpacing;
    }

    float getWordSpacing() {
        return this.wordSpacing;
    }

    boolean getEndParagraph() {
        return this.endParagraph;
    }

    boolean getHardReturn() {
        return this.hardReturn;
    }

    boolean getNewParagraph() {
        return this.newParagraph;
    }

    static float getLineHeight(Line line) {
        return line.height;
    }

    float getMaximumWidth() {
        return this.maximumWidth;
    }

    /**
     * Gets the width of the words, the spaces after the last one left out.
     */
    float getWidth() {
        if (this.words.getCount() == 0) {
            return 0f;
        }
        return this.width - ((Word) this.words.get(this.words.getCount() - 1)).getTrailingSpaceWidth();
    }

    FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    WordList getWords() {
        return this.words;
    }

    /**
     * Gets the distance of the baseline below the top of the text.
     */
    float getYOffset() {
        return this.top + this.ascender;
    }

    static class WordList {
        private ArrayList items = new ArrayList();

        void add(Word word) {
            this.items.add(word);
        }

        Object get(int index) {
            return this.items.get(index);
        }

        int getCount() {
            return this.items.size();
        }

        Iterator iterator() {
            return this.items.iterator();
        }
    }
}
