/*
 * Decodes one compressed TIFF strip into a byte array capped at the expected length. It inflates
 * when the first two bytes form a valid zlib header and uses LZW otherwise. Both decoders fill the
 * shared data array and advance length, stopping once the array is full. The constructor then
 * trims the array to what was decoded, so getData and getLength agree.
 */
package com.dravomex.dynamicpdf.io.compression;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the compressed data of a TIFF strip: deflated data (it begins with a zlib
 * header) or LZW data (codes of 9 to 12 bits, most significant bit first, 256 clears
 * the table and 257 ends the data).
 */
public class Decompressor
{
	private static final int CLEAR = 256;

	private static final int END = 257;

	private byte[] data;

	private int length;

	/**
	 * Decodes the data of one strip; at most expectedLength bytes are kept.
	 */
	public Decompressor(byte[] compressed, int expectedLength)
	{
		// A negative expected length gives an empty array, so neither decoder writes anything.
		this.data = new byte[Math.max(expectedLength, 0)];
		this.length = 0;
		if (isZlib(compressed))
		{
			inflate(compressed);
		}
		else
		{
			decode(compressed);
		}
		// Short output, from truncated or early-ended data, is trimmed so the array holds exactly
		// length bytes.
		if (this.length < this.data.length)
		{
			byte[] trimmed = new byte[this.length];
			System.arraycopy(this.data, 0, trimmed, 0, this.length);
			this.data = trimmed;
		}
	}

	private static boolean isZlib(byte[] compressed)
	{
		// A low nibble of 8 marks the deflate method, and the big-endian header must be a multiple
		// of 31; for example, 0x78 0x9C gives 30876 = 31 × 996.
		return compressed.length >= 2 && (compressed[0] & 0x0F) == 8
				&& (((compressed[0] & 0xFF) << 8) | (compressed[1] & 0xFF)) % 31 == 0;
	}

	private void inflate(byte[] compressed)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(compressed);
		try
		{
			while (this.length < this.data.length && !inflater.finished())
			{
				int count = inflater.inflate(this.data, this.length, this.data.length - this.length);
				// A zero count while the inflater wants input or a dictionary means the data ran
				// out; breaking avoids looping forever and keeps what was decoded.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					break;
				}
				this.length += count;
			}
		}
		catch (DataFormatException e)
		{
			throw new GeneratorException("Invalid deflated TIFF strip: " + e.getMessage());
		}
		finally
		{
			// Frees the inflater's native memory on every path, including the exception.
			inflater.end();
		}
	}

	private void decode(byte[] compressed)
	{
		// Codes 256 and 257 are reserved, so new entries start at 258, and the 12-bit width caps
		// the table at 4096 entries.
		byte[][] table = new byte[4096][];
		for (int i = 0; i < 256; i++)
		{
			table[i] = new byte[] { (byte) i };
		}
		int next = 258;
		int codeWidth = 9;
		byte[] previous = null;
		long bitBuffer = 0;
		int bitCount = 0;
		int position = 0;
		while (this.length < this.data.length)
		{
			while (bitCount < codeWidth && position < compressed.length)
			{
				// Bytes are shifted in most significant bit first; each code is taken from the top
				// of the unread bits, and the mask drops older bits.
				bitBuffer = (bitBuffer << 8) | (compressed[position++] & 0xFF);
				bitCount += 8;
			}
			if (bitCount < codeWidth)
			{
				// Running out of bits without an end code simply ends decoding with what was
				// produced.
				break;
			}
			int code = (int) ((bitBuffer >> (bitCount - codeWidth)) & ((1 << codeWidth) - 1));
			bitCount -= codeWidth;
			if (code == END)
			{
				break;
			}
			if (code == CLEAR)
			{
				next = 258;
				codeWidth = 9;
				previous = null;
				continue;
			}
			byte[] entry;
			if (code < next && table[code] != null)
			{
				entry = table[code];
			}
			else if (code == next && previous != null)
			{
				// A code equal to the next free slot is the entry being defined now: the previous
				// string plus its own first byte.
				entry = new byte[previous.length + 1];
				System.arraycopy(previous, 0, entry, 0, previous.length);
				entry[previous.length] = previous[0];
			}
			else
			{
				// Any other code is out of range, so decoding stops instead of throwing.
				break;
			}
			append(entry);
			// Every code after the first since a clear adds the previous string plus the current
			// entry's first byte; after 4096 entries the table stops growing.
			if (previous != null && next < 4096)
			{
				byte[] added = new byte[previous.length + 1];
				System.arraycopy(previous, 0, added, 0, previous.length);
				added[previous.length] = entry[0];
				table[next++] = added;
			}
			previous = entry;
			// the code width grows one code early, as TIFF writers do
			if (next + 1 >= (1 << codeWidth) && codeWidth < 12)
			{
				// At width 9, the switch happens once next reaches 511, so code 511 is already
				// read with 10 bits.
				codeWidth++;
			}
		}
	}

	private void append(byte[] entry)
	{
		// Output beyond the expected length is dropped.
		int count = Math.min(entry.length, this.data.length - this.length);
		System.arraycopy(entry, 0, this.data, this.length, count);
		this.length += count;
	}

	/**
	 * Gets the decoded bytes.
	 */
	public byte[] getData()
	{
		return this.data;
	}

	/**
	 * Gets the number of decoded bytes.
	 */
	public int getLength()
	{
		return this.length;
	}
}
