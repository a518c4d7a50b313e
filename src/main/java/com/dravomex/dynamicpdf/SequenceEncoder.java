/*
 * Wraps content bytes in a DER element with the SEQUENCE tag 0x30.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes DER SEQUENCE elements.
 */
class SequenceEncoder {

    SequenceEncoder() {
    }

    static byte[] encode(byte[] content) {
        return new ContextTagEncoder().encode((byte) 0x30, content);
    }
}
