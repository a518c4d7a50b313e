/*
 * Wraps a SignatureSession and produces its DER encoding. The public constructor creates the
 * session from a certificate and data, and update forwards more data to it. serialize writes the
 * DER-encoded keyName followed by the session's encoding wrapped under tag 0xa0, then passes both
 * to ContentInfo.encode. The package-private constructor leaves session null until parseStream
 * rebuilds it from a DER stream.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

public class SignedData {

    /**
     * Produced once when the class loads and written first by serialize.
     */
    private static String keyName = decrypt(toChars(""));

    /**
     * When flag is 0, parseStream reads the first tag itself and returns on end of stream.
     * Otherwise it starts from tag 0.
     */
    public static int flag;

    private SignatureSession session;
    private Certificate certificate;
    private byte[] data;

    SignedData() {
    }

    public SignedData(Certificate certificate, byte[] data) {
        this.certificate = certificate;
        this.data = data;
        this.session = new SignatureSession(certificate, data);
    }

    /**
     * Reads tag and length pairs. Under tag 160 (0xA0) it reads inner elements, and a SEQUENCE
     * (48) becomes a new session parsed from the stream. Other elements are skipped by reading
     * their length into a buffer. A read of 0 or -1 ends a loop, and an IOException is printed
     * rather than thrown.
     */
    void parseStream(InputStream is) {
        byte[] buffer;
        int currentByte;
        try {
            if (SignedData.flag == 0) {
                currentByte = is.read();
                if (currentByte <= 0) return;
            } else currentByte = 0;
            do {
                int length = DerCodec.readLength(is);
                // context-specific tag [0]
                if (currentByte == 160) {
                    do {
                        currentByte = is.read();
                        if (currentByte <= 0) break;
                        length = DerCodec.readLength(is);
                        // SEQUENCE
                        if (currentByte == 48) {
                            session = new SignatureSession();
                            session.parse(is);
                            // With flag 0 the buffer read is skipped, because session.parse has
                            // already consumed this element.
                            if (SignedData.flag == 0) continue;
                        }
                        buffer = new byte[length];
                        is.read(buffer, 0, length);
                    } while (true);
                } else {
                    buffer = new byte[length];
                    is.read(buffer, 0, length);
                }
                currentByte = is.read();
            } while (currentByte > 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update(byte[] data) {
        // session is null after the no-argument constructor until parseStream assigns it, so
        // calling update before then throws NullPointerException.
        session.update(data);
    }

    public byte[] serialize() {
        new ContentInfo();
        DerStringEncoder der = new DerStringEncoder();
        DerCodec asn1Parser = new DerCodec();

        byte[] code = der.encode(keyName);
        // 0xa0 is the tag that parseStream looks for when reading this structure back.
        byte[] content = asn1Parser.wrap((byte) 0xa0, session.encode());

        byte[] temp = new byte[code.length + content.length];

        // The order keyName first, then the wrapped session, is the layout that parseStream
        // expects.
        System.arraycopy(code, 0, temp, 0, code.length);
        System.arraycopy(content, 0, temp, code.length, content.length);

        return ContentInfo.encode(temp);
    }

    public byte[] getPayload() {
        return session.getContent().toByteArray();
    }

    SignatureSession getSession() {
        return session;
    }

    /**
     * Uses the same index-mod-5 XOR scheme as the other classes, with this class's own constants.
     */
    private static String decrypt(char[] crypt) {
        int max = crypt.length;
        for (int loop = 0; loop < max; loop++) {
            switch (loop % 5) {
                case 0: crypt[loop] ^= 32; break;
                case 1: crypt[loop] ^= 102; break;
                case 2: crypt[loop] ^= 49; break;
                case 3: crypt[loop] ^= 98; break;
                default: crypt[loop] ^= 115;
            }
        }
        String temp = new String(crypt);
        return temp.intern();
    }

    private static char[] toChars(String in) {
        char[] out = in.toCharArray();
        // A one-character input is XORed with 0x73 before it reaches decrypt.
        if (out.length == 1) {
            out[0] ^= 0x73;
        }
        return out;
    }

}
