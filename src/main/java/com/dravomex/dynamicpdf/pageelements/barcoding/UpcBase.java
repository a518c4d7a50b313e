/*
 * Draws the two- and five-digit add-on symbols for UPC bar codes as filled PDF rectangles, and
 * writes their digits as Courier Bold text. Each add-on method switches the writer to graphics
 * mode, draws a start guard of bar 1, space 1, bar 2 modules, then draws each digit in pattern A
 * or B. A parity value computed from the digits picks the pattern, a one-module space and
 * one-module bar separate the digits, and one fill ends the symbol. A RuntimeFlags object is
 * shared as a mutable x cursor: every advance and bar call moves its value right by whole
 * multiples of getXDimension(), so each pattern starts exactly where the previous one ended. The
 * vertical helpers all derive from getY(), getHeight() and a font size of twelve X dimensions, and
 * setScale keeps height and X dimension in a 72 to 1 ratio.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.RuntimeFlags;

/**
 * Base class for UPC bar codes, drawing the two- and five-digit supplements.
 */
abstract public class UpcBase
extends BarCode {
    /**
     * Three exception messages built once at class load. Index 0 is thrown by the plain A, B and C
     * digit patterns, index 1 by the five-digit length check, and index 2 by the positioned A and
     * B patterns.
     */
    private static String[] messages;
    
    static {
        // Each entry passes through prepareChars and then decodeString, so all three strings exist
        // before any drawing method can throw.
        messages = new String[] {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};
    }

    /**
     * Passes 72 and 1 as the last two arguments, the same pair that setScale(1) hands to setHeight
     * and setXDimension.
     */
    protected UpcBase(String text, float x, float y) {
        super(text, x, y, 72.0F, 1.0F);
    }

    /**
     * Scales both numbers by dimension, so a dimension of 0.5 passes 36 and 0.5, the values
     * setScale(0.5) would give to setHeight and setXDimension.
     */
    protected UpcBase(String text, float x, float y, float dimension) {
        super(text, x, y, dimension * 72.0F, dimension * 1.0F);
    }

    /**
     * Computes the five-digit add-on parity value by weighting the digits 3, 9, 3, 9, 3 from the
     * left, summing, and reducing modulo 10. For "52495" the sum is 15 + 18 + 12 + 81 + 15 = 141,
     * giving 1. The array must hold at least five elements, and any extra elements are ignored.
     */
    private int checkDigit(char[] digits) {
        int sum = 0;
        // Subtracting 48 turns the characters '0' to '9' into 0 to 9. Any other character gives a
        // value outside that range and can push the sum out of the normal range.
        sum += (digits[0] - 48) * 3;
        sum += (digits[1] - 48) * 9;
        sum += (digits[2] - 48) * 3;
        sum += (digits[3] - 48) * 9;
        sum += (digits[4] - 48) * 3;
        // Java's % keeps the sign of the dividend, so a negative sum from characters below '0'
        // gives a result from -9 to 0. The five-digit switch sends any negative result to its
        // default branch.
        return sum % 10;
    }

    /**
     * Rewrites the given array in place, XORing each character with one of five values chosen by
     * its index, and returns a String built from the changed array.
     */
    private static String decodeString(char[] messageChars) {
        int i;
        int max = messageChars.length;
        
        for (i = 0; max > i; i++) {
            int value = messageChars[i];
            
            // The value used repeats with period five: indices 0, 5 and 10 share one value,
            // indices 1, 6 and 11 the next, and so on, with the default branch taking indices 4, 9
            // and 14.
            switch (i % 5) {
                case 0:
                    value ^= 80;
                    break;

                case 1:
                    value ^= 35;
                    break;

                case 2:
                    value ^= 47;
                    break;

                case 3:
                    value ^= 64;
                    break;

                default:
                    value ^= 25;
                    break;
            }
            
            // The caller's array itself is overwritten, so after the call it holds the transformed
            // characters rather than the input.
            messageChars[i] = (char)value;
        }
        
        // intern() returns the pooled canonical instance, so equal strings produced here share a
        // single String object.
        return (new String(messageChars)).intern();
    }

    /**
     * Converts the string to a new char array. Only a one-character input has its single character
     * XORed with 25 before decodeString sees it; longer or empty input passes through unchanged.
     */
    private static char[] prepareChars(String preChars) {
        char[] chars = preChars.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= 25;
        }
        
        return chars;
    }

    /**
     * Moves the shared cursor right by interval modules without drawing anything, and every space
     * in the patterns is produced this way. With an X dimension of 1.5, advance(3, ...) adds 4.5
     * to the cursor.
     */
    void advance(int interval, RuntimeFlags xOffset) {
        xOffset.value += interval * getXDimension();
    }

    /**
     * Draws one digit in pattern A as space, bar, space, bar, with widths in whole modules that
     * sum to seven. '0' is space 3, bar 2, space 1, bar 1, which is 0001101. Bars start at getY()
     * and are textAdjustment tall. Characters other than '0' to '9' throw
     * InvalidValueBarCodeException with messages[0].
     */
    void drawDigitPatternA(PageWriter pageWriter, char digit, RuntimeFlags xPosition, float textAdjustment) {
        switch (digit) {
            // The case labels are the character codes 48 to 57, which are '0' to '9'.
            case 48:
                advance(3, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;
                
            // The default label sits among the cases but is taken only when no case matches, so
            // its position does not change which characters are accepted.
            default:
                throw new InvalidValueBarCodeException(messages[0]);
                
            case 49:
                advance(2, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 50:
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                break;

            case 51:
                advance(1, xPosition);
                drawBar(pageWriter, 4, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 52:
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(3, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                break;

            case 53:
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(3, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 54:
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 4, xPosition, textAdjustment);
                break;

            case 55:
                advance(1, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                break;

            case 56:
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                break;

            case 57:
                advance(3, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
        }// end of switch

        return;
    }

    /**
     * Uses the same module widths as drawDigitPatternA, but each bar's rectangle has its lower
     * edge at patternAdjustment and its height at textAdjustment, instead of starting at getY().
     * Both add-ons use this method. Invalid characters throw with messages[2].
     */
    void drawDigitPatternAAt(PageWriter pageWriter, char digit, RuntimeFlags xPosition, float patternAdjustment, float textAdjustment) {
        switch (digit) {
            case 48:
                advance(3, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;
            
            default:
                throw new InvalidValueBarCodeException(messages[2]);
                
            case 49:
                advance(2, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 50:
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;

            case 51:
                advance(1, xPosition);
                drawBarAt(pageWriter, 4, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 52:
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(3, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;

            case 53:
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(3, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 54:
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 4, xPosition, patternAdjustment, textAdjustment);
                break;

            case 55:
                advance(1, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;

            case 56:
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                break;

            case 57:
                advance(3, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;
        }// end of switch
        
        return;
    }

    /**
     * Emits one rectangle at the cursor, rising from getY(), that is dimension modules wide and
     * barWidth tall.
     */
    void drawBar(PageWriter pageWriter, int dimension, RuntimeFlags xPosition, float barWidth) {
        pageWriter.write_re(xPosition.value, getY(), dimension * getXDimension(), barWidth);

        // The cursor then moves past the bar, so the next advance or bar is measured from its
        // right edge rather than overlapping it.
        xPosition.value += dimension * getXDimension();

        return;
    }

    /**
     * Works like drawBar, except the rectangle's lower edge is barHeight rather than getY(), and
     * barWidth is still the rectangle's height. The add-ons pass getBarBottom() as barHeight and
     * getLowerTextEdge() as barWidth.
     */
    void drawBarAt(PageWriter pageWriter, int dimension, RuntimeFlags xPosition, float barHeight, float barWidth) {
        pageWriter.write_re(xPosition.value, barHeight, dimension * getXDimension(), barWidth);

        xPosition.value += dimension * getXDimension();

        return;
    }

    /**
     * Draws a five-digit add-on starting at xPosition. It consists of the 4-module start guard,
     * five 7-module digits and four 2-module separators, 47 modules in all, which is 47 units wide
     * at X dimension 1.
     */
    void drawFiveDigitAddOn(PageWriter pageWriter, char[] digits, float xPosition) {
        // Only exactly five digits are accepted. The length is checked before anything is written,
        // so a wrong length leaves the page untouched.
        if (digits.length != 5) {
            throw new InvalidValueBarCodeException(messages[1]);
        }
        // Rectangles follow, so the writer is put in graphics mode first. writeFiveDigitText
        // switches it to text mode separately.
        pageWriter.setGraphicsMode();
        // A fresh cursor is built from xPosition and handed to every helper call, so each call
        // continues where the previous one stopped.
        RuntimeFlags xPos = new RuntimeFlags(xPosition);
        // All bars share one vertical span. At X dimension 1 and height 72 the lower edge is
        // getY() + 8.64 and the height is 72 - 8.64 - 8.64 = 54.72. The text baseline from
        // getTextBaseline lies 0.96 below that lower edge.
        float yPos1 = getBarBottom();
        float yPos2 = getLowerTextEdge();
        // These three calls form the start guard: bar 1, space 1, bar 2 modules.
        drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
        advance(1, xPos);
        drawBarAt(pageWriter, 2, xPos, yPos1, yPos2);
        // the checksum selects the parity pattern of the five digits
        switch (checkDigit(digits)) {
            // In every case the first digit has no leading separator, and each later digit is
            // preceded by advance(1) and a one-module bar. The cases differ only in the A/B
            // choice; case 0 draws B B A A A.
            case 0:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                // advance(1) plus a one-module bar makes the 01 separator. Because the bar also
                // moves the cursor, the next digit's leading space starts right after it.
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                // The last digit has no separator after it, so the symbol ends on that digit's
                // final bar.
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            // Example: "52495" gives 1 from checkDigit, so this case draws B A B A A.
            case 1:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 2:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 3:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 4:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 5:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 6:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 7:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            case 8:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[4], xPos, yPos1, yPos2);
                break;

            // Reached for 9 and for any negative value from characters below '0', and draws A A B
            // A B. Any non-digit character then makes its pattern call throw.
            default:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[2], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[3], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[4], xPos, yPos1, yPos2);
        }// end of switch

        // The rectangles written above are only path segments until this single fill paints them
        // all together.
        pageWriter.write_f();

        return;
    }

    /**
     * Draws one digit in pattern B, again seven modules with the space first, using drawBar so
     * bars start at getY(). '0' is space 1, bar 1, space 2, bar 3, which is 0100111. Characters
     * other than '0' to '9' throw with messages[0].
     */
    void drawDigitPatternB(PageWriter pageWriter, char digit, RuntimeFlags xPosition, float textAdjustment) {
        switch (digit) {
            case 48:
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                break;

            case 49:
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                break;

            case 50:
                advance(2, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                break;

            case 51:
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(4, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 52:
                advance(2, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 53:
                advance(1, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 54:
                advance(4, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 55:
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(3, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 56:
                advance(3, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                break;

            case 57:
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                break;

            default:
                throw new InvalidValueBarCodeException(messages[0]);
        }// end of switch

        return;
    }

    /**
     * Positioned counterpart of drawDigitPatternB, with the same widths, lower edge
     * patternAdjustment and height textAdjustment. Both add-ons use it, and invalid characters
     * throw with messages[2].
     */
    void drawDigitPatternBAt(PageWriter pageWriter, char digit, RuntimeFlags xPosition, float patternAdjustment, float textAdjustment) {
        switch (digit) {
            case 48:
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                break;

            case 49:
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;

            case 50:
                advance(2, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 2, xPosition, patternAdjustment, textAdjustment);
                break;

            case 51:
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(4, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 52:
                advance(2, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 53:
                advance(1, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 54:
                advance(4, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 55:
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(3, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 56:
                advance(3, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                break;

            case 57:
                advance(2, xPosition);
                drawBarAt(pageWriter, 1, xPosition, patternAdjustment, textAdjustment);
                advance(1, xPosition);
                drawBarAt(pageWriter, 3, xPosition, patternAdjustment, textAdjustment);
                break;

            default:
                throw new InvalidValueBarCodeException(messages[2]);
        }
        
        return;
    }

    /**
     * Writes the first five characters of digits in Courier Bold at getFontSize(), so the array
     * needs at least five elements.
     */
    void writeFiveDigitText(PageWriter pageWriter, char[] digits, float xPosition) {
        pageWriter.setTextMode();
        pageWriter.setFont(Font.getCourierBold(), getFontSize());
        // The text is placed at the given x and at getTextBaseline(), which already includes
        // getY().
        pageWriter.write_Tm(xPosition, getTextBaseline());
        pageWriter.write_Tj_(digits, 0, 5, false);

        return;
    }

    // Draws the bar first and the space after it.
    void drawDigitPatternC(PageWriter pageWriter, char digit, RuntimeFlags xPosition, float textAdjustment) {
        // Each digit is seven modules, as in patterns A and B; '0' is bar 3, space 2, bar 1, space
        // 1, which is 1110010. Bars rise from getY() and are textAdjustment tall. Characters other
        // than '0' to '9' throw with messages[0].
        switch (digit) {
            case 48:
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                break;

            case 49:
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(1, xPosition);
                break;

            case 50:
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 2, xPosition, textAdjustment);
                advance(2, xPosition);
                break;

            case 51:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(4, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                break;

            case 52:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(2, xPosition);
                break;

            case 53:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(1, xPosition);
                break;

            case 54:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(4, xPosition);
                break;

            case 55:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(3, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                break;

            case 56:
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(3, xPosition);
                break;

            case 57:
                drawBar(pageWriter, 3, xPosition, textAdjustment);
                advance(1, xPosition);
                drawBar(pageWriter, 1, xPosition, textAdjustment);
                advance(2, xPosition);
                break;

            default:
                throw new InvalidValueBarCodeException(messages[0]);
        }// end of switch

        return;
    }

    /**
     * Draws a two-digit add-on: start guard, first digit, 01 separator and second digit, 4 + 7 + 2
     * + 7 = 20 modules. There is no length check, so an array with fewer than two elements raises
     * ArrayIndexOutOfBoundsException after the guard is written, and extra elements are ignored.
     */
    void drawTwoDigitAddOn(PageWriter pageWriter, char[] digits, float xPosition) {
        pageWriter.setGraphicsMode();
        // The cursor is shared by all the calls below, as in the five-digit add-on.
        RuntimeFlags xPos = new RuntimeFlags(xPosition);
        float yPos1 = getBarBottom();
        float yPos2 = getLowerTextEdge();
        // Start guard as in the five-digit add-on: bar 1, space 1, bar 2 modules.
        drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
        advance(1, xPos);
        drawBarAt(pageWriter, 2, xPos, yPos1, yPos2);
        // the two-digit value modulo 4 selects the parity pattern
        switch (((digits[0] - 48) * 10 + (digits[1] - 48)) % 4) {
            // Example: "34" gives 34 % 4 = 2, so case 2 draws B then A. Case 0 draws A A, case 1
            // draws A B and case 3 draws B B.
            case 0:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                break;

            case 1:
                drawDigitPatternAAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                break;

            case 2:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternAAt(pageWriter, digits[1], xPos, yPos1, yPos2);
                break;

            // Case 3 shares the default branch, which also takes the negative remainders produced
            // by characters below '0'. Any such character then throws inside drawDigitPatternBAt.
            case 3:
            default:
                drawDigitPatternBAt(pageWriter, digits[0], xPos, yPos1, yPos2);
                advance(1, xPos);
                drawBarAt(pageWriter, 1, xPos, yPos1, yPos2);
                drawDigitPatternBAt(pageWriter, digits[1], xPos, yPos1, yPos2);
        }// end of switch

        // Fills every rectangle written since setGraphicsMode in one operation.
        pageWriter.write_f();

        return;
    }// end of method

    /**
     * Returns twelve X dimensions, so an X dimension of 1.5 gives a font size of 18. The text-edge
     * helpers below are fractions of this same value.
     */
    float getFontSize() {
        return getXDimension() * 12.0F;
    }

    /**
     * Works like writeFiveDigitText but writes only the first two characters, so digits needs at
     * least two elements.
     */
    void writeTwoDigitText(PageWriter pageWriter, char[] digits, float xPosition) {
        pageWriter.setTextMode();
        pageWriter.setFont(Font.getCourierBold(), getFontSize());
        pageWriter.write_Tm(xPosition, getTextBaseline());
        pageWriter.write_Tj_(digits, 0, 2, false);

        return;
    }

    /**
     * Absolute y of the top of the symbol, getY() plus getHeight(); for example 100 + 72 = 172.
     */
    float getTopEdge() {
        return getY() + getHeight();
    }

    /**
     * Returns 0.64 font sizes above getY(), which is 7.68 at X dimension 1 and sits just below
     * getBarBottom() at 0.72 font sizes.
     */
    float getTextBaseline() {
        return getY() + 0.64F * (12.0F * getXDimension());
    }

    /**
     * An offset rather than an absolute x, because getX() is not added: 0.75 × 12 = 9 at X
     * dimension 1.
     */
    float getTextStartX() {
        return 0.75F * (12.0F * getXDimension());
    }

    /**
     * Measured from getHeight() alone, without getY(): 72 - 8.64 = 63.36 for height 72 and X
     * dimension 1.
     */
    float getUpperTextEdge() {
        return getHeight() - 0.72F * (12.0F * getXDimension());
    }

    /**
     * Lies half as far below getHeight() as getUpperTextEdge: 72 - 4.32 = 67.68 for the same
     * inputs.
     */
    float getHalfTextEdge() {
        return getHeight() - 0.36F * (12.0F * getXDimension());
    }

    /**
     * Lies a further 0.72 font sizes below getUpperTextEdge: 63.36 - 8.64 = 54.72. The add-ons
     * pass this value to drawBarAt as the rectangle height, not as a position.
     */
    float getLowerTextEdge() {
        return getUpperTextEdge() - 0.72F * (12.0F * getXDimension());
    }

    /**
     * Absolute y where the add-on bars begin, 0.72 font sizes above getY(), which is getY() + 8.64
     * at X dimension 1.
     */
    float getBarBottom() {
        return getY() + 0.72F * (12.0F * getXDimension());
    }

    /**
     * Sets height and X dimension together so they keep a 72 to 1 ratio. setScale(2) gives height
     * 144, X dimension 2 and, through getFontSize, a font size of 24.
     */
    public void setScale(float value) {
        setHeight(72.0F * value);
        setXDimension(value);

        return;
    }
}
