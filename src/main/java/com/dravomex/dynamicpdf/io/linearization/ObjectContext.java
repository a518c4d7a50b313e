package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bit-level and byte-level output context used while generating
 * linearized hint streams. Supports writing unsigned integers as
 * variable-length bit fields, fixed-size big-endian integers, and
 * raw padding bytes.
 */
class ObjectContext {

    /**
     * Initial size of the working buffer.
     */
    private static final int INITIAL_CHUNK_SIZE = 64;

    /**
     * Growth increment used when expanding the internal buffer.
     */
    private static final int CHUNK_SIZE = 64;

    /** Encoded error messages. */
    private static String[] messages = {decode(toChars("")),
        decode(toChars("")), decode(toChars(""))};

    /**
     * Internal buffer collecting serialized data.
     */
    private byte[] buffer;

    /**
     * Already completed chunks that have been filled and spilled out
     * of the main buffer.
     */
    private byte[][] chunks;

    /**
     * Number of valid entries in {@link #chunks}.
     */
    private int chunkCount;

    /**
     * Current byte position inside {@link #buffer}.
     */
    private int bufferPos;

    /**
     * Current bit position (0-7) inside the byte at
     * {@link #bufferPos}. When 0, no bit has been written
     * in the current byte yet.
     */
    private int bitPos;

    /**
     * Equals the total number of bytes flushed out of
     * {@link #buffer} into {@link #chunks} up to this point.
     */
    private int flushedBytes;

    /**
     * The owning hint-stream writer.
     */
    private HintStreamWriter owner;

    /**
     * Returns the number of bits needed to represent the given value. */
    int bitLength(int bitLength) {
        if (bitLength < 1) {
            return 0;
        } else if (bitLength < 2) {
            return 1;
        } else if (bitLength < 4) {
            return 2;
        } else if (bitLength < 8) {
            return 3;
        } else if (bitLength < 16) {
            return 4;
        } else if (bitLength < 32) {
            return 5;
        } else if (bitLength < 64) {
            return 6;
        } else if (bitLength < 128) {
            return 7;
        } else if (bitLength < 256) {
            return 8;
        } else if (bitLength < 512) {
            return 9;
        } else if (bitLength < 1024) {
            return 10;
        } else if (bitLength < 2048) {
            return 11;
        } else if (bitLength < 4096) {
            return 12;
        } else if (bitLength < 8192) {
            return 13;
        } else if (bitLength < 16384) {
            return 14;
        } else if (bitLength < 32768) {
            return 15;
        } else if (bitLength < 65536) {
            return 16;
        } else if (bitLength < 131072) {
            return 17;
        } else if (bitLength < 262144) {
            return 18;
        } else if (bitLength < 524288) {
            return 19;
        } else if (bitLength < 1048576) {
            return 20;
        } else if (bitLength < 2097152) {
            return 21;
        } else if (bitLength < 4194304) {
            return 22;
        } else if (bitLength < 8388608) {
            return 23;
        } else if (bitLength < 16777216) {
            return 24;
        } else if (bitLength < 33554432) {
            return 25;
        } else if (bitLength < 67108864) {
            return 26;
        } else if (bitLength < 134217728) {
            return 27;
        } else if (bitLength < 268435456) {
            return 28;
        } else if (bitLength < 536870912) {
            return 29;
        } else if (bitLength < 1073741824) {
            return 30;

        } else if (bitLength <= Integer.MAX_VALUE) {
            return 31;
        } else {
          throw new GeneratorException(messages[2]);
        }
    }

    /**
     * Moves to the next bit, starting a new byte after eight bits. */
    private void advanceBit() {
        if (++this.bitPos == 8) {
            this.bitPos = 0;
            this.advanceByte();
        }
    }

    /**
     * Moves to the next byte, spilling the buffer into a new chunk
     * when it is full. */
    private void advanceByte() {
        byte[][] newChunks;
        if (++this.bufferPos == this.buffer.length) {
            if (this.chunkCount == this.chunks.length) {
                newChunks = new byte[this.chunks.length * 3][];
                System.arraycopy(this.chunks, 0, newChunks, 0, this.chunks.length);
                this.chunks = newChunks;
            }
            this.flushedBytes += this.buffer.length;
            this.chunks[this.chunkCount++] = this.buffer;
            this.buffer = new byte[this.buffer.length + CHUNK_SIZE];
            this.bufferPos = 0;
        }
    }

