package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.math.BigInteger;

/**
 * PDF417 numeric compaction: groups of up to 44 digits, each prefixed with 1 and written as a
 * base-900 number, most significant codeword first.
 */
class NumericCompaction
{
    private static final BigInteger NINE_HUNDRED = BigInteger.valueOf(900);

    private Pdf417Encoder state;
    private int consumed;

    NumericCompaction()
    {
    }

    NumericCompaction(Pdf417Encoder state)
    {
        this.state = state;
    }

    /**
     * Encodes all the digits.
     */
    int[] encode(byte[] data)
    {
        return compact(data, 0, Integer.MAX_VALUE);
    }

    /**
     * Encodes as many leading digits as fit into limit codewords. The encoder's position is set
     * to the number of digits taken and its remaining budget to what is left of limit.
     */
    int[] encodeLimited(byte[] data, int limit)
    {
        int[] codewords = compact(data, 0, limit);
        state.setPosition(this.consumed);
        state.setRemaining(limit - codewords.length);
        return codewords;
    }

    /**
     * Encodes the encoder's data from its position into its column budget less the latch
     * codeword, then moves the position past the digits taken and stores their count as length.
     */
    int[] encodeSegment()
    {
        int start = state.getPosition();
        int[] codewords = compact(state.getData(), start, state.getColumns() - 1);
        state.setPosition(start + this.consumed);
        state.setLength(this.consumed);
        return codewords;
    }

    private int[] compact(byte[] data, int start, int limit)
    {
        int[] codewords = new int[0];
        int i = start;
        while (i < data.length && limit > 0)
        {
            int count = Math.min(44, data.length - i);
            int[] group = encodeGroup(data, i, count);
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
        this.consumed = i - start;
        return codewords;
    }

    private static int[] encodeGroup(byte[] data, int start, int count)
    {
        char[] digits = new char[count + 1];
        digits[0] = '1';
        for (int i = 0; i < count; i++)
        {
            byte b = data[start + i];
            if (b < '0' || b > '9')
            {
                throw new InvalidValueBarCodeException();
            }
            digits[i + 1] = (char) b;
        }
        BigInteger number = new BigInteger(new String(digits));
        int[] reversed = new int[count / 3 + 2];
        int n = 0;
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
