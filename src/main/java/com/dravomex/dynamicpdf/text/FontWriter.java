package com.dravomex.dynamicpdf.text;

/**
 * Writes the tables of a font file: each table starts on a four-byte boundary.
 */
interface FontWriter {
	void align();

	void writeBytes(byte[] bytes);
}
