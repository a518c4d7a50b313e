/*
 * Re-encodes several group 4 strips as one stream. decode reads each strip's bytes, turns every
 * row into a list of colour change positions with decodeRow, and at once writes that list back out
 * with encodeRow through a bit accumulator. Decoding uses a reference line that restarts white at
 * each strip, while encoding keeps the previous row of the whole image as reference, which is what
 * joins the strips. The result is built once and cached, so decode and getLength share it.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import java.io.ByteArrayOutputStream;

/**
 * Joins the strips of a CCITT group 4 (ITU-T T.6) image into one group 4 stream. Each
 * strip is coded against a white line above its first row, so the rows of all strips
 * are decoded to their colour changes and coded again as one image.
 */
public class TiffMultiStripDecoder {
    private TiffIfd ifd;
    private int[] stripOffsets;
    private int[] stripByteCounts;
    private boolean reverseBitOrder;
    private int width;
    private int height;
    private int rowsPerStrip;
    /**
     * Cached result; it stays null until the first call to decode.
     */
    private byte[] encoded = null;

    // the bits written but not yet stored in a byte
    private ByteArrayOutputStream output;
    private int pending;
    private int pendingCount;

    public TiffMultiStripDecoder(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder,
            int width, int height, int rowsPerStrip) {
        this.ifd = ifd;
        this.stripOffsets = stripOffsets;
        this.stripByteCounts = stripByteCounts;
        this.reverseBitOrder = reverseBitOrder;
        this.width = width;
        this.height = height;
        this.rowsPerStrip = rowsPerStrip;
    }

