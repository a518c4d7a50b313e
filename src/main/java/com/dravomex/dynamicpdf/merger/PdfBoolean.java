package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The boolean object <code>true</code> or <code>false</code> read from a source PDF.
 */
public class PdfBoolean extends PdfObject
{
	private boolean value;

	PdfBoolean(byte[] data, int offset)
	{
		super(data);
		value = data[offset] == 't';
		setOffsets(offset, skipWhiteSpace(offset + (value ? 4 : 5)));
	}

	public boolean getValue()
	{
		return value;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBoolean(value);
	}
}
