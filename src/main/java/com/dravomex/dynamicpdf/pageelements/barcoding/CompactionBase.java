package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Base of the PDF417 numeric and text compactions: compact encodes data from a start index into
 * at most limit codewords and sets consumed to the number of bytes it took; the base runs it over
 * all the data, over a codeword budget, or over the encoder's next segment.
 */
abstract class CompactionBase
{
    Pdf417Encoder state;
    int consumed;

    CompactionBase()
    {
    }

    CompactionBase(Pdf417Encoder state)
    {
        this.state = state;
    }

    abstract int[] compact(byte[] data, int start, int limit);

    /**
     * Encodes all the data.
     */
    int[] encode(byte[] data)
    {
        return compact(data, 0, Integer.MAX_VALUE);
    }

    /**
     * Encodes as much leading data as fits into limit codewords. The encoder's position is set to
     * the number of bytes taken and its remaining budget to what is left of limit.
     */
    int[] encodeLimited(byte[] data, int limit)
    {
        int[] codewords = compact(data, 0, limit);
        state.setPosition(this.consumed);
        state.setRemaining(limit - codewords.length);
        return codewords;
    }

    /**
     * Encodes the encoder's data from its position into limit codewords, then moves the position
     * past the bytes taken and stores their count as length.
     */
    int[] encodeSegment(int limit)
    {
        int start = state.getPosition();
        int[] codewords = compact(state.getData(), start, limit);
        state.setPosition(start + this.consumed);
        state.setLength(this.consumed);
        return codewords;
    }
}
