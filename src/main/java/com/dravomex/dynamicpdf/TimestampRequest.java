package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An RFC 3161 time stamp request for the hash of some data.
 */
class TimestampRequest {
    // DER object identifier of the hash algorithm a request uses (TimestampClient
    // compares 20-byte hashes)
    private static final String[] algorithmNames = {"SHA-1"};
    private static final byte[][] algorithmIds = {
            {0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A}};

    private String hashAlgorithm;
    private byte[] hash;
    private boolean certificateRequested;
    private int nonce;

    /**
     * Creates a request for the hash of the data.
     *
     * @param hashAlgorithm The hash algorithm, e.g. SHA-1.
     * @param data The data to time-stamp.
     * @param certificateRequested Whether the server is asked to include its certificate.
     * @param nonce The nonce the response must repeat.
     */
    TimestampRequest(String hashAlgorithm, byte[] data, boolean certificateRequested, int nonce) {
        int index = indexOf(hashAlgorithm);
        if (index < 0) {
            throw new TimestampException("Unsupported hash algorithm: " + hashAlgorithm);
        }
        this.hashAlgorithm = algorithmNames[index];
        this.certificateRequested = certificateRequested;
        this.nonce = nonce;
        try {
            this.hash = MessageDigest.getInstance(this.hashAlgorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new TimestampException(e.toString());
        }
    }

    private static int indexOf(String name) {
        String plain = name.replace("-", "");
        for (int i = 0; i < algorithmNames.length; i++) {
            if (algorithmNames[i].replace("-", "").equalsIgnoreCase(plain)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the name of the hash algorithm with the DER object identifier given, or
     * null when it is not known.
     */
    static String getAlgorithmName(byte[] objectId) {
        for (int i = 0; i < algorithmIds.length; i++) {
            if (java.util.Arrays.equals(algorithmIds[i], objectId)) {
                return algorithmNames[i];
            }
        }
        return null;
    }

    /**
     * Encodes the TimeStampReq.
     */
    byte[] getEncoded() {
        ContextTagEncoder encoder = new ContextTagEncoder();
        DerEncoder integers = new DerEncoder();
        byte[] algorithmId = algorithmIds[indexOf(this.hashAlgorithm)];
        ByteArrayOutputStream algorithm = new ByteArrayOutputStream();
        algorithm.write(algorithmId, 0, algorithmId.length);
        algorithm.write(0x05);
        algorithm.write(0x00);
        ByteArrayOutputStream imprint = new ByteArrayOutputStream();
        write(imprint, SequenceEncoder.encode(algorithm.toByteArray()));
        write(imprint, new OctetStringEncoder().encode(this.hash));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        write(body, integers.encodeInteger(1));
        write(body, SequenceEncoder.encode(imprint.toByteArray()));
        write(body, integers.encodeInteger(this.nonce));
        if (this.certificateRequested) {
            write(body, encoder.encode((byte) 0x01, new byte[]{(byte) 0xFF}));
        }
        return SequenceEncoder.encode(body.toByteArray());
    }

    private static void write(ByteArrayOutputStream output, byte[] data) {
        output.write(data, 0, data.length);
    }

    byte[] getHash() {
        return this.hash;
    }

    String getHashAlgorithm() {
        return this.hashAlgorithm;
    }

    int getNonce() {
        return this.nonce;
    }
}
