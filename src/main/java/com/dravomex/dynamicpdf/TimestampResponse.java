/*
 * Parses a DER-encoded RFC 3161 time stamp response from a byte stream; parse must run before any
 * getter. It reads the whole stream into one array and takes the status from the PKIStatusInfo.
 * When a token follows, it keeps the token's full encoding and passes the token's value bytes to
 * SignedData. It then reads the hash algorithm, the message imprint and the nonce from the TSTInfo
 * payload. header and slice do all the offset arithmetic over that array.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * An RFC 3161 time stamp response: the status and the time stamp token, with the
 * hash and the nonce of the token's TSTInfo.
 */
class TimestampResponse {
    private ByteArrayInputStream input;
    /**
     * Stays -1 until parse has read a status.
     */
    private int status = -1;
    private byte[] token;
    private byte[] hash;
    private String hashAlgorithm;
    /**
     * Stays 0 when there is no token or the TSTInfo has no nonce.
     */
    private int nonce;

    TimestampResponse(ByteArrayInputStream input) {
        this.input = input;
    }

    /**
     * Reads the TimeStampResp.
     */
    void parse() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int next;
        while ((next = this.input.read()) >= 0) {
            bytes.write(next);
        }
        byte[] response = bytes.toByteArray();
        // TimeStampResp: SEQUENCE { PKIStatusInfo SEQUENCE { INTEGER status, ... }, token ContentInfo OPTIONAL }
        int[] outer = header(response, 0);
        int[] statusInfo = header(response, outer[1]);
        int[] statusValue = header(response, statusInfo[1]);
        // BigInteger reads the INTEGER's content bytes as two's complement, so a single value byte
        // 0x02 gives status 2.
        this.status = new BigInteger(slice(response, statusValue[1], statusValue[2])).intValue();
        int tokenOffset = statusInfo[1] + statusInfo[2];
        // The token is optional: if the status info ends where the outer SEQUENCE ends, parse
        // returns and token, hash and algorithm stay null.
        if (tokenOffset >= outer[1] + outer[2]) {
            return;
        }
        int[] tokenHeader = header(response, tokenOffset);
        // The token is kept with its own tag and length, from tokenOffset to the end of its value,
        // so it can be embedded as a whole.
        this.token = slice(response, tokenOffset, tokenHeader[1] + tokenHeader[2] - tokenOffset);
        SignedData signedData = new SignedData();
        // Only the value bytes of the token SEQUENCE go to SignedData, without its tag and length.
        signedData.parseStream(new ByteArrayInputStream(slice(response, tokenHeader[1], tokenHeader[2])));
        readTstInfo(signedData.getPayload());
    }

    // TSTInfo: SEQUENCE { version, policy, messageImprint, serialNumber, genTime, accuracy?, ordering?, nonce?, ... }
    private void readTstInfo(byte[] info) {
        int[] sequence = header(info, 0);
        int end = sequence[1] + sequence[2];
        int offset = sequence[1];
        int index = 0;
        boolean timeRead = false;
        while (offset < end) {
            int[] element = header(info, offset);
            // Index 2 is messageImprint: a SEQUENCE holding an AlgorithmIdentifier and then the
            // OCTET STRING hash.
            if (index == 2) {
                int[] algorithm = header(info, element[1]);
                int[] objectId = header(info, algorithm[1]);
                // The slice starts at the AlgorithmIdentifier's value and keeps the OID's tag and
                // length, so it can be compared with the full DER ids in TimestampRequest; an
                // unknown OID leaves the algorithm null.
                this.hashAlgorithm = TimestampRequest.getAlgorithmName(
                        slice(info, algorithm[1], objectId[1] + objectId[2] - algorithm[1]));
                int[] digest = header(info, algorithm[1] + algorithm[2]);
                this.hash = slice(info, digest[1], digest[2]);
            } else if (element[0] == 0x18) {
                timeRead = true;
            } else if (timeRead && element[0] == 0x02) {
                this.nonce = new BigInteger(slice(info, element[1], element[2])).intValue();
                return;
            }
            offset = element[1] + element[2];
            index++;
        }
    }

    // Returns the tag, the offset of the value and its length of the element at the offset.
    private static int[] header(byte[] data, int offset) {
        // A length byte below 0x80 is the length itself. Otherwise its low seven bits give the
        // count of length bytes that follow; for example 0x82 0x01 0x00 gives count 2, length 256,
        // and a value starting at offset + 4.
        int first = data[offset + 1] & 0xFF;
        if (first < 0x80) {
            return new int[]{data[offset] & 0xFF, offset + 2, first};
        }
        int length = 0;
        int count = first & 0x7F;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | (data[offset + 2 + i] & 0xFF);
        }
        return new int[]{data[offset] & 0xFF, offset + 2 + count, length};
    }

    private static byte[] slice(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    int getStatus() {
        return this.status;
    }

    /**
     * Gets the time stamp token (a CMS ContentInfo) to embed in the signature.
     */
    byte[] getToken() {
        return this.token;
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
