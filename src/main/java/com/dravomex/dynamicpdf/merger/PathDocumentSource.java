package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.FileInputRandomAccess;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * A source PDF read from a file path; every context opens the file anew.
 */
public class PathDocumentSource extends DocumentSource
{
	private String path;

	public PathDocumentSource(String path)
	{
		this.path = path;
	}

	@Override
	ByteSource open()
	{
		try
		{
			return new ByteSource(new FileInputRandomAccess(new FileInputStream(path)));
		}
		catch (FileNotFoundException e)
		{
			throw new MergerException(e.getMessage());
		}
	}
}
