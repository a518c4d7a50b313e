package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base of the objects read from a source PDF. An object keeps the buffer it was
 * read from and its position in it.
 */
public abstract class PdfObject
{
	public static boolean checksEnabled;
	public static boolean flag;
	public static boolean guard;
	public static boolean loopGuard;

	private byte[] data;
	private int start = -1;
	private int end = -1;

	protected PdfObject(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Reads the object that starts at the given offset (after white space) of the buffer.
	 */
	static PdfObject read(DocumentSource source, byte[] data, int offset)
	{
		int b = data[offset] & 0xff;
		switch (b)
		{
			case '/':
				return new NameObject(data, offset);
			case '(':
				return new PdfStringObject((DocumentSource2) source, data, offset);
			case '[':
				return new PdfArray(source, data, offset);
			case '<':
				if (data[offset + 1] == '<')
				{
					return new PdfDictionary(source, data, offset);
				}
				return new PdfStringObject((DocumentSource2) source, data, offset);
			case 't':
			case 'f':
				return new PdfBoolean(data, offset);
			case 'n':
				return new PdfNull(data, offset);
		}
		if (IndirectRef.isReference(data, offset))
		{
			return new IndirectRef(source, data, offset);
		}
		return new IntObject(data, offset);
	}

	/**
	 * Reads the body of an indirect object.
	 */
	static PdfObject parse(DocumentSource2 source, byte[] data, int offset)
	{
		return read(source, data, offset);
	}

	protected void setOffsets(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public byte[] getData()
	{
		return data;
	}

	/**
	 * Gets the offset of the first byte of the object.
	 */
	public int getStart()
	{
		return start >= 0 ? start : getStartOffset();
	}

	/**
	 * Gets the offset of the next token after the object.
	 */
	public int getEnd()
	{
		return end >= 0 ? end : getEndOffset();
	}

	public int getStartOffset()
	{
		return start >= 0 ? start : getStart();
	}

	public int getEndOffset()
	{
		return end >= 0 ? end : getEnd();
	}

	public boolean isValid()
	{
		return data != null;
	}

	public boolean shouldDraw()
	{
		return isValid();
	}

	/**
	 * Gets the object itself or, for a reference, the object it refers to.
	 */
	public PdfObject resolve(MergeContext context)
	{
		return this;
	}

	public PdfObject resolveObject(MergeContext context)
	{
		return resolve(context);
	}

	public void draw(DocumentWriter writer)
	{
		writer.writeNumber(data, getStart(), getRawLength());
	}

	int getRawLength()
	{
		int last = getEnd();
		while (last > getStart() && isWhiteSpace(data[last - 1]))
		{
			--last;
		}
		return last - getStart();
	}

	static boolean isWhiteSpace(byte b)
	{
		return b == 0 || b == 9 || b == 10 || b == 12 || b == 13 || b == 32;
	}

	static boolean isDelimiter(byte b)
	{
		return b == '(' || b == ')' || b == '<' || b == '>' || b == '[' || b == ']'
				|| b == '{' || b == '}' || b == '/' || b == '%';
	}

	/**
	 * Skips white space and comments.
	 */
	public int skipWhiteSpace(int pos)
	{
		while (pos < data.length)
		{
			if (isWhiteSpace(data[pos]))
			{
				++pos;
			}
			else if (data[pos] == '%')
			{
				while (pos < data.length && data[pos] != 10 && data[pos] != 13)
				{
					++pos;
				}
			}
			else
			{
				break;
			}
		}
		return pos;
	}

	/**
	 * Skips the white space after the last token of an object.
	 */
	public int skipTrailingWhiteSpace(int pos)
	{
		while (pos < data.length && isWhiteSpace(data[pos]))
		{
			++pos;
		}
		return pos;
	}
}
