package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER lengths and wraps content in a DER element.
 */
class DerCodec {

    DerCodec() {
    }

    /**
     * Reads a DER length (short or long form) from the stream.
     */
    static int readLength(InputStream input) throws IOException {
        int first = input.read();
        if (first < 0) {
            throw new IOException("Unexpected end of DER data.");
        }
        if ((first & 0x80) == 0) {
            return first;
        }
        int length = 0;
        for (int i = first & 0x7F; i > 0; i--) {
            int next = input.read();
            if (next < 0) {
                throw new IOException("Unexpected end of DER data.");
            }
            length = (length << 8) | next;
        }
        return length;
    }

    byte[] wrap(byte tag, byte[] content) {
        return new ContextTagEncoder().encode(tag, content);
    }
}
