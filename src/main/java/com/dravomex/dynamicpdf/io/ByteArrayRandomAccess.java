/*
 * Serves an in-memory byte array through the FontFileReader operations of reading, skipping and
 * seeking. The constructor marks the stream at offset 0, so seek can reset there and skip forward.
 * The file pointer is derived from the fixed total length minus the bytes still available.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayRandomAccess extends FontFileReader {
    private ByteArrayInputStream stream = null;
	private int length = 0;

    public ByteArrayRandomAccess(byte[] input) {
        this.stream = new ByteArrayInputStream(input);
		// Captured once at construction; getFilePointer depends on it staying the full array
		// length.
		this.length = this.stream.available();
        this.stream.mark(0);
    }

    public int available() {
        return this.stream.available();
    }

    @Override
    public void close() {
        try {
            this.stream.close();
			this.stream = null;
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
        }
    }
    
    @Override
    public int getFilePointer() {
        // For example, with a length of 100 and 40 bytes still available, the pointer is 60.
        return this.length-this.stream.available();
    }

	@Override
	public int length() {
		return this.length;
	}
    
    @Override
    public int read() {
        try {
            return this.stream.read();
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return this.stream.read(buffer, offset, count);
    }
    
    @Override
    public void seek(int position) {
        // Returning to the mark set at offset 0 makes the following skip an absolute seek.
        this.stream.reset();
		this.stream.skip(position);
    }
    
    @Override
    public int skip(int count) {
        return ((int)this.stream.skip(((long)count)));
    }
}
