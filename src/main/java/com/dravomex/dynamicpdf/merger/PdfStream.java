/*
 * Adds handling of a stream body to a parsed dictionary. The constructor resolves the length entry
 * (key hash 211216860) and places dataStart just after the line end that follows the stream
 * keyword. It places dataEnd after the closing keyword, and it falls back to findEndstream when
 * the declared length does not fit the buffer. getDecodedBytes reads the filter entry and undoes
 * an ASCII85 layer, a Flate layer, or both in that order. decodeAscii85, decodeGroup, writeValue
 * and writeZeroGroup share an input cursor and an output cursor. draw writes the dictionary and
 * the raw bytes, and adds its own length key when lengthEntry is null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanBox;
import com.dravomex.dynamicpdf.Cursor2;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PdfStream extends PdfDictionary
{
	private DictionaryEntry lengthEntry;
	private int length;
	private int dataStart;
	private int dataEnd;

	/**
	 * names[0] is the key written by draw, and names[2] and names[1] frame the exception message
	 * in findEndstream.
	 */
	private static String[] names = {decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars(""))};
	
	PdfStream(PdfDictionary baseDict, MergeContext ctx)
	{
		super(baseDict);
		DictionaryEntry entry = baseDict.getFirstEntry();
		if (checksEnabled)
		{
			do
			{
				if (entry.getKey().getHash() == 211216860)
				{
					lengthEntry = entry;
					// resolveObject lets the length be given as an indirect reference.
					length = ((IntObject) entry.getValue().resolveObject(ctx)).getValue();
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
		else if (entry != null)
		{
			do
			{
				if (entry.getKey().getHash() == 211216860)
				{
					lengthEntry = entry;
					length = ((IntObject) entry.getValue().resolveObject(ctx)).getValue();
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
		// The base dictionary ends on the 's' of the stream keyword, so adding 5 reaches its last
		// letter. The loop then stops on the first LF or CR after it.
		int p = baseDict.getEndOffset() + 5 + (checksEnabled ? 1 : 0);
		while (getData()[p] != 10)
		{
			if (getData()[p] == 13) break;
			++p;
		}
		++p;
		// A CR LF pair counts as one line end, so for "stream\r\n" dataStart falls on the byte
		// after the LF.
		if (getData()[p] == 10 && getData()[p - 1] == 13)
		{
			++p;
		}
		dataStart = p;
		int pos = p + length;
		// A negative length or one that reaches the buffer end cannot be trusted, so the end is
		// found by scanning for the closing keyword instead.
		if (length < 0 || length >= getData().length - p)
		{
			pos = (checksEnabled ? 1 : 0) + findEndstream();
		}
		// Moves forward to the last letter of the closing keyword and past it, so dataEnd lands on
		// the token after the stream once whitespace is skipped.
		while (getData()[pos] != 'm')
		{
			++pos;
		}
		++pos;
		dataEnd = skipTrailingWhiteSpace(pos);
		if (getSource().isBuffered())
		{
			getSource().registerData(getData(), dataStart, length);
		}
	}

	PdfStream(PdfStream stream)
	{
		super(stream);
		dataStart = stream.dataStart;
		length = stream.length;
		dataEnd = stream.dataEnd;
	}

	private void detectFilters(PdfObject obj, BooleanBox flate, BooleanBox ascii)
	{
		int i = 0;
		if (obj instanceof PdfArray)
		{
			PdfArray arr = (PdfArray) obj;
			if (checksEnabled || i < arr.size())
			{
				do
				{
					// In an array of filter names each item is checked, and the flags are only
					// ever set to true, so the order of filters does not matter here.
					int hash = ((NameObject) arr.getItem(i)).getHash();
					if (hash == 35923684)
					{
						flate.value = true;
						if (checksEnabled)
						{
							ascii.value = true;
						}
					}
					else if (hash == 966427151)
					{
						ascii.value = true;
					}
				}
				while (++i < arr.size());
			}
		}
		else
		{
			NameObject filter = (NameObject) obj;
			flate.value = filter.getHash() == 35923684;
			// i is still 0 here, so ascii is true only for hash 966427151.
			ascii.value = filter.getHash() == 966427151 ? true : i != 0;
		}
	}

	private void writeValue(byte[] data, Cursor2 pos, int value, final int digits)
	{
		// pad the missing digits of a short final group
		if (digits == 1)
		{
			value += 85 * 85 * 85;
		}
		if (digits == 2)
		{
			value += 85 * 85;
		}
		if (digits == 3)
		{
			value += 85;
		}
		// digits is the number of output bytes, one fewer than the characters read. Bytes go out
		// from the most significant down, so a final group of three characters yields only the top
		// two bytes.
		data[pos.value++] = (byte) ((0xff000000 & value) >> 24);
		if (digits == 1) return;
		data[pos.value++] = (byte) ((0x00ff0000 & value) >> 16);
		if (digits == 2) return;
		data[pos.value++] = (byte) ((0x0000ff00 & value) >> 8);
		if (digits == 3) return;
		data[pos.value++] = (byte) (0xff & value);
	}
	
	private void writeZeroGroup(byte[] data, Cursor2 pos, Cursor2 wpos)
	{
		// A 'z' character stands for four zero bytes, and the input cursor moves past it and any
		// whitespace.
		data[wpos.value++] = 0;
		data[wpos.value++] = 0;
		data[wpos.value++] = 0;
		data[wpos.value++] = 0;
		pos.value++;
		pos.value = skipSpaces(pos.value);
	}

	private boolean decodeGroup(byte[] data, Cursor2 pos, Cursor2 wpos)
	{
		int value = 0;
		// Each character minus 33 is a base-85 digit, weighted from 85^4 down. Whitespace between
		// characters is skipped. A full group can exceed Integer.MAX_VALUE and wrap negative, but
		// the masks in writeValue still extract the correct low 32 bits. For example, "!!!!!"
		// gives 0 and so four zero bytes.
		value += (toUnsigned(getData()[pos.value++]) - 33) * 85 * 85 * 85 * 85;
		pos.value = skipSpaces(pos.value);
		value += (toUnsigned(getData()[pos.value++]) - 33) * 85 * 85 * 85;
		pos.value = skipSpaces(pos.value);
		// A '~' after two, three or four characters ends a partial final group. The method returns
		// false so the caller stops, while a full five-character group returns true.
		if (getData()[pos.value] == '~')
		{
			writeValue(data, wpos, value, 1);
		}
		else
		{
			value += (toUnsigned(getData()[pos.value++]) - 33) * 85 * 85;
			pos.value = skipSpaces(pos.value);
			if (getData()[pos.value] == '~')
			{
				writeValue(data, wpos, value, 2);
			}
			else
			{
				value += (toUnsigned(getData()[pos.value++]) - 33) * 85;
				pos.value = skipSpaces(pos.value);
				if (getData()[pos.value] == '~')
				{
					writeValue(data, wpos, value, 3);
				}
				else
				{
					value += toUnsigned(getData()[pos.value++]) - 33;
					writeValue(data, wpos, value, 4);
					pos.value = skipSpaces(pos.value);
					return true;
				}
			}
		}
		pos.value = skipSpaces(pos.value);
		return false;
	}

	private int skipSpaces(int pos)
	{
		// Every byte value from 0 to 32 is treated as whitespace.
		while (toUnsigned(getData()[pos]) <= 32)
		{
			++pos;
		}
		return pos;
	}

	private int toUnsigned(byte b)
	{
		int c = b;
		return c < 0 ? c + 256 : c;
	}

	private int findEndstream()
	{
		// Scans backward from the last byte of the buffer, so it finds the last occurrence of
		// "endstream" above dataStart. It matches the keyword from its final 'm' back to its 'e'.
		int p = getData().length - 1;
		if (checksEnabled || p > dataStart)
		{
			do
			{
				if (getData()[p] == 'm' && getData()[p - 1] == 'a'
						&& getData()[p - 2] == 'e' && getData()[p - 3] == 'r'
						&& getData()[p - 4] == 't' && getData()[p - 5] == 's'
						&& getData()[p - 6] == 'd' && getData()[p - 7] == 'n'
						&& getData()[p - 8] == 'e')
				{
					// Steps back to the keyword's 'e', and one more byte if an LF precedes it. The
					// length then becomes the distance from dataStart to that point.
					p -= 8;
					if (super.getData()[p - 1] == 10)
					{
						--p;
					}
					length = p - dataStart;
					// Once the length has been measured, the original entry is unflagged and
					// dropped, so draw writes names[0] with the computed length.
					lengthEntry.setFlagged(false);
					this.lengthEntry = null;
					return p;
				}
			}
			while (--p > dataStart);
		}
		throw new MergerException(names[2] + length + names[1]);
	}
	
	private int computeDataStart()
	{
		if (dataStart == -1)
		{
			int pos = getEndOffset();
			if (getData()[pos] != 's') return -1;
			pos += 5;
			// Requires room for the body plus nine bytes after it, and an 'm' five bytes past the
			// 's'. When either check fails it returns -1. Otherwise the body starts after the
			// first LF.
			if (getData().length < length + pos + 9
					|| getData()[pos] != 'm')
			{
				return -1;
			}
			byte b;
			do
			{
				b = getData()[pos];
				++pos;
			}
			while (b != 10);
			dataStart = pos;
		}
		return dataStart;
	}

	private static String decrypt(char[] chars)
	{
		char d, e;
		int c;
		// XORs each char with one of five constants chosen by i % 5 and interns the result.
		for (int i = 0, len = chars.length; len > i; i++)
		{
			e = chars[i];
			c = i % 5;
			d = (char) (e ^ (c != 0 ? c != 1 ? c != 2 ? c != 3 ? 90 : 69 : 40 : 27 : 74));
			chars[i] = d;
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] b = s.toCharArray();
		// A one-character string is XORed with 90 here, before decrypt applies its own key.
		if (b.length == 1)
		{
			b[0] = (char) (b[0] ^ 90);
		}
		return b;
	}

	@Override
	public int getEndOffset()
	{
		// For a stream the end offset covers the body and the closing keyword, not just the
		// dictionary.
		return dataEnd;
	}
	
	byte[] decodeAscii85(final int off)
	{
		// length*4 covers the worst case, where every input byte is a 'z' expanding to four bytes,
		// and 4 is added as a margin. The result is trimmed to wpos afterwards.
		byte[] b = new byte[length * 4 + 4];
		Cursor2 pos = new Cursor2(skipSpaces(off));
		Cursor2 wpos = new Cursor2(0);
		if (checksEnabled || getData()[pos.value] != '~')
		{
			do
			{
				// With checks off, continue goes straight to the loop test, so a 'z' is not passed
				// to decodeGroup.
				if (getData()[pos.value] == 'z')
				{
					writeZeroGroup(b, pos, wpos);
					if (!checksEnabled)
					{
						continue;
					}
				}
				if (!decodeGroup(b, pos, wpos))
				{
					break;
				}
			}
			while (getData()[pos.value] != '~');
		}
		byte[] result = new byte[wpos.value];
		System.arraycopy(b, 0, result, 0, wpos.value);
		return result;
	}
	
	@Override
	public void draw(DocumentWriter writer)
	{
		if (this.isValid())
		{
			writer.writeDictionaryOpen();
			drawEntries(writer);
			if (lengthEntry == null)
			{
				writer.writeName(names[0]);
				writer.writeNumber(length);
			}
			writer.writeDictionaryClose();
			writer.writeStream(this.getData(), dataStart, length);
		}
	}
	
	public byte[] getDecodedBytes()
	{
		BooleanBox flateDecodeRequired = new BooleanBox(false);
		BooleanBox asciiDecodeRequired = new BooleanBox(false);
		DictionaryEntry entry = getFirstEntry();
		if (checksEnabled || entry != null)
		{
			do
			{
				if (entry.getKey().getHash() == 111594775)
				{
					detectFilters(entry.getValue(), flateDecodeRequired, asciiDecodeRequired);
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
		dataStart = computeDataStart();
		// An empty body returns an empty array before any filter runs.
		if (length == 0) return new byte[0];
		byte[] decodedDataAscii85 = null;
		if (asciiDecodeRequired.value)
		{
			decodedDataAscii85 = decodeAscii85(dataStart);
			if (!flateDecodeRequired.value)
			{
				return decodedDataAscii85;
			}
		}
		byte[] decodedDataResult;
		byte[] result = decodedDataAscii85;
		int actualDecodedLength;
		List<byte[]> decodedBuffers;
		int outLen;
		if (flateDecodeRequired.value)
		{
			// The first output buffer is four times the input length. If inflate fills it exactly,
			// more buffers of the same size are filled until one comes back short. For example,
			// with length 100, an output of 950 bytes becomes two full 400-byte chunks plus 150
			// bytes, joined into a 950-byte array.
			outLen = length * 4;
			result = new byte[outLen];
			Inflater decompresser = new Inflater();
			if (asciiDecodeRequired.value)
			{
				decompresser.setInput(decodedDataAscii85, 0, decodedDataAscii85.length);
				if (checksEnabled)
				{
					decompresser.setInput(getData(), dataStart, length);
				}
			}
			else
			{
				decompresser.setInput(getData(), dataStart, length);
			}
			try
			{
				actualDecodedLength = decompresser.inflate(result);
			}
			catch (DataFormatException e)
			{
				// A DataFormatException is printed and treated as no output, so the result holds
				// only the bytes inflated before the failure.
				e.printStackTrace(System.err);
				actualDecodedLength = 0;
			}
			if (actualDecodedLength == outLen)
			{
				// the output filled the buffer; keep inflating into further buffers of the same size
				decodedBuffers = new ArrayList<byte[]>(4);
				if (checksEnabled || actualDecodedLength >= result.length)
				{
					do
					{
						decodedBuffers.add(result);
						result = new byte[result.length];
						try
						{
							actualDecodedLength = decompresser.inflate(result);
						}
						catch (DataFormatException e)
						{
							e.printStackTrace(System.err);
							actualDecodedLength = 0;
						}
					}
					while (actualDecodedLength >= result.length);
				}
				decodedDataResult = new byte[decodedBuffers.size() * result.length
						+ actualDecodedLength];
				int i = 0;
				if (checksEnabled || i < decodedBuffers.size())
				{
					do
					{
						System.arraycopy(decodedBuffers.get(i), 0, decodedDataResult,
								result.length * i, result.length);
						++i;
					}
					while (i < decodedBuffers.size());
				}
				System.arraycopy(result, 0, decodedDataResult, i * result.length, actualDecodedLength);
				if (checksEnabled)
				{
					decodedDataResult = new byte[actualDecodedLength];
					System.arraycopy(result, 0, decodedDataResult, 0, actualDecodedLength);
				}
				result = decodedDataResult;
			}
			else
			{
				decodedDataResult = new byte[actualDecodedLength];
				System.arraycopy(result, 0, decodedDataResult, 0, actualDecodedLength);
				result = decodedDataResult;
			}
		}
		if (!flateDecodeRequired.value & !asciiDecodeRequired.value)
		{
			decodedDataResult = new byte[length];
			System.arraycopy(getData(), dataStart, decodedDataResult, 0, length);
			result = decodedDataResult;
		}
		return result;
	}
	
}
