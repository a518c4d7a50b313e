package com.dravomex.dynamicpdf;

import java.math.BigInteger;

/**
 * Encodes DER INTEGER elements.
 */
class DerEncoder {

    DerEncoder() {
    }

    byte[] encodeInteger(int value) {
        return encodeIntegerBytes(BigInteger.valueOf(value).toByteArray());
    }

    /**
     * Encodes an integer given as its two's-complement bytes, most significant first.
     */
    byte[] encodeIntegerBytes(byte[] value) {
        return new ContextTagEncoder().encode((byte) 0x02, value);
    }
}
