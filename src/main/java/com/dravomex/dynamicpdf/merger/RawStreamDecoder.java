/*
 * Used for a stream with no filter: the stored bytes already are the rows and are copied out of
 * the buffer.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes an unfiltered cross-reference stream.
 */
class RawStreamDecoder extends StreamDecoder
{
	RawStreamDecoder(byte[] data, int offset, int length, int size, PdfArray index, PdfArray widths)
	{
		super(data, offset, length, size, index, widths);
	}

	@Override
	byte[] getRows()
	{
		return getRawData();
	}
}
