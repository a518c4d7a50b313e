/*
 * Reads the stream's remaining bytes into an array once, at construction; each open then gives a
 * new ByteSource over that same array.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;

import java.io.ByteArrayInputStream;

/**
 * A source PDF read from a ByteArrayInputStream.
 */
public class ByteArrayDocumentSource extends DocumentSource
{
	private byte[] contents;

	public ByteArrayDocumentSource(ByteArrayInputStream stream)
	{
		contents = new byte[stream.available()];
		stream.read(contents, 0, contents.length);
	}

	@Override
	ByteSource open()
	{
		return new ByteSource(new ByteArrayRandomAccess(contents));
	}
}
