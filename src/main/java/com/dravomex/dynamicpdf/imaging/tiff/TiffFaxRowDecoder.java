package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import java.util.HashMap;

/**
 * Copies the code bits of the rows of a strip of CCITT fax data (ITU-T T.4) to a bit
 * position of an output array, so that the rows of all strips become one stream. A
 * row after an end of line code reaches to the next one (zeros before an end of line
 * code are fill bits, which decoders skip); a row without one is decoded
 * (one-dimensional run lengths) to find its end, so the bits after it are left out.
 */
public class TiffFaxRowDecoder {
    // codes of the white runs 0 to 63, then of 64 to 1728 in steps of 64
    static final String[] whiteCodes = {
            "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111", "10011", "10100",
            "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011", "0100111", "0001100",
            "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011", "0100100", "0011000",
            "00000010", "00000011", "00011010", "00011011", "00010010", "00010011", "00010100", "00010101",
            "00010110", "00010111", "00101000", "00101001", "00101010", "00101011", "00101100", "00101101",
            "00000100", "00000101", "00001010", "00001011", "01010010", "01010011", "01010100", "01010101",
            "00100100", "00100101", "01011000", "01011001", "01011010", "01011011", "01001010", "01001011",
            "00110010", "00110011", "00110100",
            "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101", "01101000",
            "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
            "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000",
            "010011001", "010011010", "011000", "010011011"};
    // codes of the black runs 0 to 63, then of 64 to 1728 in steps of 64
    static final String[] blackCodes = {
            "0000110111", "010", "11", "10", "011", "0011", "0010", "00011", "000101", "000100",
            "0000100", "0000101", "0000111", "00000100", "00000111", "000011000", "0000010111", "0000011000",
            "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
            "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101",
            "000001101000", "000001101001", "000001101010", "000001101011", "000011010010", "000011010011",
            "000011010100", "000011010101", "000011010110", "000011010111", "000001101100", "000001101101",
            "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
            "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111",
            "000000111000", "000000100111", "000000101000", "000001011000", "000001011001", "000000101011",
            "000000101100", "000001011010", "000001100110", "000001100111",
            "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100",
            "000000110101", "0000001101100", "0000001101101", "0000001001010", "0000001001011",
            "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
            "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011",
            "0000001010100", "0000001010101", "0000001011010", "0000001011011", "0000001100100",
            "0000001100101"};
    // codes of the runs 1792 to 2560 in steps of 64, the same for both colours
    static final String[] extendedCodes = {
            "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100",
            "000000010101", "000000010110", "000000010111", "000000011100", "000000011101", "000000011110",
            "000000011111"};

    private static final HashMap whiteRuns = buildRuns(whiteCodes);
    private static final HashMap blackRuns = buildRuns(blackCodes);

    private byte[] data;
    private int position;
    private byte[] out;
    private int outByte;
    private int outBit;

    public TiffFaxRowDecoder(byte[] strip, int width, int rows, boolean byteAligned, byte[] out, int byteOffset,
            int bitOffset) {
        this.data = strip;
        this.position = 0;
        this.out = out;
        this.outByte = byteOffset;
        this.outBit = bitOffset;
        for (int row = 0; row < rows; row++) {
            if (byteAligned) {
                this.position = (this.position + 7) & ~7;
            }
            int end = endOfLine(this.position);
            if (end >= 0) {
                // a row after an end of line code reaches to the next one; the zeros before
                // that code are fill bits, and a two-dimensional row keeps its tag bit
                copyBits(end - 12, end);
                int next = nextEndOfLine(end);
                if (next < 0) {
                    next = this.data.length * 8 + 12;
                }
                copyBits(end, next - 12);
                this.position = next - 12;
            } else {
                int start = this.position;
                int column = 0;
                boolean white = true;
                while (column < width) {
                    int[] at = {this.position};
                    column += readRun(this.data, at, white);
                    this.position = at[0];
                    white = !white;
                }
                if (column > width) {
                    throw new ImageParsingException("Invalid CCITT fax row.");
                }
                copyBits(start, this.position);
            }
        }
    }

    private static HashMap buildRuns(String[] codes) {
        HashMap runs = new HashMap();
        for (int i = 0; i < codes.length; i++) {
            runs.put(key(codes[i]), Integer.valueOf(i < 64 ? i : (i - 63) * 64));
        }
        for (int i = 0; i < extendedCodes.length; i++) {
            runs.put(key(extendedCodes[i]), Integer.valueOf(1792 + i * 64));
        }
        return runs;
    }

    private static Integer key(String code) {
        return Integer.valueOf((code.length() << 16) | Integer.parseInt(code, 2));
    }

    static int bit(byte[] data, int position) {
        if (position >= data.length * 8) {
            throw new ImageParsingException("CCITT fax data ends within a row.");
        }
        return (data[position >> 3] >> (7 - (position & 7))) & 1;
    }

    /**
     * Reads one run of a colour (make-up codes followed by a terminating code) that
     * starts at the bit position at[0], and moves at[0] past it.
     */
    static int readRun(byte[] data, int[] at, boolean white) {
        int position = at[0];
        HashMap runs = white ? whiteRuns : blackRuns;
        int total = 0;
        while (true) {
            int code = 0;
            int length = 0;
            Integer run = null;
            while (run == null) {
                if (length == 13) {
                    throw new ImageParsingException("Invalid CCITT fax code.");
                }
                code = (code << 1) | bit(data, position++);
                length++;
                run = (Integer) runs.get(Integer.valueOf((length << 16) | code));
            }
            total += run.intValue();
            if (run.intValue() < 64) {
                break;
            }
        }
        at[0] = position;
        return total;
    }

    // the bit position after the next end of line code (eleven or more zeros and a
    // one) when only fill bits come before it, else -1
    private int endOfLine(int from) {
        int limit = this.data.length * 8;
        int zeros = 0;
        int p = from;
        while (p < limit && bit(this.data, p) == 0) {
            zeros++;
            p++;
        }
        if (zeros >= 11 && p < limit) {
            return p + 1;
        }
        return -1;
    }

    // the bit position after the first end of line code at or after a bit position, else -1
    private int nextEndOfLine(int from) {
        int limit = this.data.length * 8;
        int zeros = 0;
        for (int p = from; p < limit; p++) {
            if (bit(this.data, p) == 0) {
                zeros++;
            } else if (zeros >= 11) {
                return p + 1;
            } else {
                zeros = 0;
            }
        }
        return -1;
    }

    private void copyBits(int start, int end) {
        for (int p = start; p < end; p++) {
            if (bit(this.data, p) == 1) {
                this.out[this.outByte] |= (byte) (0x80 >> this.outBit);
            }
            if (++this.outBit == 8) {
                this.outBit = 0;
                this.outByte++;
            }
        }
    }

    public int byteOffset() {
        return this.outByte;
    }

    public int bitOffset() {
        return this.outBit;
    }
}
