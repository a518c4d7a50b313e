package com.dravomex.dynamicpdf.merger;

/**
 * Decodes a Flate-compressed cross-reference stream without predictor.
 */
class NoPredictorDecoder extends StreamDecoder
{
	NoPredictorDecoder(byte[] data, int offset, int length, int size, PdfArray index, PdfArray widths)
	{
		super(data, offset, length, size, index, widths);
	}

	@Override
	byte[] getRows()
	{
		return inflate();
	}
}
