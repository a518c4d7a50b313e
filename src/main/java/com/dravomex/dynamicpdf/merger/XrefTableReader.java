/*
 * Reads a classic PDF cross-reference table from a ByteSource, after skipping three bytes and
 * loading one look-ahead byte into current. readDigits, skipWhitespace and isDigit work on that
 * single look-ahead byte. readEntries reads a whole subsection of fixed-width entries into buffer
 * at once and parses it with pos and readOffset. Each in-use entry whose object is not yet
 * registered becomes a StreamPageReference at the parsed offset. readSubsection calls readEntries
 * again while the next byte is a digit, that is, while another subsection header follows.
 */
package com.dravomex.dynamicpdf.merger;

class XrefTableReader
{
	private byte[] buffer;
	private int pos = 0;
	private int current = 0;
	private boolean eof = false;
	private int startObjectNumber = -1;
	private ByteSource source;
	
	XrefTableReader(ByteSource source)
	{
		this.source = source;
		source.skip(3);
		current = source.read();
	}
	
	private int readOffset()
	{
		if (PdfObject.checksEnabled) pos++;
		// Leading zeros are skipped, so "0000012345" parses to 12345.
		while (buffer[pos] == '0')
		{
			pos++;
		}
		int offset = 0;
		while (toUnsigned(buffer[pos]) >= 48 && toUnsigned(buffer[pos]) <= 57)
		{
			offset = offset * 10 + toUnsigned(buffer[pos]) - 48;
			pos++;
		}
		return offset;
	}

	private int toUnsigned(byte b)
	{
		int c = b;
		return c < 0 ? c + 256 : c;
	}

	private int readDigits()
	{
		int digit = 0;
		// Bytes below 33 are skipped, but -1 (end of source) stops the scan. A number made only of
		// zeros, or no digits at all, returns 0.
		if (PdfObject.checksEnabled || current < 33 && current >= 0)
		{
			do
			{
				current = source.read();
			}
			while (current < 33 && current >= 0);
		}
		while (current == '0')
		{
			current = source.read();
		}
		while (current >= 48 && current <= 57)
		{
			digit = digit * 10 + current - 48;
			current = source.read();
		}
		return digit;
	}
	
	private void skipWhitespace()
	{
		// The test current > 0 makes the loop stop at end of source as well.
		while (current > 0 && current <= 32)
		{
			current = source.read();
		}
	}

	private boolean isDigit()
	{
		return current >= 48 && current <= 57;
	}

	void readSubsection(DocumentMerger merger)
	{
		readEntries(merger);
		if (PdfObject.checksEnabled)
		{
			readEntries(merger);
		}
		while (isDigit())
		{
			readEntries(merger);
		}
	}
	
	void readEntries(DocumentMerger merger)
	{
		boolean checks = PdfObject.checksEnabled;
		int objectNumber = readDigits();
		int count = readDigits();
		// end is one past the last object number, so the merger's capacity is raised before any
		// object is registered.
		int end = objectNumber + count;
		merger.ensureCapacity(end);
		// Each entry is expected to be 20 bytes: a ten-digit offset, a space, a five-digit
		// generation, a space, a type letter and a two-byte line end.
		buffer = new byte[count * 20];
		skipWhitespace();
		// skipWhitespace has already consumed the first byte of the first entry into current, so
		// the source steps back one byte before the bulk read.
		source.seek(source.getFilePointer() - 1);
		source.read(buffer, 0, buffer.length);
		pos = 0;
		// entries whose line ends in a single character are one byte short; they are counted to rewind the source afterwards
		int streamCount = 0;
		int offset2 = 0;
		int p = 18;
		int firstObjectNumber = objectNumber;
		if (checks || objectNumber < end)
		{
			do
			{
				if (merger.getIndirectObject(objectNumber) == null)
				{
					// Byte 17 of an entry holds the type letter, and 'n' marks an object in use.
					boolean inUse = buffer[pos + 17] == 'n';
					if (inUse)
					{
						int streamOffset = readOffset();
						merger.putCountedIfAbsent(
								new StreamPageReference(objectNumber, merger.getDocument(), streamOffset),
								objectNumber);
						// readOffset stops after the ten offset digits, and 9 more bytes reach the
						// first line-end byte. The check below then skips it if the entry has a
						// two-byte ending, so pos advances 19 or 20 bytes per entry.
						pos += 9;
						// When two consecutive in-use entries give the same offset, the earlier
						// object's offset is reset to 0.
						if (offset2 == streamOffset)
						{
							((StreamPageReference) merger.getIndirectObject(objectNumber - 1)).setOffset(0);
						}
						offset2 = streamOffset;
					}
					if (!inUse || checks)
					{
						pos += 19;
						if (checks)
						{
							pos += 19;
						}
					}
				}
				else
				{
					pos += 19;
				}
				if (buffer[pos] < 48)
				{
					++pos;
				}
				// p follows byte 18 of each entry. A '\n' there means a 19-byte entry, so the next
				// entry starts one byte sooner.
				if (buffer[p] == '\n')
				{
					++streamCount;
					p += 19;
					if (checks)
					{
						p += 20;
					}
				}
				else
				{
					p += 20;
				}
				++objectNumber;
			}
			while (objectNumber < end);
		}
		if (streamCount > 0)
		{
			// The bulk read assumed 20 bytes per entry, so each 19-byte entry means one byte was
			// read too far, and the source is moved back by that count.
			source.seek(source.getFilePointer() - streamCount);
		}
		// Reloading the look-ahead and skipping whitespace lets isDigit see whether another
		// subsection header follows.
		current = source.read();
		skipWhitespace();
		// Records the first object number of the most recently read subsection.
		startObjectNumber = firstObjectNumber;
	}

	boolean isEof()
	{
		return eof;
	}

	int getStartObjectNumber()
	{
		return startObjectNumber;
	}
}
