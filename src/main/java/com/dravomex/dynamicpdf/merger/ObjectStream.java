/*
 * Reads the compressed objects held in a PDF object stream. The constructor takes the object count
 * (key hash 14) and the base offset (key hash 111619316) from the dictionary, decodes the body
 * through getDecodedBytes, and then parses the header of integer pairs into offsets. readOffsets,
 * skipWhitespace and readInt share the cursor pos into data. For each pair, skipWhitespace passes
 * the object number and readInt takes the relative offset. getObject depends on that header having
 * been read.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectStream extends PdfStream
{
	private int objectCount = 0;
	private int firstOffset = -1;
	private int offsets[] = null;
	private int pos = 0;
	private byte[] data;

	ObjectStream(PdfStream stream)
	{
		super(stream);
		DictionaryEntry entry = stream.getFirstEntry();
		if (checksEnabled)
		{
			do
			{
				switch (entry.getKey().getHash())
				{
				case 14:
					objectCount = ((IntObject) entry.getValue()).getValue();
					if (checksEnabled)
					{
						firstOffset = ((IntObject) entry.getValue()).getValue();
					}
					break;
				case 111619316:
					firstOffset = ((IntObject) entry.getValue()).getValue();
					break;
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
		else if (entry != null)
		{
			do
			{
				switch (entry.getKey().getHash())
				{
				case 14:
					objectCount = ((IntObject) entry.getValue()).getValue();
					if (checksEnabled)
					{
						firstOffset = ((IntObject) entry.getValue()).getValue();
					}
					break;
				case 111619316:
					firstOffset = ((IntObject) entry.getValue()).getValue();
					break;
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
		// offsets is sized by the count entry, so if no entry with hash 14 is present the count
		// stays 0 and no header pairs are read.
		offsets = new int[objectCount];
		data = this.getDecodedBytes();
		readOffsets();
	}

	private int toUnsigned(byte b)
	{
		int c = b;
		// Maps a signed byte to 0..255, so -1 becomes 255.
		return c < 0 ? c + 256 : c;
	}

	private void readOffsets()
	{
		int count = 0;
		if (checksEnabled || count < offsets.length)
		{
			do
			{
				skipWhitespace();
				offsets[count] = readInt();
				++count;
			}
			while (count < offsets.length);
		}
	}

	private int readInt()
	{
		if (checksEnabled) ++pos;
		while (data[pos] == '0')
		{
			++pos;
		}
		int result = 0;
		while (data[pos] >= '0' && data[pos] <= '9')
		{
			// Builds the number one decimal digit at a time, so "215" gives (2*10+1)*10+5 = 215.
			result = result * 10 + toUnsigned(data[pos]) - 48;
			++pos;
		}
		// Skipping the trailing whitespace leaves pos on the next pair's object number.
		while (data[pos] <= 32)
		{
			++pos;
		}
		return result;
	}

	// skips the object number that precedes each offset and the whitespace after it
	private void skipWhitespace()
	{
		while (data[pos] >= '0')
		{
			++pos;
		}
		while (data[pos] <= 32)
		{
			++pos;
		}
	}

	PdfObject getObject(DocumentSource source, int index)
	{
		// index is a position in the header, not an object number, and offsets are relative to
		// firstOffset: with firstOffset 40 and offsets[2] = 15, parsing starts at byte 55.
		return PdfObject.read(source, data, firstOffset + offsets[index]);
	}

}
