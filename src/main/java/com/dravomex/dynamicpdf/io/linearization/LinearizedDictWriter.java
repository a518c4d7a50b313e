/*
 * Writes the linearization parameter dictionary object into a buffer of precomputed size, padded
 * with spaces so its length stays fixed once real values are filled in. Values come from the
 * Linearizer: the file length (/L), the reference of the page offset table's first entry (/O), the
 * main offset (/E), the page count (/N), the trailer end (/T), and an /H array holding the main
 * xref offset and length. The constructor computes the size before these values are final, and
 * getOffset reports a fixed position of 15.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class LinearizedDictWriter extends TokenWriter
{
	private Linearizer document;

	private int objectNumber;

	private ObjectEntry firstEntry;

	private int pageCount;

	private int lengthDigits;

	private int size;

	void writeTo(OutputStream stream)
	{
		buffer = new byte[size];
		writeRef(objectNumber);
		writeSpace();
		writeDictStart();
		writeName(linearizedKey);
		writeSpace();
		// Version value written as the single digit 1.
		buffer[position++] = 1 + (byte)'0';
		writeNameSlash((byte)'L');
		writeSpace();
		writeIntValue(document.getFileLength());
		writeNameSlash((byte)'O');
		writeSpace();
		// writeReference puts bytes at the given position but does not advance it, so position is
		// moved forward by the reference length here.
		firstEntry.writeReference(buffer, position);
		position += firstEntry.getReferenceLength();
		writeNameSlash((byte)'E');
		writeSpace();
		writeIntValue(document.getMainOffset());
		writeNameSlash((byte)'N');
		writeSpace();
		writeIntValue(pageCount);
		writeNameSlash((byte)'T');
		writeSpace();
		writeIntValue(document.getTrailer().getEnd());
		writeNameSlash((byte)'H');
		writeSpace();
		writeArrayStart();
		writeSpace();
		writeIntValue(document.getMainXref().getOffset());
		writeSpace();
		writeIntValue(document.getMainXref().getLength());
		writeArrayEnd();
		writeDictEnd();
		// hintRef closes the object with "\nendobj\n".
		writeHintRef();
		if (ObjectEntry.mode != 0)
		{
			writeSpace();
		}
		// Fills with spaces so that the trailing newline leaves position equal to size.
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

	LinearizedDictWriter(Linearizer document, int objectNumber)
	{
		this.document = document;
		firstEntry = document.getWriter().getPageOffsets().getFirstItem().getEntry();
		this.objectNumber = objectNumber;
		pageCount = document.getWriter().getDocument().getPages().size();
		// One digit more than the total length needs, to cover values that grow while offsets
		// settle.
		lengthDigits = decimalDigitCount(document.getWriter().getTotalLength()) + 1;
		size = decimalDigitCount(objectNumber);
		size += 10;
		// Five integers are budgeted at lengthDigits each: /L, /E, /T and the two /H values.
		size += (lengthDigits * 5);
		size += firstEntry.getReferenceLength();
		size += decimalDigitCount(pageCount);	
		// Fixed bytes for keys, delimiters, " 0 obj" and endobj.
		size += 43;
	}

	int getSize()
	{
		return size;
	}

	/**
	 * Constant header length; getOffset returns it, so this object is always placed at 15.
	 */
	int getHeaderLength()
	{
		return 15;
	}

	int getOffset()
	{
		return getHeaderLength();
	}

	private static String errorPrefix = decodeChars(encodeChars(""));

	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
			case 0:
				c = (char)(c ^ 104);
				break;
			case 1:
				c = (char)(c ^ 107);
				break;
			case 2:
				c = (char)(c ^ 39);
				break;
			case 3:
				c = (char)(c ^ 114);
				break;
			default:
				c = (char)(c ^ 117);
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String text)
	{
		char[] chars = text.toCharArray();
		char[] array = chars;
		if (array.length == 1)
		{
			array[0] = (char)(array[0] ^ 'u');
		}
		return array;
	}
}
