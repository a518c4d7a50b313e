/*
 * Defines five text alignment choices as singleton instances wrapping the integer codes 1 through
 * 5, created only by the private constructor. getName maps a code to an entry of the names table,
 * built once at class load by passing each literal through toChars and decode. toString returns
 * the same name, and two instances are equal when their codes match.
 */
package com.dravomex.dynamicpdf;

/**
* <p>
* Specifies the alignment of text within a text area.
* </p>
**/

public final class TextAlign extends Enums
{

	/**
	* Left aligned text.
	**/
	public static final TextAlign LEFT = new TextAlign(
		TextAlign.VAR_LEFT);

	/**
	* Centered text.
	**/
	public static final TextAlign CENTER = new TextAlign(
		TextAlign.VAR_CENTER);

	/**
	* Right aligned text.
	**/
	public static final TextAlign RIGHT = new TextAlign(
		TextAlign.VAR_RIGHT);

	/**
	* Justified text.
	**/
	public static final TextAlign JUSTIFY = new TextAlign(
		TextAlign.VAR_JUSTIFY);

	/**
	* Fully Justified text.
	**/
	public static final TextAlign FULL_JUSTIFY = new TextAlign(
		TextAlign.VAR_FULL_JUSTIFY);

	/**
	 * Codes start at 1, not 0, so a code of 0 has no case in getName and would come back as the
	 * text "0".
	 */
	public static final int VAR_LEFT = 0x1;
	public static final int VAR_CENTER = 0x2;
	public static final int VAR_RIGHT = 0x3;
	public static final int VAR_JUSTIFY = 0x4;
	public static final int VAR_FULL_JUSTIFY = 0x5;

	private static String[] names =
		{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};

	// Don't allow initialization outside of static initializers.
	private TextAlign(int i)
	{
		super(i);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof TextAlign
			&& ((TextAlign)obj).getValue()
			== this.getValue());
	}

	@Override
	public String getName()
	{
		// Codes map to table entries out of order: LEFT (1) uses names[2], CENTER (2) uses
		// names[4] and RIGHT (3) uses names[0].
		switch (this.getValue())
		{
			case TextAlign.VAR_LEFT:
				return names[2];
			case TextAlign.VAR_CENTER:
				return names[4];
			case TextAlign.VAR_RIGHT:
				return names[0];
			case TextAlign.VAR_JUSTIFY:
				return names[3];
			case TextAlign.VAR_FULL_JUSTIFY:
				return names[1];
			default:
				return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}

	private static String decode(char[] rg)
	{
		String s = null;
		for (int i = 0, length = rg.length; length > i; i++)
		{
			char c = rg[i];
			switch (i % 5)
			{
				case 0:
					{
						c ^= '7';
					}
					break;
				case 1:
					{
						c ^= 'J';
					}
					break;
				case 2:
					{
						c ^= '0';
					}
					break;
				case 3:
					{
						c ^= '.';
					}
					break;
				default:
					{
						c ^= 16;
					}
					break;
			}
			rg[i] = c;
		}
		s = new String(rg);
		return s.intern();
	}

	private static char[] toChars(String s)
	{
		char[] rg = s.toCharArray();
		// A one-character literal is XORed here with decode's position-4 key, then again in decode
		// with its position-0 key.
		if (rg.length == 1)
		{
			rg[0] ^= 16;
		}
		return rg;
	}
}
