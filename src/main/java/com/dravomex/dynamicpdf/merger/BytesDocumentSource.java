package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;

/**
 * A source PDF held in a byte array.
 */
public class BytesDocumentSource extends DocumentSource
{
	private byte[] contents;

	public BytesDocumentSource(byte[] contents)
	{
		this.contents = contents;
	}

	@Override
	ByteSource open()
	{
		return new ByteSource(new ByteArrayRandomAccess(contents));
	}
}
