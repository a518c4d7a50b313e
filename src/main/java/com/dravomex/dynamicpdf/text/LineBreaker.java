package com.dravomex.dynamicpdf.text;

/**
 * Finds where text may be broken into lines: after spaces and hyphens, before
 * and after ideographic characters, and at line feeds (mandatory breaks).
 */
public class LineBreaker {
    private static LineBreaker defaultBreaker = new LineBreaker();

    protected LineBreaker() {
    }

    /**
     * Gets the line breaker used when none is given.
     */
    public static LineBreaker getDefault() {
        return defaultBreaker;
    }

    /**
     * Returns whether the character ends a line in any case.
     */
    public boolean isMandatoryBreak(char c) {
        return c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029' || c == '\u000B' || c == '\u000C';
    }

    /**
     * Returns whether a line may be broken before the character at index.
     */
    public boolean canBreakBefore(char[] text, int index) {
        if (index <= 0 || index >= text.length) {
            return false;
        }
        char previous = text[index - 1];
        char current = text[index];
        if (isSpace(current) || isClosing(current)) {
            return false;
        }
        if (isSpace(previous)) {
            return true;
        }
        if ((previous == '-' || previous == '\u2010' || previous == '\u2013' || previous == '/')
                && Character.isLetterOrDigit(current) && index > 1 && Character.isLetterOrDigit(text[index - 2])) {
            return true;
        }
        return isIdeographic(previous) || isIdeographic(current);
    }

    /**
     * Returns whether the character is a space that may hang at the end of a line.
     */
    public boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\u3000' || (Character.isSpaceChar(c) && c != '\u00A0' && c != '\u202F');
    }

    private static boolean isClosing(char c) {
        int type = Character.getType(c);
        return type == Character.END_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION || c == ','
                || c == '.' || c == ';' || c == ':' || c == '!' || c == '?' || c == '\u3001' || c == '\u3002';
    }

    private static boolean isIdeographic(char c) {
        return (c >= '\u2E80' && c <= '\u9FFF') || (c >= '\uAC00' && c <= '\uD7AF') || (c >= '\uF900' && c <= '\uFAFF')
                || (c >= '\uFF00' && c <= '\uFFEF' && Character.isLetterOrDigit(c));
    }
}
