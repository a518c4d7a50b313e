/*
 * Parses a PDF dictionary in place within a byte buffer. Entries form a singly linked chain of
 * DictionaryEntry objects, and each entry is parsed from where the previous value ended, until a
 * '>' is met. The recorded start, body, end-marker and end offsets let callers find what follows
 * the dictionary; isStream, for example, tests the byte at endOffset. The copy constructor shares
 * the same entry chain, so changes to those entries are seen through both objects.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionary extends PdfObject
{
	private DictionaryEntry firstEntry = null;
	private DocumentSource source;
	private int startOffset;
	private int bodyOffset;
	private int endMarkerOffset;
	private int endOffset;
	
	protected PdfDictionary(PdfDictionary dict)
	{
		super(dict.getData());
		source = dict.source;
		startOffset = dict.startOffset;
		bodyOffset = dict.bodyOffset;
		endMarkerOffset = dict.endMarkerOffset;
		endOffset = dict.endOffset;
		firstEntry = dict.firstEntry;
	}

	PdfDictionary(DocumentSource source, byte[] b, final int off)
	{
		super(b);
		this.source = source;
		startOffset = off;
		// off is expected to point at the opening "<<", so adding 2 steps past it before skipping
		// whitespace.
		int pos = skipWhiteSpace(startOffset + 2);
		// bodyOffset is kept relative to startOffset, while the other offsets are absolute
		// positions in the buffer.
		bodyOffset = pos - startOffset;
		DictionaryEntry prev = null;
		while (b[pos] != '>')
		{
			DictionaryEntry entry = new DictionaryEntry(source, this.getData(), pos);
			if (firstEntry == null)
			{
				firstEntry = entry;
				if (checksEnabled)
				{
					entry.setNext(entry);
				}
			}
			else
			{
				prev.setNext(entry);
			}
			pos = entry.getValue().getEndOffset();
			prev = entry;
		}
		endMarkerOffset = pos;
		// Steps over the closing ">>" so that endOffset lands on the first token after the
		// dictionary once whitespace is skipped.
		pos += 2;
		endOffset = skipTrailingWhiteSpace(pos);
	}

	@Override
	public int getStartOffset()
	{
		return startOffset;
	}

	public int translate(int pos)
	{
		DictionaryEntry entry = firstEntry;
		if (checksEnabled)
		{
			do
			{
				pos = entry.getKey().translate(pos);
				entry = entry.getNext();
			}
			while (entry != null);
		}
		else if (entry != null)
		{
			do
			{
				pos = entry.getKey().translate(pos);
				entry = entry.getNext();
			}
			while (entry != null);
		}
		return pos;
	}

	@Override
	public int getEndOffset()
	{
		return endOffset;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if (this.isValid())
		{
			writer.writeDictionaryOpen();
			drawEntries(writer);
			writer.writeDictionaryClose();
		}
	}

	public void drawEntries(DocumentWriter writer)
	{
		DictionaryEntry entry = firstEntry;
		if (checksEnabled)
		{
			do
			{
				entry.writeEntry(writer);
				entry = entry.getNext();
			}
			while (entry != null);
		}
		else if (entry != null)
		{
			do
			{
				entry.writeEntry(writer);
				entry = entry.getNext();
			}
			while (entry != null);
		}
	}

	boolean isStream()
	{
		// True when the token after the dictionary starts with 's', which is how a following
		// stream keyword is detected.
		return this.getData()[endOffset] == 's';
	}

	public DictionaryEntry getFirstEntry()
	{
		return firstEntry;
	}

	public DocumentSource getSource()
	{
		return source;
	}
}
