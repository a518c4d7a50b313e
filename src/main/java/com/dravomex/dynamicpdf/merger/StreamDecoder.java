package com.dravomex.dynamicpdf.merger;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the data of a cross-reference stream and enters its entries into
 * the cross-reference table. Subclasses undo the filter and predictor.
 */
abstract class StreamDecoder
{
	private byte[] data;
	private int offset;
	private int length;
	private int size;
	private PdfArray index;
	private PdfArray widths;

	/**
	 * @param data the bytes holding the stream data
	 * @param offset the offset of the stream data
	 * @param length the length of the stream data
	 * @param size the Size entry: highest object number plus one
	 * @param index the Index entry, or null for [0 Size]
	 * @param widths the W entry: the byte widths of the three fields
	 */
	StreamDecoder(byte[] data, int offset, int length, int size, PdfArray index, PdfArray widths)
	{
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.size = size;
		this.index = index;
		this.widths = widths;
	}

	/**
	 * Gets the entries as rows of {@link #getRowLength()} bytes.
	 */
	abstract byte[] getRows();

	byte[] getRawData()
	{
		byte[] raw = new byte[length];
		System.arraycopy(data, offset, raw, 0, length);
		return raw;
	}

	byte[] inflate()
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data, offset, length);
		byte[] buffer = new byte[Math.max(64, length * 4)];
		int total = 0;
		try
		{
			while (!inflater.finished())
			{
				if (total == buffer.length)
				{
					byte[] grown = new byte[buffer.length * 2];
					System.arraycopy(buffer, 0, grown, 0, total);
					buffer = grown;
				}
				int n = inflater.inflate(buffer, total, buffer.length - total);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					break;
				}
				total += n;
			}
		}
		catch (DataFormatException e)
		{
			throw new MergerException(e.getMessage());
		}
		finally
		{
			inflater.end();
		}
		byte[] result = new byte[total];
		System.arraycopy(buffer, 0, result, 0, total);
		return result;
	}

	int getRowLength()
	{
		int rowLength = 0;
		for (int i = 0; i < widths.size(); i++)
		{
			rowLength += ((IntObject) widths.get(i)).intValue();
		}
		return rowLength;
	}

	private int readField(byte[] rows, int pos, int width)
	{
		int value = 0;
		for (int i = 0; i < width; i++)
		{
			value = (value << 8) | (rows[pos + i] & 0xff);
		}
		return value;
	}

	void decode(DocumentMerger merger)
	{
		byte[] rows = getRows();
		int w0 = ((IntObject) widths.get(0)).intValue();
		int w1 = ((IntObject) widths.get(1)).intValue();
		int w2 = ((IntObject) widths.get(2)).intValue();
		int rowLength = w0 + w1 + w2;
		int subsections = index == null ? 1 : index.size() / 2;
		int highest = size;
		for (int s = 0; s < subsections; s++)
		{
			if (index != null)
			{
				int end = ((IntObject) index.get(2 * s)).intValue() + ((IntObject) index.get(2 * s + 1)).intValue();
				highest = Math.max(highest, end);
			}
		}
		merger.ensureCapacity(highest);
		int pos = 0;
		for (int s = 0; s < subsections; s++)
		{
			int first = index == null ? 0 : ((IntObject) index.get(2 * s)).intValue();
			int count = index == null ? size : ((IntObject) index.get(2 * s + 1)).intValue();
			for (int objectNumber = first; objectNumber < first + count && pos + rowLength <= rows.length; objectNumber++)
			{
				// a missing type field means type 1
				int type = w0 == 0 ? 1 : readField(rows, pos, w0);
				int field2 = readField(rows, pos + w0, w1);
				int field3 = readField(rows, pos + w0 + w1, w2);
				pos += rowLength;
				if (type == 1)
				{
					merger.putCountedIfAbsent(new StreamPageReference(objectNumber, merger.getDocument(), field2),
							objectNumber);
				}
				else if (type == 2)
				{
					merger.putIfAbsent(new IndirectObject(objectNumber, merger.getDocument(), field2, field3),
							objectNumber);
				}
			}
		}
	}
}
