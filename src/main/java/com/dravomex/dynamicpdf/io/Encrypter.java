package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts strings and streams object by object with RC4 (standard security handler,
 * revisions 2 and 3), and writes the owner, user and permission entries.
 */
public class Encrypter {
    private static final byte[] ownerKey = {'O'};
    private static final byte[] userKey = {'U'};
    private static final byte[] permissionsKey = {'P'};
    private byte[] ownerValue;
    private byte[] userValue;
    private byte[] fileKey;
    private int permissions;
    private ArcFourCipher cipher = new ArcFourCipher();

    public Encrypter(byte[] ownerValue, byte[] userValue, byte[] fileKey, int permissions) {
        this.ownerValue = ownerValue;
        this.userValue = userValue;
        this.fileKey = fileKey;
        this.permissions = permissions;
    }

    /**
     * Writes the /O, /U and /P entries of the encryption dictionary.
     */
    public void draw(DocumentWriter writer) {
        writer.writeName(ownerKey);
        writer.writeHex(this.ownerValue, false);
        writer.writeName(userKey);
        writer.writeHex(this.userValue, false);
        writer.writeName(permissionsKey);
        writer.writeNumber(this.permissions);
    }

    /**
     * Starts the key stream for the given object (generation 0).
     */
    public void reset(int objectNumber) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(e.toString(), e);
        }
        md5.update(this.fileKey);
        md5.update(new byte[]{(byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16), 0, 0});
        byte[] digest = md5.digest();
        int length = Math.min(this.fileKey.length + 5, 16);
        byte[] key = new byte[length];
        System.arraycopy(digest, 0, key, 0, length);
        this.cipher.init(key);
    }

    /**
     * Encrypts one byte with the current key stream.
     */
    public byte encrypt(byte value) {
        return this.cipher.crypt(value);
    }

    /**
     * Encrypts a range of bytes with the current key stream and writes it.
     */
    public void encrypt(OutputStream stream, byte[] data, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        this.cipher.crypt(copy, 0, length);
        try {
            stream.write(copy);
        } catch (IOException e) {
            throw new GeneratorException(e.toString(), e);
        }
    }
}
