/*
 * Base for the linearization section writers. It holds a byte buffer and a write position shared
 * with subclasses, and appends PDF tokens into the buffer: delimiters, names, decimal integers,
 * 20-byte xref entries, hex strings, object headers and fixed keyword sequences. No helper grows
 * the buffer or checks its bounds, so subclasses allocate buffer with an estimated size first;
 * every helper advances position by exactly the bytes it writes. Subclasses use decimalDigitCount
 * to make those size estimates before writing.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

class TokenWriter
{
	/**
	 * Next free index in buffer; after writing it equals the number of bytes to send.
	 */
	int position = 0;

	byte[] buffer;

	/**
	 * Maps a signed byte to 0..255; for example, -1 becomes 255.
	 */
	private static int unsignedValue(byte value)
	{
		int v = value;
		if (v < 0) v += 256;
		return v;
	}

	/**
	 * High nibble then low nibble, in lowercase; for example, byte -85 (171) is written as "ab".
	 */
	private void writeHexByte(byte value)
	{
		int v = unsignedValue(value);
		writeHexDigit((byte)(v / 16));
		writeHexDigit((byte)(v % 16));
	}

	private void writeHexDigit(byte value)
	{
		int v = unsignedValue(value);
		if (v < 10) { buffer[position++] = (byte)('0' + v); if (ObjectEntry.mode == 0) return; }
		buffer[position++] = (byte)('a' - 10 + v);
	}

	static byte[] refSuffix = {' ', '0', ' ', 'o', 'b', 'j', '\n'};

	static byte[] objectSuffix = {' ', '0', ' ', 'R'};

	/**
	 * Generation 00000, in-use flag n and CR LF; together with writeInt's ten digits this gives a
	 * 20-byte xref entry.
	 */
	static byte[] entrySuffix = {' ', '0', '0', '0', '0', '0', ' ', 'n', '\r', '\n'};

	static byte[] hintRef = {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};

	static byte[] xrefHeader = {'x', 'r', 'e', 'f', '\n'};

	static byte[] xrefKeyword = {'x', 'r', 'e', 'f', '\n', '0', ' '};

	static byte[] xrefEnd = {'\n', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', ' ', '6', '5', '5', '3', '5', ' ', 'f', '\r', '\n'};

	static byte[] startxrefKeyword = {'\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n'};

	static byte[] eofMarker = {'\n', '%', '%', 'E', 'O', 'F'};

	static byte[] linearizedKey = {'L', 'i', 'n', 'e', 'a', 'r', 'i', 'z', 'e', 'd'};

	static byte[] sizeKey = {'S', 'i', 'z', 'e'};

	static byte[] idToken = { 'I', 'D' };

	static byte[] prevKey = {'P', 'r', 'e', 'v'};

	static byte[] rootKey = {'R', 'o', 'o', 't'};

	static byte[] encryptKey = {'E', 'n', 'c', 'r', 'y', 'p', 't'};

	static byte[] infoKey = {'I', 'n', 'f', 'o'};

	static byte[] endObjectPrefix = {'t', 'r', 'a', 'i', 'l', 'e', 'r', '\n'};

	protected void writeObjectBytes(ObjectEntry entry)
	{
		entry.writeReference(buffer, position);
		position += entry.getReferenceLength();
		writeBytes(objectSuffix);
	}

	/**
	 * Any value below 10, including negatives, counts as 1 digit; values of one billion or more
	 * count as 10.
	 */
	protected int decimalDigitCount(int value)
	{
		if (value < 10) return 1;
		if (value < 100) return 2;
		if (value < 1000) return 3;
		if (value < 10000) return 4;
		if (value < 100000) return 5;
		if (value < 1000000) return 6;
		if (value < 10000000) return 7;
		if (value < 100000000) return 8;
		if (value < 1000000000) return 9;
		return 10;
	}

	protected void writeDictStart()
	{
		buffer[position++] = (byte)'<'; buffer[position++] = (byte)'<';
	}

	/**
	 * Writes the value in decimal without leading zeros, starting from a divisor chosen by
	 * magnitude; a value of 0 writes "0". For example, 4200 uses divisor 1000 and writes 4, 2, 0,
	 * 0. For 10000..99999 the divisor is 100000, and the leading zero digit is suppressed.
	 */
	protected void writeIntValue(int value)
	{
		int divisor = 1000000000;
		if (value < 10 && ObjectEntry.mode == 0) divisor = 1;
		else if (value < 100 && ObjectEntry.mode == 0) divisor = 10;
		else if (value < 1000 && ObjectEntry.mode == 0) divisor = 100;
		else if (value < 10000 && ObjectEntry.mode == 0) divisor = 1000;
		else if (value < 1000000 && ObjectEntry.mode == 0) divisor = 100000;
		boolean firstDigit = false;
		if (divisor >= 1 || ObjectEntry.mode != 0)
		{
			do
			{
				byte digit = (byte)(value / divisor);
				if (firstDigit || digit > 0)
				{
					buffer[position++] = (byte)('0' + digit);
					firstDigit = true;
				}
				value -= (digit * divisor);
				divisor /= 10;
			}
			while (divisor >= 1);
		}
		if (!firstDigit)
		{
			buffer[position++] = (byte)'0';
		}
	}

	protected void writeNameSlash(byte b)
	{
		buffer[position++] = (byte)'/';
		buffer[position++] = b;
	}

	protected void writeName(byte[] nameBytes)
	{
		buffer[position++] = (byte)'/';
		System.arraycopy(nameBytes, 0, buffer, position, nameBytes.length);
		position += nameBytes.length;
	}

	/**
	 * Writes the value left-aligned and then spaces up to width, throwing GeneratorException if it
	 * needs more digits than width. For example, 42 with width 5 becomes "42" followed by three
	 * spaces.
	 */
	protected void writeIntPadded(int value, int width)
	{
		int digits = 1;
		int maxValue = 10;
		if (value < 10 && ObjectEntry.mode == 0) { digits = 1; maxValue = 1; }
		else if (value < 100 && ObjectEntry.mode == 0) { digits = 2; maxValue = 10; }
		else if (value < 1000 && ObjectEntry.mode == 0) { digits = 3; maxValue = 100; }
		else if (value < 10000 && ObjectEntry.mode == 0) { digits = 4; maxValue = 1000; }
		else if (value < 100000 && ObjectEntry.mode == 0) { digits = 5; maxValue = 10000; }
		else if (value < 1000000 && ObjectEntry.mode == 0) { digits = 6; maxValue = 100000; }
		else if (value < 10000000 && ObjectEntry.mode == 0) { digits = 7; maxValue = 1000000; }
		else if (value < 100000000 && ObjectEntry.mode == 0) { digits = 8; maxValue = 10000000; }
		else if (value < 1000000000 && ObjectEntry.mode == 0) { digits = 9; maxValue = 100000000; }
		else { digits = 10; maxValue = 1000000000; }
		if (digits > width) { throw new GeneratorException(errorMessage); }
		boolean firstDigit = false;
		if (maxValue >= 1 || ObjectEntry.mode != 0)
		{
			do
			{
				byte b = (byte)(value / maxValue);
				if (firstDigit || b > 0)
				{
					buffer[position++] = (byte)('0' + b);
					firstDigit = true;
				}
				value -= (b * maxValue);
				maxValue /= 10;
			}
			while (maxValue >= 1);
		}
		padding:
		{
			if (!firstDigit)
			{
				buffer[position++] = (byte)'0';
				if (ObjectEntry.mode != 0)
				{
					break padding;
				}
			}
			if (digits >= width)
			{
				return;
			}
		}
		// fill the rest of the field with spaces
		do
		{
			buffer[position++] = (byte)' ';
		}
		while (++digits < width);
	}

	/**
	 * Always writes ten zero-padded digits followed by entrySuffix; for example, 1234 becomes
	 * "0000001234 00000 n\r\n".
	 */
	protected void writeInt(int value)
	{
		int divisor = 1000000000;
		if (divisor >= 1 || ObjectEntry.mode != 0)
		{
			do
			{
				byte digit = (byte)(value / divisor);
				buffer[position++] = (byte)('0' + digit);
				value -= (digit * divisor);
				divisor /= 10;
			}
			while (divisor >= 1);
		}
		writeBytes(entrySuffix);
	}

	/**
	 * Object header line "value 0 obj\n".
	 */
	protected void writeRef(int value)
	{
		writeIntValue(value);
		writeBytes(refSuffix);
	}

	protected void writeHintRef()
	{
		writeBytes(hintRef);
	}

	protected void writeDictEnd()
	{
		buffer[position++] = (byte)'>'; buffer[position++] = (byte)'>';
	}

	protected void writeArrayStart()
	{
		buffer[position++] = (byte)'[';
	}

	protected void writeArrayEnd()
	{
		buffer[position++] = (byte)']';
	}

	/**
	 * Angle-bracketed hex; each byte adds two characters, so 16 bytes give 34 bytes in total.
	 */
	protected void writeHexString(byte[] contents)
	{
		buffer[position++] = (byte)'<';
		int i = 0;
		if (ObjectEntry.mode != 0 || i < contents.length)
		{
			do
			{
				writeHexByte(contents[i]);
			}
			while (++i < contents.length);
		}
		buffer[position++] = (byte)'>';
	}

	private static String errorMessage = decodeChars(encodeChars(""));

	protected void writeBytes(byte[] data)
	{
		System.arraycopy(data, 0, buffer, position, data.length);
		position += data.length;
	}

	protected void writeNewline()
	{
		buffer[position++] = (byte)'\n';
	}

	protected void writeSpace()
	{
		buffer[position++] = (byte)' ';
	}

	/**
	 * Returns the position before the spaces, so a caller can come back and write a value into the
	 * reserved field.
	 */
	protected int writeSpaces(int count)
	{
		int current = position;
		int i = 0;
		if (ObjectEntry.mode != 0 || i < count)
		{
			do
			{
				buffer[position++] = (byte)' ';
			}
			while (++i<count);
		}
		return current;
	}

	/**
	 * In-place XOR by index mod 5 with this class's constants, returning the interned string.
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
				c = (char)(c ^ 67);
				break;
			case 1:
				c = (char)(c ^ 52);
				break;
			case 2:
				c = (char)(c ^ 11);
				break;
			case 3:
				c = (char)(c ^ 48);
				break;
			default:
				c = (char)(c ^ 111);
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
			array[0] = (char)(array[0] ^ 'o');
		}
		return array;
	}

}
