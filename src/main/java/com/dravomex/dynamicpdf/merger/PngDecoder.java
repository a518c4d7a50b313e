/*
 * Turns the inflated stream back into bare cross-reference rows by dropping each row's leading
 * filter byte and undoing that row's PNG predictor.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes a Flate-compressed cross-reference stream with PNG predictors: every
 * row starts with a filter type byte.
 */
class PngDecoder extends StreamDecoder
{
	PngDecoder(byte[] data, int offset, int length, int size, PdfArray index, PdfArray widths)
	{
		super(data, offset, length, size, index, widths);
	}

	@Override
	byte[] getRows()
	{
		byte[] filtered = inflate();
		int rowLength = getRowLength();
		// Integer division drops a trailing partial row; with W [1 2 1] a row is 4 bytes, so 15
		// inflated bytes give 3 rows.
		int rowCount = filtered.length / (rowLength + 1);
		byte[] rows = new byte[rowCount * rowLength];
		for (int r = 0; r < rowCount; r++)
		{
			int type = filtered[r * (rowLength + 1)];
			int in = r * (rowLength + 1) + 1;
			int out = r * rowLength;
			for (int i = 0; i < rowLength; i++)
			{
				int raw = filtered[in + i] & 0xff;
				// Neighbours come from rows already decoded, and are 0 to the left of the first
				// byte and above the first row.
				int left = i > 0 ? rows[out + i - 1] & 0xff : 0;
				int up = r > 0 ? rows[out - rowLength + i] & 0xff : 0;
				int upLeft = r > 0 && i > 0 ? rows[out - rowLength + i - 1] & 0xff : 0;
				int value;
				switch (type)
				{
					case 1:
						value = raw + left;
						break;
					case 2:
						value = raw + up;
						break;
					case 3:
						value = raw + ((left + up) >> 1);
						break;
					case 4:
						value = raw + paeth(left, up, upLeft);
						break;
					default:
						value = raw;
						break;
				}
				// The cast keeps the sum modulo 256.
				rows[out + i] = (byte) value;
			}
		}
		return rows;
	}

	private static int paeth(int a, int b, int c)
	{
		int p = a + b - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		if (pa <= pb && pa <= pc)
		{
			return a;
		}
		// Ties favour a, then b; for a=10, b=20, c=5, p is 25 and b is nearest.
		return pb <= pc ? b : c;
	}
}
