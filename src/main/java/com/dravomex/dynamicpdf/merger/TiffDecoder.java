package com.dravomex.dynamicpdf.merger;

/**
 * Decodes a Flate-compressed cross-reference stream with the TIFF predictor:
 * every byte of a row is stored as the difference to the byte before it.
 */
class TiffDecoder extends StreamDecoder
{
	TiffDecoder(byte[] data, int offset, int length, int size, PdfArray index, PdfArray widths)
	{
		super(data, offset, length, size, index, widths);
	}

	@Override
	byte[] getRows()
	{
		byte[] rows = inflate();
		int rowLength = getRowLength();
		for (int start = 0; start + rowLength <= rows.length; start += rowLength)
		{
			for (int i = start + 1; i < start + rowLength; i++)
			{
				rows[i] = (byte) (rows[i] + rows[i - 1]);
			}
		}
		return rows;
	}
}
