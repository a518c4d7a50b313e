package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.FontFileReader;

/**
 * Reads the values of a TIFF file in its byte order (the subclasses give the order).
 */
public abstract class TiffByteReader {
    private FontFileReader stream;

    TiffByteReader(FontFileReader stream) {
        this.stream = stream;
    }

    FontFileReader stream() {
        return this.stream;
    }

    void setPosition(int position) {
        if (position < 0 || position > this.stream.length()) {
            throw new ImageParsingException("TIFF offset exceeds the image file.");
        }
        this.stream.seek(position);
    }

    /**
     * Reads len bytes at offset into buf from off.
     */
    void readInto(int offset, byte[] buf, int off, int len) {
        setPosition(offset);
        int done = 0;
        while (done < len) {
            int count = this.stream.read(buf, off + done, len - done);
            if (count <= 0) {
                throw new ImageParsingException("TIFF data exceeds the image file.");
            }
            done += count;
        }
    }

    /**
     * Reads length bytes at offset.
     */
    byte[] readRange(int offset, int length) {
        byte[] data = new byte[length];
        readInto(offset, data, 0, length);
        return data;
    }

    abstract int readShortAt(int offset);

    abstract int readShortFrom(byte[] buf, int off);

    abstract int readIntFrom(byte[] buf, int off);

    public abstract int readLong(int offset);
}
