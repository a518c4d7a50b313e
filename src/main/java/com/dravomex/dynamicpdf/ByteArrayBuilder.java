/*
 * Grows a byte array by appending one byte at a time, doubling its capacity when it is full.
 * getBuffer returns the backing array itself, and only its first getSize bytes hold appended data.
 */
package com.dravomex.dynamicpdf;

public class ByteArrayBuilder {

	private byte[] buffer;
	private int size = 0;

	public ByteArrayBuilder() {
		this.buffer = new byte[32];
	}

	public ByteArrayBuilder(int initialCapacity) {
		this.buffer = new byte[initialCapacity];
	}

	public int getSize() {
		return size;
	}

	public void append(byte b) {
		// With the default capacity of 32, the 33rd append grows the array to 64 and copies the 32
		// existing bytes.
		if ((size) == buffer.length) {
			byte temp[] = new byte[buffer.length * 2];

			System.arraycopy(buffer, 0, temp, 0, buffer.length);
			buffer = temp;
		}

		buffer[size++] = b;

	}

	public void setSize(int size) {
		this.size = size;
	}

	public byte getByte(int index) {
		return buffer[index];
	}

	public byte[] getBuffer() {
		return buffer;
	}

}
