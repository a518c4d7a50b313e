package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The key of a dictionary entry read from a source PDF.
 */
public class DictionaryKey
{
	private byte[] data;
	private int start;
	private int end;
	private int id;
	private String name = null;

	DictionaryKey(byte[] data, int offset)
	{
		this.data = data;
		this.start = offset + 1;
		int pos = start;
		while (pos < data.length && !PdfObject.isWhiteSpace(data[pos]) && !PdfObject.isDelimiter(data[pos]))
		{
			++pos;
		}
		this.end = pos;
		this.id = NameObject.computeId(data, start, end);
	}

	/**
	 * Gets the offset just after the key.
	 */
	int getEndOffset()
	{
		return end;
	}

	public int getId()
	{
		return id;
	}

	public int getHash()
	{
		return id;
	}

	public int getHashCode()
	{
		return id;
	}

	public int getNameHash()
	{
		return id;
	}

	public int getCode()
	{
		return id;
	}

	public String getName()
	{
		if (name == null)
		{
			name = NameObject.decodeName(data, start, end).intern();
		}
		return name;
	}

	/**
	 * Moves an output position past this key written as a name.
	 */
	public int translate(int pos)
	{
		return pos + 1 + (end - start);
	}

	void draw(DocumentWriter writer)
	{
		writer.writeName(data, start, end - start);
	}
}
