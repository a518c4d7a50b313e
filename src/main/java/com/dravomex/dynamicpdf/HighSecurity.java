package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ArcFourCipher;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HighSecurity extends Security {

    private static String decodedStrings[] = {decode(toChars("")), decode(toChars(""))};

    // Crypt algorithm
    private static ArcFourCipher rc4Cipher = new ArcFourCipher();

    // Encryption objects
    private static byte ownerEntry[] = {};
    private static byte userEntry[] = {};
    private static byte encryptionId[] = {};

    /**
     * allowed features in encrypted document
     **/
    private boolean allowFormFilling = false;
    private boolean allowAccessibility = true;
    private boolean allowDocumentAssembly = false;
    private boolean allowHighResolutionPrinting = true;

    /**
     * constructors
     **/
    public HighSecurity() {
        super();
    }

    public HighSecurity(String ownerPassword) {
        super(ownerPassword);

    }

    public HighSecurity(String ownerPassword, String userPassword) {
        super(ownerPassword, userPassword);

    }

    /**
     * compute permission bits
     **/
    private int computePermissions() {
        int cumulative = 0;
        if (!getAllowPrint()) {
            cumulative -= 8; // turn bits 1 to 3 off
        } else {
            cumulative -= 4; // turn bits 1 and 2 off
        }
        if (!getAllowEdit()) {
            cumulative -= 8; // turn 4th bit off
        }
        if (!getAllowCopy()) {
            cumulative -= 16; // turn 5th bit off
        }
        if (!getAllowUpdateAnnotsAndFields()) {
            cumulative -= 32; // turn 6th bit off
        }
        if (!allowFormFilling) {
            cumulative -= 256; // turn 9th bit off
        }
        if (!allowAccessibility) {
            cumulative -= 512; // turn 10th bit off
        }
        if (!allowDocumentAssembly) {
            cumulative -= 1024; // turn 11th bit off
        }
        if (!allowHighResolutionPrinting) {
            cumulative -= 2048; // turn 12th bit off
        }
        return cumulative;
    }


    /**
     * Used to check the owner password
     **/
    private byte[] computeOwnerEntry(MessageDigest hashAlgorithm) {
        int loop;
        hashAlgorithm.update(binPassword(getOwnerPassword()));
        byte[] ownerSHA = hashAlgorithm.digest();
        for (loop = 0; loop < 50; loop++) {
            hashAlgorithm.update(ownerSHA);
            ownerSHA = hashAlgorithm.digest();
        }
        byte[] key = new byte[16];
        System.arraycopy(ownerSHA, 0, key, 0, key.length);
        byte permResult[] = binPassword(getUserPassword());
        rc4Cipher.crypt(permResult, key);
        for (loop = 1; loop < 20; loop++) {
            byte anotherKey[] = xorWithByte(key, (byte) loop);
            rc4Cipher.crypt(permResult, anotherKey);
        }
        return permResult;
    }

    /**
     * Used to check the user password
     **/
    private byte[] computeUserEntry(MessageDigest hashAlgorithm, byte identifier[], byte encryptKey[]) {
        int loop;
        byte result[] = new byte[32];
        byte padAndKey[] = new byte[48];
        byte pass[] = getFiller();
        System.arraycopy(pass, 0, padAndKey, 0, pass.length);
        System.arraycopy(identifier, 0, padAndKey, 32, identifier.length);
        hashAlgorithm.update(padAndKey);
        byte[] key = hashAlgorithm.digest();
        rc4Cipher.crypt(key, encryptKey);
        for (loop = 1; loop < 20; loop++) {
            byte anotherKey[] = xorWithByte(encryptKey, (byte) loop);
            rc4Cipher.crypt(key, anotherKey);
        }
        System.arraycopy(key, 0, result, 0, 16);
        System.arraycopy(pass, 0, result, 16, 16);
        return result;
    }

    /**
     * Compute the file encryption key
     **/
    private byte[] computeFileKey(MessageDigest hashAlgorithm, byte field[], byte src[], int permissions) {
        byte encryptKey[] = new byte[16];
        byte binaryPass[] = binPassword(getUserPassword());
        byte padAndKey[] = new byte[84];
        System.arraycopy(binaryPass, 0, padAndKey, 0, 32);
        System.arraycopy(src, 0, padAndKey, 32, 32);
        // permissions, low-order byte first
        byte permBytes[] = new byte[4];
        for (int i = permBytes.length - 1; i >= 0; i--) {
            permBytes[i] = (byte) ((permissions >> (i * 8)) & 0xFF);
        }
        System.arraycopy(permBytes, 0, padAndKey, 64, 4);
        System.arraycopy(field, 0, padAndKey, 68, 16);
        hashAlgorithm.update(padAndKey);
        byte hash[] = hashAlgorithm.digest();
        for (int j = 0; j < 50; j++) {
            hashAlgorithm.update(hash);
            hash = hashAlgorithm.digest();
        }
        System.arraycopy(hash, 0, encryptKey, 0, 16);
        return encryptKey;
    }

    /**
     * Returns a copy of the bytes, each XORed with the given value.
     **/
    private byte[] xorWithByte(byte[] in, byte e) {
        byte[] result = new byte[in.length];
        System.arraycopy(in, 0, result, 0, in.length);
        int i = 0;
        while (i < in.length) {
            result[i] ^= e;
            i++;
        }
        return result;
    }

    /**
     * Decodes the characters by XORing each one with a key chosen by its position.
     */
    private static String decode(char[] value) {
        int len = value.length;
        int mod;
        for (int i = 0; len > i; i++) {
            mod = i % 5;
            value[i] = (char) (value[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod
                    != 3 ? 27 : 44 : 126 : 31 : 75));
        }
        return new String(value).intern();
    }

    /**
     * Converts the string to characters; the first character of a string
     * shorter than two characters is XORed with the last key.
     **/
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 27;
        }
        return chars;
    }

    /**
     * The draw method is used to render the encryption dictionary to the PDF document
     *
     * @param doc A reference to the writer which is writing to the PDF document
     * @param enc The encrypter to include in the encryption dictionary
     */
    @Override
    public void draw(DocumentWriter doc, Encrypter enc) {
        doc.writeDictionaryOpen();
        doc.writeName(ownerEntry);
        doc.writeName(userEntry);
        doc.writeName((byte) 82);
        doc.writeNumber(3);
        doc.writeName((byte) 86);
        doc.writeNumber(2);
        doc.writeName(encryptionId);
        doc.writeNumber(128);
        enc.draw(doc);
        doc.writeDictionaryClose();
    }

    /**
     * Gets the accessibility flag
     *
     * @return The flag
     */
    public boolean getAllowAccessibility() {
        return allowAccessibility;
    }


    /**
     * Gets the document assembly flag
     *
     * @return The flag
     */
    public boolean getAllowDocumentAssembly() {
        return allowDocumentAssembly;
    }


    /**
     * Gets the form filling flag
     *
     * @return The flag
     */
    public boolean getAllowFormFilling() {
        return allowFormFilling;
    }


    /**
     * Gets the high resolution printing flag
     *
     * @return The flag
     */
    public boolean getAllowHighResolutionPrinting() {
        return allowHighResolutionPrinting;
    }


    /**
     * Creates the encrypter for the document
     *
     * @param documentId1 The document id
     * @return Returns the Encrypter
     */
    @Override
    public Encrypter getEncrypter(byte documentId1[]) {
        int permissions = computePermissions();
        MessageDigest hashAlgorithm;
        try {
            hashAlgorithm = MessageDigest.getInstance(decodedStrings[0]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer().append(decodedStrings[1]).append(e).toString());
        }
        byte ownerPasssword[] = computeOwnerEntry(hashAlgorithm);
        byte fileKey[] = computeFileKey(hashAlgorithm, documentId1, ownerPasssword, permissions);
        byte userPassword[] = computeUserEntry(hashAlgorithm, documentId1, fileKey);
        return new Encrypter(ownerPasssword, userPassword, fileKey, permissions);
    }

    /**
     * Sets the accessibility flag
     *
     * @param allowAccessibility The flag
     */
    public void setAllowAccessibility(boolean allowAccessibility) {
        this.allowAccessibility = allowAccessibility;
    }

    /**
     * Sets the document assembly flag
     *
     * @param allowDocumentAssembly The flag
     */
    public void setAllowDocumentAssembly(boolean allowDocumentAssembly) {
        this.allowDocumentAssembly = allowDocumentAssembly;
    }

    /**
     * Sets the FormFilling flag
     *
     * @param allowFormFilling The flag
     */
    public void setAllowFormFilling(boolean allowFormFilling) {
        this.allowFormFilling = allowFormFilling;
    }

    /**
     * Sets the high resolution printing flag
     *
     * @param allowHighResolutionPrinting The flag
     */
    public void setAllowHighResolutionPrinting(boolean allowHighResolutionPrinting) {
        this.allowHighResolutionPrinting = allowHighResolutionPrinting;
    }

}
