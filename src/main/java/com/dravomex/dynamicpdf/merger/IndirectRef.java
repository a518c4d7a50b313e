package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An indirect reference (<code>12 0 R</code>) read from a source PDF.
 */
public class IndirectRef extends PdfObject
{
	private DocumentSource reader;
	private int objectNumber;

	IndirectRef(DocumentSource reader, byte[] data, int offset)
	{
		super(data);
		this.reader = reader;
		int pos = offset;
		while (data[pos] >= '0' && data[pos] <= '9')
		{
			objectNumber = objectNumber * 10 + (data[pos++] - '0');
		}
		while (isWhiteSpace(data[pos]))
		{
			++pos;
		}
		while (data[pos] != 'R')
		{
			++pos;
		}
		setOffsets(offset, skipWhiteSpace(pos + 1));
	}

	/**
	 * Tells whether the bytes at the offset are a reference: two unsigned integers and "R".
	 */
	static boolean isReference(byte[] data, int offset)
	{
		int pos = skipDigits(data, offset);
		if (pos == offset || pos >= data.length || !isWhiteSpace(data[pos]))
		{
			return false;
		}
		while (pos < data.length && isWhiteSpace(data[pos]))
		{
			++pos;
		}
		int genStart = pos;
		pos = skipDigits(data, pos);
		if (pos == genStart || pos >= data.length || !isWhiteSpace(data[pos]))
		{
			return false;
		}
		while (pos < data.length && isWhiteSpace(data[pos]))
		{
			++pos;
		}
		return pos < data.length && data[pos] == 'R'
				&& (pos + 1 == data.length || isWhiteSpace(data[pos + 1]) || isDelimiter(data[pos + 1]));
	}

	private static int skipDigits(byte[] data, int pos)
	{
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9')
		{
			++pos;
		}
		return pos;
	}

	public int getObjectNumber()
	{
		return objectNumber;
	}

	/**
	 * Gets the source the reference was read from.
	 */
	public DocumentSource getReader()
	{
		return reader;
	}

	/**
	 * Gets the cross-reference entry of the referenced object.
	 */
	public PageReference getTarget()
	{
		return reader.getXref().getIndirectObject(objectNumber);
	}

	@Override
	public PdfObject resolve(MergeContext context)
	{
		PageReference target = getTarget();
		if (target == null)
		{
			return null;
		}
		return target.getObjectRef(context);
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		PageReference target = getTarget();
		if (target == null)
		{
			return;
		}
		target.drawReference(writer);
	}
}
