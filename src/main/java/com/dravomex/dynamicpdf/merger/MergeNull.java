package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A null value of a source PDF.
 */
public class MergeNull extends PdfObject
{
	MergeNull(byte[] data)
	{
		super(data);
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeNull();
	}
}
