package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class RsaSignatureVerifier {

    RsaSignatureVerifier(byte[] modulus) {
        this.modulus = new BigInteger(1, modulus);
    }

    private BigInteger paddedHash(byte[] data) {
        byte[] block = new byte[64];
        System.arraycopy(emptyPrefix, 0, block, 0, emptyPrefix.length);
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(labels[2]);
        } catch (NoSuchAlgorithmException ex) {
            throw new GeneratorException(labels[1] + ex);
        }

        byte[] hash = digest.digest(data);
        System.arraycopy(hash, 0, block, 48, hash.length);

        return new BigInteger(1, block);
    }

    public static RsaSignatureVerifier getPrimaryKey() {

        if (primaryKey == null) {
            String s = labels[0];
            byte[] value = Base64Codec.decode(s);
            primaryKey = new RsaSignatureVerifier(value);
        }

        return primaryKey;
    }

    public static RsaSignatureVerifier getSecondaryKey() {

        if (secondaryKey == null) {
            String s = labels[4];
            byte[] modulus = Base64Codec.decode(s);
            secondaryKey = new RsaSignatureVerifier(modulus);
        }

        return secondaryKey;
    }

    public static RsaSignatureVerifier getTertiaryKey() {

        if (tertiaryKey == null) {
            String x = labels[3];
            byte[] bytes = Base64Codec.decode(x);
            tertiaryKey = new RsaSignatureVerifier(bytes);
        }

        return tertiaryKey;
    }

    private static String unscramble(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int buffer = chars[i];
            char c = '\u0000';

            switch (i % 5) {
                case 0:
                    c = 27;
                    break;
                case 1:
                    c = 20;
                    break;
                case 2:
                    c = 122;
                    break;
                case 3:
                    c = 15;
                    break;
                case 4:
                    c = 117;
                    break;
            }

            buffer ^= c;
            chars[i] = (char) buffer;
        }

        return new String(chars).intern();
    }

    private static char[] toDecryptChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 117;
        }
        return chars;
    }

    boolean verifySignature(byte[] input, byte[] signatureBytes) {
        BigInteger signature = new BigInteger(1, signatureBytes);
        BigInteger decrypted = signature.modPow(exponent, modulus);

        return this.paddedHash(input).equals(decrypted);
    }

    private static RsaSignatureVerifier primaryKey = null;
    private static RsaSignatureVerifier secondaryKey = null;
    private static RsaSignatureVerifier tertiaryKey = null;
    private BigInteger modulus = null;

    private static BigInteger exponent =
            new BigInteger(1, Base64Codec.decode(unscramble(toDecryptChars(""))));

    private static byte[] emptyPrefix = {};

    private static String[] labels = {
            unscramble(toDecryptChars("")),
            unscramble(toDecryptChars("")),
            unscramble(toDecryptChars("")),
            unscramble(toDecryptChars("")),
            unscramble(toDecryptChars("")) };
}
