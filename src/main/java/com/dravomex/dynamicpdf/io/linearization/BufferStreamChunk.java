package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Buffer;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a chunk of a buffer stream containing raw or encrypted data.
 */
public class BufferStreamChunk extends Segment implements Encryptable {

    /**
     * Encoded error message. */
    private static String message = decode(toChars(""));

    /**
     * The underlying buffer holding the stream data.
     */
    private Buffer mainBuffer;

    /**
     * The start offset of the data in the buffer.
     */
    private int startOffset;

    /**
     * The length of the stream chunk in bytes.
     */
    private int length;

    /**
     * Block size passed to the buffer when writing.
     */
    private int blockSize;

    /**
     * Block count passed to the buffer when writing.
     */
    private int blockCount;

    /**
     * Length used to compute the size of this segment.
     */
    private int headerLength;

    /**
     * The object key identifier for encryption purposes.
     */
    private int keyId;

    /**
     * Encrypter used when writing the data.
     */
    private Encrypter encrypter;

    /**
     * Bytes written before the data. */
    private static byte[] prefix = {'s', 't', 'r', 'e', 'a', 'm', '\n'};

    /**
     * Bytes written after the data. */
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

    /**
     * Creates a buffer stream chunk with the specified parameters.
     * 
     */
    BufferStreamChunk(Buffer mainBuffer, int startOffset, int length,
                      int blockSize, int blockCount, int headerLength) {
        this.keyId = -1;
        this.encrypter = null;
        this.mainBuffer = mainBuffer;
        this.startOffset = startOffset;
        this.length = length;
        this.blockSize = blockSize;
        this.blockCount = blockCount;
        this.headerLength = headerLength;
    }

    /**
     * Gets the total size of this stream segment.
     * 
     */
    @Override
    int getSize() {
        return this.headerLength + 17;
    }

    /**
     * Writes this stream chunk to the given output stream, optionally
     * encrypting the data.
     * 
     */
    @Override
    void writeTo(OutputStream out) {
        try {
            out.write(prefix, 0, prefix.length);
            this.encrypter.reset(this.keyId);
            this.mainBuffer.write(out, this.startOffset, this.length,
                this.blockSize, this.blockCount, this.encrypter);
            out.write(suffix, 0, suffix.length);
        } catch (IOException ex) {
            throw new GeneratorException(message + ex);
        }
    }

    /**
     * Sets the encrypter and object ID for this stream chunk.
     * 
     */
    @Override
    public void setEncrypter(LinearizedPdfWriter writer, int objectId) {
        this.encrypter = writer.getEncrypter();
        this.keyId = objectId;
    }

    /** Decodes a scrambled string. */
    private static String decode(char[] chars) {
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 1;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Converts a scrambled string to characters. */
    private static char[] toChars(String input) {
        final char[] arr = input.toCharArray();
        if (arr.length == 1)
            arr[0] = (char) (arr[0] ^ 1);
        return arr;
    }
}
