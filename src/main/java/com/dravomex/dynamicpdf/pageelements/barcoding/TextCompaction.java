/*
 * Turns bytes into PDF417 text-compaction codewords. compact walks the bytes from start, tracks
 * the current sub-mode, and appends one or two values per character to a growing buffer. Each
 * character's values are checked against the codeword limit before its sub-mode change is kept; a
 * character that overflows is rolled back and the walk stops, and consumed records how many bytes
 * were encoded. An odd value count is padded, and the values are then paired into codewords.
 * encodeSegment() takes its limit from the encoder's column count.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * PDF417 text compaction: each character becomes one or two values of 0..29 in the alpha, lower,
 * mixed or punctuation sub-mode (with latches and shifts between them), and each pair of values
 * becomes the codeword 30 * first + second. Every run starts in the alpha sub-mode.
 */
class TextCompaction extends CompactionBase
{
    /**
     * Sub-mode numbers used by the switch in compact; PUNCTUATION has no case of its own and is
     * handled by the default branch.
     */
    private static final int ALPHA = 0;
    private static final int LOWER = 1;
    private static final int MIXED = 2;
    private static final int PUNCTUATION = 3;

    // mixed sub-mode values 0..24; 25 latches to punctuation, 26 is space, 27 latches to lower,
    // 28 to alpha and 29 shifts to punctuation
    private static final byte[] MIXED_SET = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '&', '\r',
            '\t', ',', ':', '#', '-', '.', '$', '/', '+', '%', '*', '=', '^'};
    // punctuation sub-mode values 0..28; 29 latches to alpha
    private static final byte[] PUNCTUATION_SET = {';', '<', '>', '@', '[', '\\', ']', '_', '`', '~', '!',
            '\r', '\t', ',', ':', '\n', '-', '.', '$', '/', '"', '|', '*', '(', ')', '?', '{', '}', '\''};

    TextCompaction()
    {
    }

    TextCompaction(Pdf417Encoder state)
    {
        super(state);
    }

    /**
     * Encodes the encoder's data from its position into its column budget (see
     * {@link CompactionBase#encodeSegment(int)}).
     */
    int[] encodeSegment()
    {
        return encodeSegment(state.getColumns());
    }

    /**
     * Encodes bytes from start into at most limit codewords, sets consumed to the number of bytes
     * encoded, and throws InvalidValueBarCodeException for a byte that no sub-mode holds.
     */
    @Override
    int[] compact(byte[] data, int start, int limit)
    {
        // Each character adds at most two values, so growing whenever fewer than four slots are
        // free keeps every write in range.
        int[] values = new int[16];
        int count = 0;
        int mode = ALPHA;
        int i = start;
        // The label lets the punctuation branch leave the loop from inside the switch, where a
        // plain break would only end the switch.
        chars:
        for (; i < data.length; i++)
        {
            // Masking gives 0..255, so bytes of 128 and above match no letter and no set entry.
            int c = data[i] & 0xFF;
            // Looks one byte ahead, giving -1 at the end; it is used only in the mixed sub-mode to
            // choose between a punctuation latch and a shift.
            int next = (i + 1 < data.length) ? data[i + 1] & 0xFF : -1;
            if (values.length < count + 4)
            {
                int[] temp = new int[values.length * 2];
                System.arraycopy(values, 0, temp, 0, count);
                values = temp;
            }
            // before and newMode let an overflowing character be undone: its values are dropped
            // and the sub-mode stays as it was.
            int before = count;
            int newMode = mode;
            switch (mode)
            {
                case ALPHA:
                    if (isUpper(c) || c == ' ')
                    {
                        values[count++] = (c == ' ') ? 26 : c - 'A';
                    }
                    else if (isLower(c))
                    {
                        values[count++] = 27;
                        values[count++] = c - 'a';
                        newMode = LOWER;
                    }
                    else if (indexOf(MIXED_SET, c) >= 0)
                    {
                        values[count++] = 28;
                        values[count++] = indexOf(MIXED_SET, c);
                        newMode = MIXED;
                    }
                    else
                    {
                        // Value 29 is a one-character shift here, so the mode stays alpha.
                        values[count++] = 29;
                        values[count++] = punctuationValue(c);
                    }
                    break;
                case LOWER:
                    if (isLower(c) || c == ' ')
                    {
                        values[count++] = (c == ' ') ? 26 : c - 'a';
                    }
                    else if (isUpper(c))
                    {
                        // Value 27 followed by an upper-case letter leaves the mode lower, so it
                        // covers that one letter only.
                        values[count++] = 27;
                        values[count++] = c - 'A';
                    }
                    else if (indexOf(MIXED_SET, c) >= 0)
                    {
                        values[count++] = 28;
                        values[count++] = indexOf(MIXED_SET, c);
                        newMode = MIXED;
                    }
                    else
                    {
                        values[count++] = 29;
                        values[count++] = punctuationValue(c);
                    }
                    break;
                case MIXED:
                    if (indexOf(MIXED_SET, c) >= 0 || c == ' ')
                    {
                        values[count++] = (c == ' ') ? 26 : indexOf(MIXED_SET, c);
                    }
                    else if (isUpper(c))
                    {
                        values[count++] = 28;
                        values[count++] = c - 'A';
                        newMode = ALPHA;
                    }
                    else if (isLower(c))
                    {
                        values[count++] = 27;
                        values[count++] = c - 'a';
                        newMode = LOWER;
                    }
                    else if (next >= 0 && indexOf(PUNCTUATION_SET, next) >= 0 && indexOf(MIXED_SET, next) < 0)
                    {
                        values[count++] = 25;
                        values[count++] = punctuationValue(c);
                        newMode = PUNCTUATION;
                    }
                    else
                    {
                        values[count++] = 29;
                        values[count++] = punctuationValue(c);
                    }
                    break;
                default:
                    if (indexOf(PUNCTUATION_SET, c) >= 0)
                    {
                        values[count++] = indexOf(PUNCTUATION_SET, c);
                    }
                    else
                    {
                        // latch back to alpha and encode the character there
                        values[count++] = 29;
                        // The latch alone may pass the limit; then it is removed and the loop ends
                        // before this character.
                        if ((count + 1) / 2 > limit)
                        {
                            count--;
                            break chars;
                        }
                        mode = ALPHA;
                        // Reads the same byte again in the alpha sub-mode; continue skips the
                        // limit check and mode update below, which the next pass carries out.
                        i--;
                        continue;
                    }
                    break;
            }
            // (count + 1) / 2 is the number of codewords needed, with an odd count rounded up for
            // its padding; e.g. with limit 3, seven values need 4, so the character is dropped.
            if ((count + 1) / 2 > limit)
            {
                count = before;
                break;
            }
            mode = newMode;
        }
        // i is the first byte not encoded, or data.length.
        this.consumed = i - start;
        // Every kept count passed the check above, so the padding value never adds a codeword
        // beyond the limit.
        if (count % 2 != 0)
        {
            values[count++] = 29;
        }
        int[] codewords = new int[count / 2];
        for (int j = 0; j < codewords.length; j++)
        {
            // E.g. "Hi": 'H' gives 7, and 'i' gives 27 and 8; padding adds 29, and the pairs make
            // 7 * 30 + 27 = 237 and 8 * 30 + 29 = 269.
            codewords[j] = values[2 * j] * 30 + values[2 * j + 1];
        }
        return codewords;
    }

    /**
     * Reached only for characters that matched no letter check and no mixed entry, so a byte
     * outside every set, such as one of 128 and above, ends encoding with the exception.
     */
    private static int punctuationValue(int c)
    {
        int value = indexOf(PUNCTUATION_SET, c);
        if (value < 0)
        {
            throw new InvalidValueBarCodeException();
        }
        return value;
    }

    private static boolean isUpper(int c)
    {
        return c >= 'A' && c <= 'Z';
    }

    private static boolean isLower(int c)
    {
        return c >= 'a' && c <= 'z';
    }

    /**
     * Linear search that returns the first index or -1; the sets hold only ASCII, so signed bytes
     * compare equal to the masked input.
     */
    private static int indexOf(byte[] set, int c)
    {
        for (int i = 0; i < set.length; i++)
        {
            if (set[i] == c)
            {
                return i;
            }
        }
        return -1;
    }
}
