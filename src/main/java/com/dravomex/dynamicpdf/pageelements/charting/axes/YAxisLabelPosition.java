/*
 * Models the five y-axis label positions (LEFT_OF_PLOTAREA 0 through AUTOMATIC 4) as Enums
 * singletons with matching public VAR_ ints. YAxisLabel.drawLabel compares getValue() of these to
 * choose its x calculation, and it replaces AUTOMATIC on the axis with LEFT_OF_YAXIS or
 * RIGHT_OF_YAXIS. Names come from a table built once in a static block through toKeyChars and
 * decode.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisLabelPosition extends Enums
{
	private YAxisLabelPosition(int value)
	{
		super(value);
	}
	public boolean equals(Object value)
	{
		// Equality depends only on the wrapped int; null and other types give false.
		if(value instanceof YAxisLabelPosition)
		{
			return ((YAxisLabelPosition)value).getValue() == this.getValue();
		}
		return false;
	}
	public String getName()
	{
		// The table order is permuted against the values: 0→names[2], 1→names[4], 2→names[1],
		// 3→names[3], 4→names[0]. Any other int returns its decimal text.
		switch (this.getValue())
		{
			case 0:
				return YAxisLabelPosition.names[2];
			case 1:
				return YAxisLabelPosition.names[4];
			case 2:
				return YAxisLabelPosition.names[1];
			case 3:
				return YAxisLabelPosition.names[3];
			case 4:
				return YAxisLabelPosition.names[0];
		}
		return String.valueOf(this.getValue());
	}
	public String toString()
	{
		return this.getName();
	}
	public static final YAxisLabelPosition LEFT_OF_PLOTAREA;
	public static final YAxisLabelPosition RIGHT_OF_PLOTAREA;
	public static final YAxisLabelPosition LEFT_OF_YAXIS;
	public static final YAxisLabelPosition RIGHT_OF_YAXIS;
	public static final YAxisLabelPosition AUTOMATIC;
	static
	{
		LEFT_OF_PLOTAREA = new YAxisLabelPosition(0);
		RIGHT_OF_PLOTAREA = new YAxisLabelPosition(1);
		LEFT_OF_YAXIS = new YAxisLabelPosition(2);
		RIGHT_OF_YAXIS = new YAxisLabelPosition(3);
		AUTOMATIC = new YAxisLabelPosition(4);
	}
	private static String[] names;
	static
	{
		// Filled during class initialization, after the constants exist, so getName can use it
		// from outside the class.
		names = new String[] { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };
	}
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	public static final int VAR_LEFT_OF_YAXIS = 2;
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	public static final int VAR_AUTOMATIC = 4;






	// Reverses the XOR obfuscation of a stored name using a five-value key
	private static String decode(final char[] chars)
	{
		final int length = chars.length;
		int i = 0;
		// Each char is XORed in place with a key picked by position modulo 5 (64, 102, 115, 106,
		// 90), so positions 0 and 5 share a key. The result is interned.
		while (length > i)
		{
			final char current = chars[i];
			final byte slot = (byte)(i % 5);
			int key;
			if (slot != 0)
			{
				if (slot != 1)
				{
					if (slot != 2)
					{
						if (slot != 3)
						{
							key = 90;
						}
						else
						{
							key = 106;
						}
					}
					else
					{
						key = 115;
					}
				}
				else
				{
					key = 102;
				}
			}
			else
			{
				key = 64;
			}
			chars[i] = (char)(current ^ key);
			++i;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(final String value)
	{
		final char[] array = value.toCharArray();
		// The extra XOR applies only to single-character input; other lengths pass through
		// unchanged.
		if (array.length == 1)
		{
			array[0] ^= 'Z';
		}
		return array;
	}
}
