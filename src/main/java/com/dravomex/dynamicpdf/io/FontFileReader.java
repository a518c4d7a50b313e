package com.dravomex.dynamicpdf.io;

/**
 * Random access to the bytes of a file (a font or an image) held in memory, in a
 * file or in a stream.
 */
public abstract class FontFileReader {

    public FontFileReader() {
    }

    public abstract void close();

    /**
     * Gets the position of the next byte to be read.
     */
    public abstract int getFilePointer();

    public abstract int length();

    /**
     * Reads one byte, or returns -1 at the end.
     */
    public abstract int read();

    /**
     * Reads up to count bytes and returns how many were read (-1 at the end).
     */
    public abstract int read(byte[] buffer, int offset, int count);

    public abstract void seek(int position);

    /**
     * Skips up to count bytes and returns how many were skipped.
     */
    public abstract int skip(int count);
}