    /**
     * Gets the group 4 data of the whole image.
     */
    public byte[] decode() {
        if (this.encoded == null) {
            // Each strip offset needs a byte count; byte counts beyond the offsets are ignored.
            if (this.stripOffsets.length > this.stripByteCounts.length) {
                throw new ImageParsingException("Invalid TIFF strip data.");
            }
            this.output = new ByteArrayOutputStream();
            this.pending = 0;
            this.pendingCount = 0;
            // Reference line for encoding, carried across strip boundaries.
            int[] reference = whiteLine(this.width);
            int rowsLeft = this.height;
            for (int strip = 0; strip < this.stripOffsets.length && rowsLeft > 0; strip++) {
                byte[] data = new byte[this.stripByteCounts[strip]];
                this.ifd.readBytes(this.stripOffsets[strip], data, 0, data.length);
                if (this.reverseBitOrder) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = ImageFilterBase.reverseBitOrderTable[data[i] & 0xFF];
                    }
                }
                // The last strip may hold fewer rows: with height 100 and 32 rows per strip, the
                // fourth strip gives min(32, 4) = 4 rows.
                int rows = Math.min(this.rowsPerStrip, rowsLeft);
                // Each strip was coded against an imaginary white line, so decoding restarts from
                // one.
                int[] stripReference = whiteLine(this.width);
                // One-element array holding the bit position in data, advanced by readMode and
                // readRun.
                int[] at = {0};
                for (int row = 0; row < rows; row++) {
                    int[] line = decodeRow(data, at, stripReference);
                    encodeRow(line, reference);
                    stripReference = line;
                    reference = line;
                }
                rowsLeft -= rows;
            }
            // end of facsimile block: two end of line codes
            writeBits(1, 12);
            writeBits(1, 12);
            if (this.pendingCount > 0) {
                writeBits(0, 8 - this.pendingCount);
            }
            this.encoded = this.output.toByteArray();
            this.output = null;
        }
        return this.encoded;
    }

    /**
     * Gets the length of the group 4 data.
     */
    public int getLength() {
        return decode().length;
    }

    /**
     * A line with no changes, only the two end markers at width.
     */
    private static int[] whiteLine(int width) {
        return new int[] {width, width};
    }

    // the index of the first change right of a0 that turns the line to the other colour
    private static int findChange(int[] changes, int a0, boolean white) {
        int i = white ? 0 : 1;
        // Stepping by two keeps the colour parity: with changes {3, 7, 10, 10}, width 10, a0 = 3
        // and black, the search starts at index 1 and stops there since 7 > 3.
        while (i < changes.length && changes[i] <= a0) {
            i += 2;
        }
        return i;
    }

    private static int at(int[] changes, int index, int width) {
        // An index past the end acts as the row end.
        return index < changes.length ? changes[index] : width;
    }

    private int[] decodeRow(byte[] data, int[] at, int[] reference) {
        int[] changes = new int[this.width + 2];
        int count = 0;
        // a0 = -1 marks the imaginary pixel before the row, so the first change may be at 0.
        int a0 = -1;
        boolean white = true;
        while (a0 < this.width) {
            int b1Index = findChange(reference, a0, white);
            int b1 = at(reference, b1Index, this.width);
            int b2 = at(reference, b1Index + 1, this.width);
            int mode = readMode(data, at);
            if (mode == PASS) {
                // Pass mode moves a0 under b2 and keeps the colour.
                a0 = b2;
            } else if (mode == HORIZONTAL) {
                // The first run starts at 0 while a0 is still -1; after two runs the colour is
                // unchanged.
                int start = Math.max(a0, 0);
                int a1 = start + TiffFaxRowDecoder.readRun(data, at, white);
                int a2 = a1 + TiffFaxRowDecoder.readRun(data, at, !white);
                if (a2 > this.width) {
                    throw new ImageParsingException("Invalid CCITT group 4 row.");
                }
                changes[count++] = a1;
                changes[count++] = a2;
                a0 = a2;
            } else {
                // Vertical mode: the change lies mode pixels from b1 and must lie right of a0 and
                // inside the row.
                int a1 = b1 + mode;
                if (a1 < 0 || a1 > this.width || a1 <= a0 && a0 >= 0) {
                    throw new ImageParsingException("Invalid CCITT group 4 row.");
                }
                changes[count++] = a1;
                a0 = a1;
                white = !white;
            }
        }
        // changes at the end of the row are not changes
        while (count > 0 && changes[count - 1] >= this.width) {
            count--;
        }
        int[] line = new int[count + 2];
        System.arraycopy(changes, 0, line, 0, count);
        // Two width entries close the line, so findChange and at see the row end after the last
        // change of either colour.
        line[count] = this.width;
        line[count + 1] = this.width;
        return line;
    }

    /**
     * These lie outside the vertical offsets -3..3, so mode values never collide.
     */
    private static final int PASS = 100;
    private static final int HORIZONTAL = 101;

    // reads a mode code: pass, horizontal, or the offset of a vertical mode
    private static int readMode(byte[] data, int[] at) {
        int p = at[0];
        int code = 0;
        // The codes are prefix-free, so the first match on up to seven bits is the mode; for
        // example, bits 011 give code 3 at length 3, which is vertical +1. The position is stored
        // only on a match.
        for (int length = 1; length <= 7; length++) {
            code = (code << 1) | TiffFaxRowDecoder.bit(data, p++);
            int mode = Integer.MIN_VALUE;
            if (length == 1 && code == 1) {
                mode = 0;
            } else if (length == 3 && code == 3) {
                mode = 1;
            } else if (length == 3 && code == 2) {
                mode = -1;
            } else if (length == 3 && code == 1) {
                mode = HORIZONTAL;
            } else if (length == 4 && code == 1) {
                mode = PASS;
            } else if (length == 6 && code == 3) {
                mode = 2;
            } else if (length == 6 && code == 2) {
                mode = -2;
            } else if (length == 7 && code == 3) {
                mode = 3;
            } else if (length == 7 && code == 2) {
                mode = -3;
            }
            if (mode != Integer.MIN_VALUE) {
                at[0] = p;
                return mode;
            }
        }
        // Seven bits with no match fail, such as the zero prefix of an end of line code.
        throw new ImageParsingException("Invalid CCITT group 4 code.");
    }

    private void encodeRow(int[] line, int[] reference) {
        int a0 = -1;
        boolean white = true;
        int a1Index = 0;
        while (a0 < this.width) {
            int a1 = at(line, a1Index, this.width);
            int b1Index = findChange(reference, a0, white);
            int b1 = at(reference, b1Index, this.width);
            int b2 = at(reference, b1Index + 1, this.width);
            // Pass when b2 lies left of a1, vertical when a1 is within three of b1, otherwise
            // horizontal. For example, a0 = -1, a1 = 5, b1 = 12 gives a gap of 7, so horizontal
            // mode with runs 5 and a2 - 5.
            if (b2 < a1) {
                writeBits(1, 4);
                a0 = b2;
            } else if (Math.abs(a1 - b1) <= 3) {
                writeVertical(a1 - b1);
                a0 = a1;
                a1Index++;
                white = !white;
            } else {
                int a2 = at(line, a1Index + 1, this.width);
                writeBits(1, 3);
                writeRun(a1 - Math.max(a0, 0), white);
                writeRun(a2 - a1, !white);
                a0 = a2;
                a1Index += 2;
            }
        }
    }

    private void writeVertical(int offset) {
        switch (offset) {
            case 0:
                writeBits(1, 1);
                break;
            case 1:
                writeBits(3, 3);
                break;
            case -1:
                writeBits(2, 3);
                break;
            case 2:
                writeBits(3, 6);
                break;
            case -2:
                writeBits(2, 6);
                break;
            case 3:
                writeBits(3, 7);
                break;
            // Only -3 reaches here, since encodeRow passes offsets within 3.
            default:
                writeBits(2, 7);
                break;
        }
    }

    private void writeRun(int run, boolean white) {
        String[] codes = white ? TiffFaxRowDecoder.whiteCodes : TiffFaxRowDecoder.blackCodes;
        // Each extendedCodes[12] step takes 2560 pixels, as (2560 - 1792) / 64 = 12. For a run of
        // 3000, one step leaves 440, then codes[63 + 6] and codes[56] are written, since 440 = 6 *
        // 64 + 56.
        while (run >= 2624) {
            writeCode(TiffFaxRowDecoder.extendedCodes[12]);
            run -= 2560;
        }
        if (run >= 1792) {
            writeCode(TiffFaxRowDecoder.extendedCodes[(run - 1792) / 64]);
            run %= 64;
        } else if (run >= 64) {
            writeCode(codes[63 + run / 64]);
            run %= 64;
        }
        // A terminating code is always written, even for a run of 0.
        writeCode(codes[run]);
    }

    private void writeCode(String code) {
        // Codes are strings of binary digits; the string length is the bit count.
        writeBits(Integer.parseInt(code, 2), code.length());
    }

    private void writeBits(int value, int count) {
        // Bits go out most significant first; each full byte goes to the output.
        for (int i = count - 1; i >= 0; i--) {
            this.pending = (this.pending << 1) | ((value >> i) & 1);
            if (++this.pendingCount == 8) {
                this.output.write(this.pending);
                this.pending = 0;
                this.pendingCount = 0;
            }
        }
    }
}
