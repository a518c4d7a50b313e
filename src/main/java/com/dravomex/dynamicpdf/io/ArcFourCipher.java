/*
 * Holds the 256-entry permutation and the two generator indices as shared state. init runs the key
 * schedule, then each byte crypt steps the generator and XORs the byte with the next keystream
 * byte, so one call with the same key both encrypts and decrypts.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The RC4 stream cipher used by the standard security handler.
 */
public class ArcFourCipher {
    private int[] state = new int[256];
    private int x;
    private int y;

    public ArcFourCipher() {
    }

    /**
     * Encrypts (or decrypts) data in place with the given key.
     */
    public synchronized void crypt(byte[] data, byte[] key) {
        // Re-keying on every call makes each call start the keystream afresh; the method is
        // synchronized because the state is shared.
        init(key);
        crypt(data, 0, data.length);
    }

    void init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // An empty key makes i % key.length throw ArithmeticException.
            j = (j + this.state[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = this.state[i];
            this.state[i] = this.state[j];
            this.state[j] = t;
        }
        this.x = 0;
        this.y = 0;
    }

    byte crypt(byte value) {
        this.x = (this.x + 1) & 0xFF;
        this.y = (this.y + this.state[this.x]) & 0xFF;
        int t = this.state[this.x];
        this.state[this.x] = this.state[this.y];
        this.state[this.y] = t;
        return (byte) (value ^ this.state[(this.state[this.x] + this.state[this.y]) & 0xFF]);
    }

    void crypt(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            data[i] = crypt(data[i]);
        }
    }
}
