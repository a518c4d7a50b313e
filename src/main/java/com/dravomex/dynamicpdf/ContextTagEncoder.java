/*
 * Builds one DER element: the tag byte, the length in short form (one byte up to 127) or long form
 * (0x80 plus the byte count, then the length big-endian), then a copy of the content.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes a DER element: the tag, the length (short or long form) and the content.
 */
class ContextTagEncoder {

    ContextTagEncoder() {
    }

    byte[] encode(byte tag, byte[] content) {
        int length = content.length;
        int lengthBytes = 0;
        if (length > 127) {
            // Counts the bytes the length needs, e.g. 300 needs 2, so the header is 82 01 2C.
            for (int rest = length; rest > 0; rest >>= 8) {
                lengthBytes++;
            }
        }
        byte[] result = new byte[2 + lengthBytes + length];
        result[0] = tag;
        if (lengthBytes == 0) {
            result[1] = (byte) length;
        } else {
            result[1] = (byte) (0x80 | lengthBytes);
            for (int i = 0; i < lengthBytes; i++) {
                // i = 0 is the lowest length byte and goes in the last header position, which
                // gives big-endian order.
                result[1 + lengthBytes - i] = (byte) (length >> (8 * i));
            }
        }
        System.arraycopy(content, 0, result, 2 + lengthBytes, length);
        return result;
    }
}
