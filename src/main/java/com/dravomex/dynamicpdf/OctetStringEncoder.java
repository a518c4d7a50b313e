package com.dravomex.dynamicpdf;

/**
 * Encodes DER OCTET STRING elements.
 */
class OctetStringEncoder {

    OctetStringEncoder() {
    }

    byte[] encode(byte[] content) {
        return new ContextTagEncoder().encode((byte) 0x04, content);
    }
}
