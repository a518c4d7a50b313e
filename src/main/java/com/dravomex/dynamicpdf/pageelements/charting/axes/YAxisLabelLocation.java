/*
 * Models five y-axis label locations (values 0 to 4) as Enums singletons, each with a matching
 * package-private VAR_ int. Equality compares only the wrapped ints. getName and toString return
 * entries of a name table that a static block builds once through toKeyChars and decode.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisLabelLocation extends Enums
{
	private YAxisLabelLocation(int value)
	{
		super(value);
	}
	public boolean equals(Object value)
	{
		// Only another YAxisLabelLocation with the same int is equal; null and other types give
		// false.
		if(value instanceof YAxisLabelLocation)
		{
			return ((YAxisLabelLocation)value).getValue() == this.getValue();
		}
		return false;
	}
	public String getName()
	{
		// The table order is permuted against the values: 0→names[4], 1→names[2], 2→names[0],
		// 3→names[3], 4→names[1]. Other ints return their decimal text.
		switch (this.getValue())
		{
			case 0:
				return YAxisLabelLocation.names[4];
			case 1:
				return YAxisLabelLocation.names[2];
			case 2:
				return YAxisLabelLocation.names[0];
			case 3:
				return YAxisLabelLocation.names[3];
			case 4:
				return YAxisLabelLocation.names[1];
		}
		return String.valueOf(this.getValue());
	}
	public String toString()
	{
		return this.getName();
	}
	public static final YAxisLabelLocation LEFT_OF_PLOTAREA;
	public static final YAxisLabelLocation RIGHT_OF_PLOTAREA;
	public static final YAxisLabelLocation LEFT_OF_YAXIS;
	public static final YAxisLabelLocation RIGHT_OF_YAXIS;
	public static final YAxisLabelLocation AUTOMATIC;
	static
	{
		LEFT_OF_PLOTAREA = new YAxisLabelLocation(0);
		RIGHT_OF_PLOTAREA = new YAxisLabelLocation(1);
		LEFT_OF_YAXIS = new YAxisLabelLocation(2);
		RIGHT_OF_YAXIS = new YAxisLabelLocation(3);
		AUTOMATIC = new YAxisLabelLocation(4);
	}
	private static String[] names;
	static
	{
		// Runs after the constants' static block because static initializers execute in textual
		// order.
		names = new String[] { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };
	}
	/**
	 * These ints have package access, so only code in this package can switch on them.
	 */
	static final int VAR_LEFT_OF_PLOTAREA = 0;
	static final int VAR_RIGHT_OF_PLOTAREA = 1;
	static final int VAR_LEFT_OF_YAXIS = 2;
	static final int VAR_RIGHT_OF_YAXIS = 3;
	static final int VAR_AUTOMATIC = 4;
	// Reverses the XOR obfuscation of a stored name using a five-value key
	private static String decode(final char[] chars)
	{
		final int length = chars.length;
		int i = 0;
		// Each char is replaced in place by XOR with a key that cycles every five positions
		// through 38, 48, 1, 22, 68. The result is interned.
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
							key = 68;
						}
						else
						{
							key = 22;
						}
					}
					else
					{
						key = 1;
					}
				}
				else
				{
					key = 48;
				}
			}
			else
			{
				key = 38;
			}
			chars[i] = (char)(current ^ key);
			++i;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(final String value)
	{
		final char[] array = value.toCharArray();
		// Only one-character input gets the extra XOR; other lengths go to decode as they are.
		if (array.length == 1)
		{
			array[0] ^= 'D';
		}
		return array;
	}
}
