/*
 * Models the three y-axis anchor kinds (LEFT 0, RIGHT 1, FLOATING 2) as Enums singletons with
 * matching public VAR_ ints. YAxisLabel reads getValue() from these to choose label x positions,
 * and it also compares them by identity, which works because the private constructor allows only
 * these three instances. Names come from a table built once in a static block through toKeyChars
 * and decode.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisAnchorType extends Enums
{
	private YAxisAnchorType(int value)
	{
		super(value);
	}
	public boolean equals(Object value)
	{
		// Equality depends only on the wrapped int; values of other types and null give false.
		if(value instanceof YAxisAnchorType)
		{
			return ((YAxisAnchorType)value).getValue() == this.getValue();
		}
		return false;
	}
	public String getName()
	{
		// The if-chain reads the table in reverse order of value (0 reads names[2], 1 reads
		// names[1], 2 reads names[0]); any other int returns its decimal text.
		int val = this.getValue();
		if(val==0)
		return names[2];
		
		if(val==1)
		return names[1];
		
		if(val==2)
		return names[0];
		return String.valueOf(this.getValue());
	}
	public String toString()
	{
		return this.getName();
	}
	public static final YAxisAnchorType LEFT;
	public static final YAxisAnchorType RIGHT;
	public static final YAxisAnchorType FLOATING;
	static
	{
		LEFT = new YAxisAnchorType(0);
		RIGHT = new YAxisAnchorType(1);
		FLOATING = new YAxisAnchorType(2);
	}
	private static String[] names;
	static
	{
		names = new String[] { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };
	}
	public static final int VAR_LEFT = 0;
	public static final int VAR_RIGHT = 1;
	public static final int VAR_FLOATING = 2;



	// Reverses the XOR obfuscation of a stored name using a five-value key
	private static String decode(final char[] chars)
	{
		final int length = chars.length;
		int i = 0;
		// Like the other enum files, each char is XORed in place with a key chosen by position
		// modulo 5, cycling through 75, 67, 51, 16, 89. The result is interned.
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
							key = 89;
						}
						else
						{
							key = 16;
						}
					}
					else
					{
						key = 51;
					}
				}
				else
				{
					key = 67;
				}
			}
			else
			{
				key = 75;
			}
			chars[i] = (char)(current ^ key);
			++i;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(final String value)
	{
		final char[] array = value.toCharArray();
		// A single-character input is XORed once more before decode; other lengths pass through
		// unchanged.
		if (array.length == 1)
		{
			array[0] ^= 'Y';
		}
		return array;
	}
}
