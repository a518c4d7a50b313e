package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.FileInputRandomAccess;

import java.io.FileInputStream;

/**
 * A source PDF read from a FileInputStream owned by the caller.
 */
public class FileDocumentSource extends DocumentSource
{
	private FileInputRandomAccess reader;

	public FileDocumentSource(FileInputStream stream)
	{
		this.reader = new FileInputRandomAccess(stream);
	}

	@Override
	ByteSource open()
	{
		return new ByteSource(reader, true);
	}
}
