package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.FontFileReader;

/**
 * A table of a TrueType / OpenType font file, read through the font's table
 * directory. The directory record of a table holds its tag, checksum, offset and
 * length (four big-endian 32-bit values).
 */
public class FontTable {
	private FontFileReader reader;
	private byte[] data;
	private int returnPosition;

	/**
	 * Reads the table whose directory record starts at the position given.
	 * 
	 * @param reader
	 *            The font file.
	 * @param directory
	 *            The bytes of the table directory.
	 * @param position
	 *            The position of the table's record in the directory.
	 */
	FontTable(FontFileReader reader, byte[] directory, int position) {
		this.reader = reader;
		int offset = readInt(directory, position + 8);
		int length = readInt(directory, position + 12);
		this.returnPosition = reader.getFilePointer();
		this.data = new byte[length];
		reader.seek(offset);
		int done = 0;
		while (done < length) {
			int count = reader.read(this.data, done, length - done);
			if (count <= 0) {
				throw new GeneratorException("The font file ends inside a table.");
			}
			done += count;
		}
	}

	private static int readInt(byte[] bytes, int position) {
		return ((bytes[position] & 0xFF) << 24) | ((bytes[position + 1] & 0xFF) << 16)
				| ((bytes[position + 2] & 0xFF) << 8) | (bytes[position + 3] & 0xFF);
	}

	/**
	 * Gets the bytes of the table.
	 */
	byte[] getData() {
		return this.data;
	}

	/**
	 * Reads a big-endian signed 32-bit value of the table.
	 */
	int readInt(int position) {
		return readInt(this.data, position);
	}

	/**
	 * Reads a big-endian signed 16-bit value of the table.
	 */
	int readShort(int position) {
		return (short) (((this.data[position] & 0xFF) << 8) | (this.data[position + 1] & 0xFF));
	}

	/**
	 * Reads a big-endian unsigned 16-bit value of the table.
	 */
	int readUShort(int position) {
		return ((this.data[position] & 0xFF) << 8) | (this.data[position + 1] & 0xFF);
	}

	/**
	 * Ends the parsing of the table: the font file is positioned where it was before
	 * the table was read, so that the caller goes on reading the directory.
	 */
	void finishParsing() {
		this.reader.seek(this.returnPosition);
	}

	/**
	 * Ends the reading of the table (see finishParsing).
	 */
	void endRead() {
		finishParsing();
	}
}
