package com.dravomex.dynamicpdf.text;

/**
 * Writes the tables of a font file (the names FontNameTable uses for align and
 * writeBytes of a FontWriter).
 */
interface ByteWriter {
	/**
	 * Begins a table.
	 */
	void begin();

	void write(byte[] bytes);
}
