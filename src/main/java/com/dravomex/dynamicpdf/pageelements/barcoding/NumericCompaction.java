/*
 * Turns ASCII digits into PDF417 numeric compaction codewords. compact cuts the data into groups
 * of up to 44 digits, dropping digits from a group one at a time until its codewords fit the
 * remaining limit. encodeGroup turns "1" followed by the group's digits into base-900 codewords.
 * The consumed count that compact leaves behind is what CompactionBase uses to move the encoder's
 * position.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.math.BigInteger;

/**
 * PDF417 numeric compaction: groups of up to 44 digits, each prefixed with 1 and written as a
 * base-900 number, most significant codeword first.
 */
class NumericCompaction extends CompactionBase
{
    private static final BigInteger NINE_HUNDRED = BigInteger.valueOf(900);

    NumericCompaction()
    {
    }

    NumericCompaction(Pdf417Encoder state)
    {
        super(state);
    }

    /**
     * Encodes the encoder's data from its position into its column budget less the latch
     * codeword (see {@link CompactionBase#encodeSegment(int)}).
     */
    int[] encodeSegment()
    {
        return encodeSegment(state.getColumns() - 1);
    }

    @Override
    int[] compact(byte[] data, int start, int limit)
    {
        int[] codewords = new int[0];
        int i = start;
        while (i < data.length && limit > 0)
        {
            int count = Math.min(44, data.length - i);
            int[] group = encodeGroup(data, i, count);
            // A full 44-digit group gives 15 codewords, so when fewer remain, the group loses its
            // last digits until it fits; those digits start the next call.
            while (group.length > limit)
            {
                count--;
                if (count == 0)
                {
                    break;
                }
                group = encodeGroup(data, i, count);
            }
            if (count == 0)
            {
                break;
            }
            int[] temp = new int[codewords.length + group.length];
            System.arraycopy(codewords, 0, temp, 0, codewords.length);
            System.arraycopy(group, 0, temp, codewords.length, group.length);
            codewords = temp;
            limit -= group.length;
            i += count;
        }
        // consumed can be less than the rest of the data when the limit runs out first.
        this.consumed = i - start;
        return codewords;
    }

    private static int[] encodeGroup(byte[] data, int start, int count)
    {
        char[] digits = new char[count + 1];
        // The leading 1 keeps the group's leading zeros: "007" becomes 1007, which is 1 * 900 +
        // 107, so the codewords are 1 and 107.
        digits[0] = '1';
        for (int i = 0; i < count; i++)
        {
            byte b = data[start + i];
            if (b < '0' || b > '9')
            {
                // Any byte that is not an ASCII digit makes the whole value unencodable, and the
                // exception passes up through compact.
                throw new InvalidValueBarCodeException();
            }
            digits[i + 1] = (char) b;
        }
        BigInteger number = new BigInteger(new String(digits));
        // count / 3 + 2 slots are always enough, for example 16 for 44 digits, whose 45-digit
        // number needs 15 codewords.
        int[] reversed = new int[count / 3 + 2];
        int n = 0;
        // The remainders come out least significant first, so they are reversed into
        // most-significant-first order below.
        while (number.signum() != 0)
        {
            BigInteger[] qr = number.divideAndRemainder(NINE_HUNDRED);
            reversed[n++] = qr[1].intValue();
            number = qr[0];
        }
        int[] codewords = new int[n];
        for (int i = 0; i < n; i++)
        {
            codewords[i] = reversed[n - 1 - i];
        }
        return codewords;
    }
}
