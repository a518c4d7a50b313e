package com.dravomex.dynamicpdf.merger;

/**
 * The <code>null</code> object read from a source PDF.
 */
public class PdfNull extends MergeNull
{
	PdfNull(byte[] data, int offset)
	{
		super(data);
		setOffsets(offset, skipWhiteSpace(offset + 4));
	}
}
