/*
 * Parses a signed integer or real number from the bytes of a source PDF, keeping both its float
 * value and its whole part, and writes the number back as its original bytes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A number (integer or real) read from a source PDF.
 */
public class IntObject extends PdfObject
{
	private float value;
	private int whole;
	private int numberEnd;

	IntObject(byte[] data, int offset)
	{
		super(data);
		int pos = offset;
		boolean negative = false;
		if (data[pos] == '-' || data[pos] == '+')
		{
			negative = data[pos] == '-';
			++pos;
		}
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9')
		{
			whole = whole * 10 + (data[pos] - '0');
			++pos;
		}
		float number = whole;
		// Each fraction digit adds digit times scale; for "-3.25" whole is 3, number becomes 3 +
		// 0.2 + 0.05 = 3.25, and both are then negated.
		if (pos < data.length && data[pos] == '.')
		{
			++pos;
			float scale = 0.1f;
			while (pos < data.length && data[pos] >= '0' && data[pos] <= '9')
			{
				number += (data[pos] - '0') * scale;
				scale /= 10;
				++pos;
			}
		}
		value = negative ? -number : number;
		whole = negative ? -whole : whole;
		numberEnd = pos;
		setOffsets(offset, skipWhiteSpace(pos));
	}

	public int intValue()
	{
		return whole;
	}

	public int getIntValue()
	{
		return whole;
	}

	public int getValue()
	{
		return whole;
	}

	public float getFloatValue()
	{
		return value;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		// Writes only the number's own bytes, leaving out the trailing whitespace that setOffsets
		// skips past.
		writer.writeNumber(getData(), getStart(), numberEnd - getStart());
	}
}
