package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.FontFileReader;

/**
 * Random access to the bytes of a source PDF.
 */
public class ByteSource
{
	private FontFileReader reader;
	private boolean shared;

	ByteSource(FontFileReader reader)
	{
		this(reader, false);
	}

	/**
	 * @param shared true when the reader belongs to the caller and stays open on {@link #close()}.
	 */
	ByteSource(FontFileReader reader, boolean shared)
	{
		this.reader = reader;
		this.shared = shared;
	}

	public int getFilePointer()
	{
		return reader.getFilePointer();
	}

	public int length()
	{
		return reader.length();
	}

	public int read()
	{
		return reader.read();
	}

	public int read(byte[] buffer, int offset, int count)
	{
		return reader.read(buffer, offset, count);
	}

	public void seek(int position)
	{
		reader.seek(position);
	}

	public int skip(int count)
	{
		return reader.skip(count);
	}

	public void close()
	{
		if (!shared)
		{
			reader.close();
		}
	}
}
