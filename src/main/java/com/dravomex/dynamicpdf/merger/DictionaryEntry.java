package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A key / value entry of a dictionary read from a source PDF. The entries of a
 * dictionary form a chain (see {@link PdfDictionary#getFirstEntry()}).
 */
public class DictionaryEntry
{
	private DictionaryKey key;
	private PdfObject value;
	private DictionaryEntry next = null;
	private boolean included = true;

	/**
	 * Reads the entry whose key starts at the given offset.
	 */
	DictionaryEntry(DocumentSource source, byte[] data, int offset)
	{
		key = new DictionaryKey(data, offset);
		int pos = key.getEndOffset();
		while (PdfObject.isWhiteSpace(data[pos]))
		{
			++pos;
		}
		value = PdfObject.read(source, data, pos);
	}

	public DictionaryKey getKey()
	{
		return key;
	}

	public PdfObject getValue()
	{
		return value;
	}

	public DictionaryEntry getNext()
	{
		return next;
	}

	void setNext(DictionaryEntry next)
	{
		this.next = next;
	}

	/**
	 * Sets whether the entry is written when its dictionary is drawn.
	 */
	public void setIncluded(boolean included)
	{
		this.included = included;
	}

	public void setEnabled(boolean enabled)
	{
		this.included = enabled;
	}

	public void setFlagged(boolean flagged)
	{
		this.included = flagged;
	}

	public void writeEntry(DocumentWriter writer)
	{
		if (included)
		{
			key.draw(writer);
			value.draw(writer);
		}
	}
}