    /**
     * Sets the bit at the current bit position and moves to the next bit. */
    private void emitBits() {

        switch (this.bitPos) {
            case 0: {
                this.buffer[this.bufferPos] |= 0x80;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 1: {
                this.buffer[this.bufferPos] |= 0x40;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 2: {
                this.buffer[this.bufferPos] |= 0x20;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 3: {
                this.buffer[this.bufferPos] |= 0x10;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 4: {
                this.buffer[this.bufferPos] |= 8;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 5: {
                this.buffer[this.bufferPos] |= 4;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            case 6: {
                this.buffer[this.bufferPos] |= 2;
                this.bitPos++;
                if (ObjectEntry.flag == 0)
                    return;
            }
            default: {
                this.buffer[this.bufferPos] |= 1;
                this.bitPos = 0;
                this.advanceByte();
                return;
            }
        }
    }
    /** Decryption helper. */
    private static String decode(char[] scrambled) {
        final int len = scrambled.length;
        for (int i = 0; i < len; i++) {
            char c = scrambled[i];
            switch (i % 5) {
                case 0:
                    c ^= 57;
                    break;
                case 1:
                    c ^= 39;
                    break;
                case 2:
                    c ^= 41;
                    break;
                case 3:
                    c ^= 7;
                    break;
                default:
                    c ^= 1;
            }
            scrambled[i] = c;
        }
        return new String(scrambled).intern();
    }

    /** Decryption helper. */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 1;
        }
        return chars;
    }

    /**
     * Creates a new object context.
     * 
     */
    ObjectContext(HintStreamWriter owner) {
        this.buffer = new byte[INITIAL_CHUNK_SIZE];
        this.chunks = new byte[3][];
        this.chunkCount = 0;
        this.bufferPos = 0;
        this.bitPos = 0;
        this.flushedBytes = 0;
        this.owner = owner;
    }

    /**
     * Returns the owning hint-stream writer.
     * 
     * @return the owner
     */
    HintStreamWriter getOwner() {
        return this.owner;
    }

    /**
     * Returns the minimum number of bits needed to represent
     * {@code maximum - minimum}.
     * 
     */
    int bitsNeeded(final int minimum, final int maximum) {
        return bitLength(maximum - minimum);
    }

    /**
     * Writes a 32-bit value in big-endian byte order.
     * 
     */
    void writeInt(final int value) {
        this.buffer[this.bufferPos] = (byte) (value >> 24);
        this.advanceByte();
        this.buffer[this.bufferPos] = (byte) (value >> 16);
        this.advanceByte();
        this.buffer[this.bufferPos] = (byte) (value >> 8);
        this.advanceByte();
        this.buffer[this.bufferPos] = (byte) value;
        this.advanceByte();
    }

    /**
     * Writes the entire accumulated content to an output stream.
     * 
     */
    void writeTo(OutputStream out) {
        try {
            boolean iterating = ObjectEntry.flag != 0;
            int chunkIdx = 0;
            if (iterating || chunkIdx < this.chunkCount) {
                do {
                    out.write(this.chunks[chunkIdx], 0, this.chunks[chunkIdx].length);
                } while (++chunkIdx < this.chunkCount);
            }
            out.write(this.buffer, 0, this.bufferPos);
        } catch (IOException ex) {
            throw new GeneratorException(messages[0] + ex);
        }
    }

    /**
     * Returns the total number of bytes accumulated so far.
     * 
     */
    int size() {
        return this.flushedBytes + this.bufferPos;
    }

    /**
     * Writes a 16-bit value in big-endian byte order.
     * 
     */
    void writeShort(final int value) {
        this.buffer[this.bufferPos] = (byte) (value >> 8);
        this.advanceByte();
        this.buffer[this.bufferPos] = (byte) value;
        this.advanceByte();
    }

    /**
     * Writes an unsigned integer as a fixed-length bit field.
     * 
     */
    void writeBits(int value, final int bitCount) {
        int mask = 0;
        boolean iterating = ObjectEntry.flag != 0;
        switch (bitCount) {
            case 0: {
                return;
            }
            case 1: {
                mask = 1;
                if (!iterating)
                    break;
            }
            case 2: {
                mask = 2;
                if (!iterating)
                    break;
            }
            case 3: {
                mask = 4;
                if (!iterating)
                    break;
            }
            case 4: {
                mask = 8;
                if (!iterating)
                    break;
            }
            case 5: {
                mask = 16;
                if (!iterating)
                    break;
            }
            case 6: {
                mask = 32;
                if (!iterating)
                    break;
            }
            case 7: {
                mask = 64;
                if (!iterating)
                    break;
            }
            case 8: {
                mask = 128;
                if (!iterating)
                    break;
            }
            case 9: {
                mask = 256;
                if (!iterating)
                    break;
            }
            case 10: {
                mask = 512;
                if (!iterating)
                    break;
            }
            case 11: {
                mask = 1024;
                if (!iterating)
                    break;
            }
            case 12: {
                mask = 2048;
                if (!iterating)
                    break;
            }
            case 13: {
                mask = 4096;
                if (!iterating)
                    break;
            }
            case 14: {
                mask = 8192;
                if (!iterating)
                    break;
            }
            case 15: {
                mask = 16384;
                if (!iterating)
                    break;
            }
            case 16: {
                mask = 32768;
                if (!iterating)
                    break;
            }
            case 17: {
                mask = 65536;
                if (!iterating)
                    break;
            }
            case 18: {
                mask = 131072;
                if (!iterating)
                    break;
            }
            case 19: {
                mask = 262144;
                if (!iterating)
                    break;
            }
            case 20: {
                mask = 524288;
                if (!iterating)
                    break;
            }
            case 21: {
                mask = 1048576;
                if (!iterating)
                    break;
            }
            case 22: {
                mask = 2097152;
                if (!iterating)
                    break;
            }
            case 23: {
                mask = 4194304;
                if (!iterating)
                    break;
            }
            case 24: {
                mask = 8388608;
                if (!iterating)
                    break;
            }
            case 25: {
                mask = 16777216;
                if (!iterating)
                    break;
            }
            case 26: {
                mask = 33554432;
                if (!iterating)
                    break;
            }
            case 27: {
                mask = 67108864;
                if (!iterating)
                    break;
            }
            case 28: {
                mask = 134217728;
                if (!iterating)
                    break;
            }
            case 29: {
                mask = 268435456;
                if (!iterating)
                    break;
            }
            case 30: {
                mask = 536870912;
                if (!iterating)
                    break;
            }
            case 31: {
                mask = 1073741824;
                if (!iterating)
                    break;
            }
            default: {
                throw new GeneratorException(messages[1]);
            }
        }
        int bitIndex = 0;
        if (iterating || bitIndex < bitCount) {
            do {
                int remaining = value - mask;
                if (remaining >= 0) {
                    this.emitBits();
                    value = remaining;
                    if (iterating)
                        this.advanceBit();
                } else {
                    this.advanceBit();
                }
                mask /= 2;
            } while (++bitIndex < bitCount);
        }
    }

    /**
     * Advances the write position by the given number of bytes.
     * 
     */
    void writePadding(final int byteCount) {
        boolean iterating = ObjectEntry.flag != 0;
        int byteIdx = 0;
        if (iterating || byteIdx < byteCount) {
            do {
                this.advanceByte();
            } while (++byteIdx < byteCount);
        }
    }

    /**
     * Moves to the next byte if a partial byte has been started.
     */
    void flush() {
        if (this.bitPos != 0) {
            this.bitPos = 0;
            this.advanceByte();
        }
    }

    /**
     * Completes the current byte.
     */
    void alignToByte() {
        this.flush();
    }

    /**
     * Completes the current byte.
     */
    void flushBits() {
        this.flush();
    }

    /**
     * Gets the number of bits needed for values from zero to the given value.
     */
    int bitsFor(final int value) {
        return bitLength(value);
    }

    /**
     * Gets the number of bits needed for values between a minimum and a maximum.
     */
    int bitsForRange(final int minimum, final int maximum) {
        return bitsNeeded(minimum, maximum);
    }

    /**
     * Gets the number of bits needed for values between a minimum and a maximum.
     */
    int getBitWidth(final int minimum, final int maximum) {
        return bitsNeeded(minimum, maximum);
    }

    /**
     * Gets the number of bytes written so far.
     */
    int getLength() {
        return size();
    }

    /**
     * Writes a bit count as a 16-bit value.
     */
    void writeBitWidth(final int value) {
        writeShort(value);
    }

    /**
     * Writes a count as a 16-bit value.
     */
    void writeCount(final int value) {
        writeShort(value);
    }

    /**
     * Writes a number as a 32-bit value.
     */
    void writeNumber(final int value) {
        writeInt(value);
    }

    /**
     * Writes zero bytes.
     */
    void writeZeros(final int byteCount) {
        writePadding(byteCount);
    }
}
