package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a chunk of compressed stream data,
 * handling writing and optional encryption of the compressed content.
 */
public class CompressedStreamChunk extends Segment implements Encryptable {

    /** Encoded error message. */
    private static String message = decode(toChars(""));

    /**
     * Byte array containing the compressed stream data.
     */
    private byte[] data;

    /**
     * Starting offset within the data array.
     */
    private int startOffset;

    /**
     * Length of the compressed data to write.
     */
    private int length;

    /**
     * Object ID used for encryption.
     */
    private int keyId;

    /**
     * Encrypter instance for encrypting the stream.
     */
    private Encrypter encrypter;

    /**
     * Bytes written before the data. */
    private static byte[] prefix = {'s', 't', 'r', 'e', 'a', 'm', '\n'};

    /**
     * Bytes written after the data. */
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

    /**
     * Creates a compressed stream chunk.
     * 
     */
    CompressedStreamChunk(byte[] data, int startOffset, int length) {
        this.keyId = -1;
        this.encrypter = null;
        this.data = data;
        this.startOffset = startOffset;
        this.length = length;
    }

    /**
     * Gets the total size of this stream chunk including header and trailer.
     * 
     */
    @Override
    int getSize() {
        return this.length + 17;
    }

    /**
     * Writes the compressed stream chunk to the output stream with encryption.
     * 
     */
    @Override
    void writeTo(OutputStream out) {

        try {
            out.write(prefix, 0, prefix.length);
            this.encrypter.reset(this.keyId);
            this.encrypter.encrypt(out, this.data, this.startOffset, this.length);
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
                    key = 107;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 58;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Converts a scrambled string to characters. */
    private static char[] toChars(String input) {
        final char[] arr = input.toCharArray();
        if (arr.length == 1)
            arr[0] = (char) (arr[0] ^ 58);
        return arr;
    }
}
