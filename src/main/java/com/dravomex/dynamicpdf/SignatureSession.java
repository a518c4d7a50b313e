package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The CMS SignedData of a signature: the signed content, the signer's certificate
 * and its SignerInfo. The content is detached: it is signed but not included.
 */
class SignatureSession {
    // DER of the object identifier id-data (1.2.840.113549.1.7.1), the type of the signed content
    private static final byte[] dataContentType = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7,
            0x0D, 0x01, 0x07, 0x01};

    private Certificate certificate;
    private ByteArrayOutputStream content = new ByteArrayOutputStream();

    SignatureSession() {
    }

    SignatureSession(Certificate certificate, byte[] data) {
        this.certificate = certificate;
        update(data);
    }

    /**
     * Adds bytes to the signed content.
     */
    void update(byte[] data) {
        this.content.write(data, 0, data.length);
    }

    /**
     * Gets the signed content (added with update, or read by parse).
     */
    ByteArrayOutputStream getContent() {
        return this.content;
    }

    /**
     * Encodes the SignedData SEQUENCE, signing the content with the certificate's key.
     */
    byte[] encode() {
        ContextTagEncoder encoder = new ContextTagEncoder();
        byte[] signerInfo = new CmsSignatureBuilder(this.certificate, this.content.toByteArray()).build();
        // the SignerInfo's third element is its digest algorithm
        byte[] digestAlgorithm = element(signerInfo, 2);
        byte[] version = new DerEncoder().encodeInteger(1);
        byte[] digestAlgorithms = encoder.encode((byte) 0x31, digestAlgorithm);
        byte[] contentInfo = SequenceEncoder.encode(dataContentType);
        byte[] certificateSet = encoder.encode((byte) 0xA0, this.certificate.getKeyData());
        byte[] signerInfoSet = encoder.encode((byte) 0x31, signerInfo);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(version, 0, version.length);
        body.write(digestAlgorithms, 0, digestAlgorithms.length);
        body.write(contentInfo, 0, contentInfo.length);
        body.write(certificateSet, 0, certificateSet.length);
        body.write(signerInfoSet, 0, signerInfoSet.length);
        return SequenceEncoder.encode(body.toByteArray());
    }

    /**
     * Reads the elements of a SignedData SEQUENCE whose tag and length have been read,
     * up to its signer infos, keeping the encapsulated content.
     */
    void parse(InputStream input) throws IOException {
        boolean contentRead = false;
        int tag;
        while ((tag = input.read()) >= 0) {
            byte[] value = read(input, DerCodec.readLength(input));
            if (tag == 0x30) {
                contentRead = true;
                readContent(value);
            } else if (tag == 0x31 && contentRead) {
                return;
            }
        }
    }

    // EncapsulatedContentInfo: the content type and, when not detached, [0] { OCTET STRING }
    private void readContent(byte[] contentInfo) throws IOException {
        InputStream input = new ByteArrayInputStream(contentInfo);
        int tag;
        while ((tag = input.read()) >= 0) {
            byte[] value = read(input, DerCodec.readLength(input));
            if (tag == 0xA0) {
                InputStream inner = new ByteArrayInputStream(value);
                while ((tag = inner.read()) >= 0) {
                    byte[] octets = read(inner, DerCodec.readLength(inner));
                    if (tag == 0x04) {
                        update(octets);
                    }
                }
            }
        }
    }

    private static byte[] read(InputStream input, int length) throws IOException {
        byte[] value = new byte[length];
        int done = 0;
        while (done < length) {
            int count = input.read(value, done, length - done);
            if (count < 0) {
                throw new IOException("Unexpected end of DER data.");
            }
            done += count;
        }
        return value;
    }

    // Returns the index-th element (tag, length and value) inside a DER SEQUENCE.
    private static byte[] element(byte[] sequence, int index) {
        int offset = headerLength(sequence, 0);
        for (int i = 0; i < index; i++) {
            offset += headerLength(sequence, offset) + valueLength(sequence, offset);
        }
        int size = headerLength(sequence, offset) + valueLength(sequence, offset);
        byte[] result = new byte[size];
        System.arraycopy(sequence, offset, result, 0, size);
        return result;
    }

    private static int headerLength(byte[] data, int offset) {
        int first = data[offset + 1] & 0xFF;
        return first < 0x80 ? 2 : 2 + (first & 0x7F);
    }

    private static int valueLength(byte[] data, int offset) {
        int first = data[offset + 1] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        int length = 0;
        for (int i = 0; i < (first & 0x7F); i++) {
            length = (length << 8) | (data[offset + 2 + i] & 0xFF);
        }
        return length;
    }
}
