package com.dravomex.dynamicpdf;

/**
 * Encodes a CMS ContentInfo: the content type and the explicitly tagged content,
 * given already encoded, in a SEQUENCE.
 */
class ContentInfo {

    ContentInfo() {
    }

    static byte[] encode(byte[] typeAndContent) {
        return SequenceEncoder.encode(typeAndContent);
    }
}
