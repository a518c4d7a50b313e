/*
 * Builds the first-page cross-reference section and its trailer in a byte buffer whose size is
 * fixed in the constructor, then writes that buffer to a stream. The size is estimated before real
 * offsets are known, from the Linearizer's object count, the entries' reference lengths and the
 * digit count of the writer's total length. writeTo fills in the real offsets and pads with spaces
 * up to that size, so the section has the length the rest of the layout was computed with. Offsets
 * come from the Linearizer's first-page xref, its segments from the first-page index on, and its
 * main xref.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class FirstPageXrefWriter extends TokenWriter
{
	/**
	 * Source of the index, object count, segment and xref offsets, the entries and the ID bytes.
	 */
	private Linearizer linearizer;

	/**
	 * Stored by setOffset and returned by getOffset; writeTo does not read it.
	 */
	private int offset = 0;

	void writeTo(OutputStream stream)
	{
		int mode = ObjectEntry.mode;
		// All later writes advance position into this array without bounds checks, so the
		// constructor's size estimate must cover everything written here.
		buffer = new byte[size];
		writeBytes(xrefHeader);
		// Subsection header "first count": the first object number is the first-page index plus
		// one, and the count is hintCount.
		writeIntValue(firstPageNumber);
		writeSpace();
		writeIntValue(hintCount);
		writeNewline();
		// writeInt emits ten zero-padded digits plus the 10-byte entrySuffix, which makes each
		// entry 20 bytes and matches hintCount * 20 in the constructor. For example, with 10
		// objects and first-page index 4 this writes 1 + 6 segment entries (i = 4..9) + 1 main
		// xref entry, which equals hintCount = 10 - 5 + 3 = 8.
		writeInt(linearizer.getFirstPageXref().getOffset());
		int i = linearizer.getFirstPageIndex();
		if (mode != 0)
		{
			Resource.counter++;
		}
		if (mode != 0 || i < linearizer.getObjectCount())
		{
			do
			{
				writeInt(linearizer.getSegment(i).getOffset());
			}
			while (++i < linearizer.getObjectCount());
		}
		writeInt(linearizer.getMainXref().getOffset());
		writeBytes(endObjectPrefix);
		writeDictStart();
		writeName(sizeKey);
		writeSpace();
		// /Size is the object count plus 3, the same entryCount the constructor used when sizing.
		writeIntValue(linearizer.getObjectCount() + 3);
		writeName(prevKey);
		writeSpace();
		writeIntValue(linearizer.getTrailer().getOffset());
		writeName(rootKey);
		writeSpace();
		// writeObjectBytes copies the entry's reference bytes and then appends " 0 R".
		writeObjectBytes(objectEntry);
		writeName(infoKey);
		writeSpace();
		writeObjectBytes(rootEntry);
		// The constructor adds the reference length plus 13 bytes for this optional Encrypt entry
		// in exactly this case.
		if (null != optionalEntry)
		{
			writeName(encryptKey);
			writeSpace();
			writeObjectBytes(optionalEntry);
		}
		writeName(idToken); 
		writeArrayStart();
		// The ID array holds the same writer ID bytes twice, each as a hex string.
		writeHexString(linearizer.getWriter().getIdBytes());
		writeHexString(linearizer.getWriter().getIdBytes());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(startxrefKeyword);
		buffer[position++] = (byte)'0';
		writeBytes(eofMarker);
		if (mode != 0)
		{
			writeSpace();
		}
		// Pads with spaces so that, after the final newline, position equals size; no padding is
		// added once position has reached size - 1.
		while (position < size - 1)
		{
			writeSpace();
		}
		writeNewline();
		try
		{
			stream.write(buffer, 0, position);
		}
		catch (IOException oiex)
		{
			// The IOException is wrapped in a GeneratorException whose message starts with
			// errorPrefix.
			throw new GeneratorException(errorPrefix + oiex);
		}
	}

	private ObjectEntry objectEntry;

	private ObjectEntry rootEntry;

	private ObjectEntry optionalEntry;

	private int firstPageNumber;

	private int hintCount;

	private int lengthDigits;

	private int size;

	FirstPageXrefWriter(Linearizer linearizer)
	{
		this.linearizer = linearizer;
		objectEntry = linearizer.getWriter().getObjectEntry();
		rootEntry = linearizer.getWriter().getRootEntry();
		optionalEntry = linearizer.getWriter().getOptionalEntry();
		// One-based number of the first-page object; both the header and hintCount use it.
		firstPageNumber = linearizer.getFirstPageIndex()+1;
		// Number of xref entries in this section: one for the first-page xref, one per segment
		// from the first-page index on, and one for the main xref.
		hintCount = linearizer.getObjectCount() - firstPageNumber + 3;
		int headerSize = decimalDigitCount(firstPageNumber);
		headerSize += decimalDigitCount(hintCount);	
		int entryCount = linearizer.getObjectCount() + 3;
		headerSize += hintCount * 20;
		headerSize += decimalDigitCount(entryCount);
		// One digit more than the total length needs, which leaves room for offsets that grow
		// while the layout is being computed.
		lengthDigits = decimalDigitCount(linearizer.getWriter().getTotalLength()) + 1;
		// Each reference is budgeted at its length plus 4 bytes for " 0 R".
		headerSize += (lengthDigits + (objectEntry.getReferenceLength() + 4) + (rootEntry.getReferenceLength() + 4));
		if (null != (this.optionalEntry))
			headerSize += (optionalEntry.getReferenceLength()+13);
		// Fixed bytes for the keywords, keys, delimiters and the ID brackets.
		headerSize += 136;
		size = headerSize;
	}

	int getOffset()
	{
		return offset;
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	int getSize()
	{
		return size;
	}

	private static String errorPrefix = decodeChars(encodeChars(""));

	/**
	 * XORs each char in place with one of five constants, chosen by index mod 5, and returns the
	 * interned result.
	 */
	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
			case 0:
				c = (char)(c ^ 31);
				break;
			case 1:
				c = (char)(c ^ 38);
				break;
			case 2:
				c = (char)(c ^ 74);
				break;
			case 3:
				c = (char)(c ^ 94);
				break;
			default:
				c = (char)(c ^ 106);
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	/**
	 * Converts text to a char array, XORing the only char when the array has exactly one element.
	 */
	private static char[] encodeChars(String text)
	{
		char[] chars = text.toCharArray();
		char[] array = chars;
		if (array.length == 1)
		{
			array[0] = (char)(array[0] ^ 'j');
		}
		return array;
	}
}
