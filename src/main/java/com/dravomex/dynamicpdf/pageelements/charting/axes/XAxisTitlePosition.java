/*
 * Defines a fixed set of five x-axis title positions as singleton instances of an Enums subclass,
 * each wrapping an int from 0 to 4 that matches the public VAR_ constants, so callers can test
 * either the object or its int. Equality compares only the wrapped ints. getName and toString turn
 * the int into text through a name table that a static block builds once by passing each stored
 * string through toKeyChars and then decode.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public final class XAxisTitlePosition extends Enums
{
	private XAxisTitlePosition(int value)
	{
		super(value);
	}
	/**
	 * Gives true only for another XAxisTitlePosition wrapping the same int; any other type, and
	 * null (instanceof is false for null), gives false.
	 */
	public boolean equals(Object value)
	{
		if(value instanceof XAxisTitlePosition)
		{
			return ((XAxisTitlePosition)value).getValue() == this.getValue();
		}
		return false;
	}
	public String getName()
	{
		// The table is read in a permuted order rather than by value: for example AUTOMATIC (4)
		// reads names[0] and BELOW_PLOTAREA (0) reads names[1]; an int outside 0..4 falls back to
		// its decimal text.
		switch (this.getValue())
		{
			case 0:
				return XAxisTitlePosition.names[1];
			case 1:
				return XAxisTitlePosition.names[3];
			case 2:
				return XAxisTitlePosition.names[2];
			case 3:
				return XAxisTitlePosition.names[4];
			case 4:
				return XAxisTitlePosition.names[0];
		}
		return String.valueOf(this.getValue());
	}
	public String toString()
	{
		return this.getName();
	}
	public static final XAxisTitlePosition BELOW_PLOTAREA;
	public static final XAxisTitlePosition ABOVE_PLOTAREA;
	public static final XAxisTitlePosition BELOW_XAXIS;
	public static final XAxisTitlePosition ABOVE_XAXIS;
	public static final XAxisTitlePosition AUTOMATIC;
	static
	{
		BELOW_PLOTAREA = new XAxisTitlePosition(0);
		ABOVE_PLOTAREA = new XAxisTitlePosition(1);
		BELOW_XAXIS = new XAxisTitlePosition(2);
		ABOVE_XAXIS = new XAxisTitlePosition(3);
		AUTOMATIC = new XAxisTitlePosition(4);
	}
	/**
	 * Static blocks run in textual order, so this table is filled during class initialization,
	 * after the constants are created and before any outside caller can reach getName.
	 */
	private static String[] names;
	static
	{
		XAxisTitlePosition.names = new String[] { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };
	}
	public static final int VAR_BELOW_PLOTAREA = 0;
	public static final int VAR_ABOVE_PLOTAREA = 1;
	public static final int VAR_BELOW_XAXIS = 2;
	public static final int VAR_ABOVE_XAXIS = 3;
	public static final int VAR_AUTOMATIC = 4;






	// Reverses the XOR obfuscation of a stored name using a five-value key
	private static String decode(final char[] chars)
	{
		final int length = chars.length;
		int i = 0;
		// The chars array is changed in place, and the key is chosen by position modulo 5, so the
		// key sequence repeats every five characters: positions 0 and 5 both use 33, and positions
		// 1 and 6 both use 63.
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
							key = 35;
						}
					}
					else
					{
						key = 100;
					}
				}
				else
				{
					key = 63;
				}
			}
			else
			{
				key = 33;
			}
			chars[i] = (char)(current ^ key);
			++i;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	private static char[] toKeyChars(final String value)
	{
		final char[] array = value.toCharArray();
		// Only a one-character input gets this extra XOR before decode; strings of any other
		// length reach decode unchanged.
		if (array.length == 1)
		{
			array[0] ^= 'D';
		}
		return array;
	}
}
