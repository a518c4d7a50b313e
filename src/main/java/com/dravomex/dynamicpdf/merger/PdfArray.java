/*
 * Parses a PDF array from the source buffer and keeps its items in a growable array, so they can
 * be looked up by index or written back out.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An array object read from a source PDF.
 */
public class PdfArray extends PdfObject
{
	private PdfObject[] items = new PdfObject[4];
	private int count = 0;

	PdfArray(DocumentSource source, byte[] data, int offset)
	{
		super(data);
		// The offset points at the opening bracket; each item's end offset already skips the white
		// space after it, so the loop stops on the closing bracket.
		int pos = skipWhiteSpace(offset + 1);
		while (data[pos] != ']')
		{
			PdfObject item = PdfObject.read(source, data, pos);
			if (count == items.length)
			{
				// Capacity doubles from 4, so the fifth item grows it to 8.
				PdfObject[] grown = new PdfObject[count * 2];
				System.arraycopy(items, 0, grown, 0, count);
				items = grown;
			}
			items[count++] = item;
			pos = item.getEndOffset();
		}
		setOffsets(offset, skipWhiteSpace(pos + 1));
	}

	public PdfObject get(int index)
	{
		return items[index];
	}

	public PdfObject getItem(int index)
	{
		return items[index];
	}

	public int size()
	{
		return count;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Writes the items without the enclosing brackets.
	 */
	public void drawItems(DocumentWriter writer)
	{
		for (int i = 0; i < count; i++)
		{
			items[i].draw(writer);
		}
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeArrayOpen();
		drawItems(writer);
		writer.writeArrayClose();
	}
}
