package com.dravomex.dynamicpdf;

/**
 * Encodes an object identifier given as its dotted string as a DER element.
 */
class DerStringEncoder {

    DerStringEncoder() {
    }

    byte[] encode(String objectId) {
        return new ObjectIdCodec().encodeOid(objectId);
    }
}
