/*
 * Writes the cross-reference section for objects before the first page, together with its trailer,
 * into a buffer of precomputed size padded with spaces. The subsection starts at 0 and has
 * firstPageNumber entries: the free entry in xrefEnd, then one 20-byte entry for each segment from
 * 0 up to the first-page index. The trailer carries /Size and /ID, and startxref points at the
 * hint stream's offset. getEnd returns the offset plus trailerLength, which is computed in the
 * constructor.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class MainTrailerWriter extends TokenWriter
{
	private Linearizer linearizer;

	private int offset = 0;

	void writeTo(OutputStream stream)
	{
		buffer = new byte[size];
		writeBytes(xrefKeyword);
		writeIntValue(firstPageNumber);
		writeBytes(xrefEnd);
		// With a first-page index of 0 the loop guard skips the segments, leaving only the free
		// entry.
		int i = 0;
		if (ObjectEntry.mode != 0 || i < linearizer.getFirstPageIndex())
		{
			do
			{
				writeInt(linearizer.getSegment(i).getOffset());
			}
			while (++i < linearizer.getFirstPageIndex());
		}
		writeBytes(endObjectPrefix);
		writeDictStart();
		writeName(sizeKey);
		writeSpace();
		writeIntValue(firstPageNumber);
		writeName(idToken);
		writeArrayStart();
		writeHexString(linearizer.getWriter().getIdBytes());
		writeHexString(linearizer.getWriter().getIdBytes());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(startxrefKeyword);
		// The startxref value is the hint stream's current offset; the constructor sized this
		// field from the offset's digits at construction time.
		writeIntValue(linearizer.getHintStream().getOffset());
		writeBytes(eofMarker);
		// the file length in the linearization dictionary counts the trailer's estimated size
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
			throw new GeneratorException(errorPrefix + oiex);
		}
	}

	private int firstPageNumber;

	private int size;

	private int trailerLength;

	MainTrailerWriter(Linearizer linearizer)
	{
		this.linearizer = linearizer;
		firstPageNumber = linearizer.getFirstPageIndex() + 1;
		// The entry count is written twice, in the subsection header and as /Size.
		size = decimalDigitCount(firstPageNumber) * 2;
		size += 44;
		// One 20-byte writeInt entry per counted object.
		size += firstPageNumber * 20;
		size += decimalDigitCount(linearizer.getHintStream().getOffset());
		size += 73;
		// 7 is the length of "xref\n0 ", so getEnd lands just past the count; for example,
		// first-page index 4 gives 1 + 7 = 8.
		trailerLength = decimalDigitCount(1+linearizer.getFirstPageIndex());
		trailerLength += 7;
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

	int getEnd()
	{
		return offset+trailerLength;
	}

	private static String errorPrefix = decodeChars(encodeChars(""));

	/**
	 * In-place XOR by index mod 5 with this class's constants, returning the interned string.
	 */
	private static String decodeChars(char[] chars)
	{
		int num = 0;
		char[] array = chars;
		for (int shc = array.length; shc > num; num++)
		{
			char c = array[num];
			switch (num % 5)
			{
			case 0:
				c = (char)(c ^ 0x59);
				break;
			case 1:
				c = (char)(c ^ 0x27);
				break;
			case 2:
				c = (char)(c ^ 0x77);
				break;
			case 3:
				c = (char)(c ^ 0x13);
				break;
			default:
				c = (char)(c ^ 0x52);
				break;
			}
			array[num] = c;
		}
		return new String(array).intern();
	}

	private static char[] encodeChars(String text)
	{
		char[] array = text.toCharArray();
		if (array.length == 1)
		{
			array[0] = (char)(array[0] ^ 0x52);
		}
		return array;
	}
}
