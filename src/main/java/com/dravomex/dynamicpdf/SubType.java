/*
 * Defines a closed set of artifact subtypes as four singleton instances, each passing an integer
 * code to the Enums base through a private constructor. getName turns a code into text by picking
 * an entry of the names table, built once at class load by running each literal through toChars
 * and then decode. toString returns that name, and equality compares only the codes.
 */
package com.dravomex.dynamicpdf;

/**
* <p>
* Specifies the subtype of an artifact.
* </p>
**/

public final class SubType extends Enums
{

	/**
	* Header artifact.
	**/
	public static final SubType HEADER = new SubType(
		SubType.VAR_HEADER);

	/**
	* Footer artifact.
	**/
	public static final SubType FOOTER = new SubType(
		SubType.VAR_FOOTER);

	/**
	* Watermark artifact.
	**/
	public static final SubType WATERMARK = new SubType(
		SubType.VAR_WATERMARK);

	/**
	* No subtype.
	**/
	public static final SubType NONE = new SubType(
		SubType.VAR_NONE);

	public static final int VAR_HEADER = 0x0;
	public static final int VAR_FOOTER = 0x1;
	public static final int VAR_WATERMARK = 0x2;
	public static final int VAR_NONE = 0x3;

	/**
	 * Initialized after the four instances above, but getName reads it only when called, so those
	 * instances still get their names.
	 */
	private static String[] names =
		{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};

	// Don't allow initialization outside of static initializers.
	private SubType(int i)
	{
		super(i);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof SubType
			&& ((SubType)obj).getValue()
			== this.getValue());
	}

	@Override
	public String getName()
	{
		// Codes map to table entries out of order: HEADER (0) reads names[2] and FOOTER (1) reads
		// names[0]. A code outside 0..3 would come back as its decimal text, such as "7".
		switch (this.getValue())
		{
			case SubType.VAR_HEADER:
				return names[2];
			case SubType.VAR_FOOTER:
				return names[0];
			case SubType.VAR_WATERMARK:
				return names[1];
			case SubType.VAR_NONE:
				return names[3];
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
		// Each character is XORed with a key picked by its position modulo 5, so index 5 reuses
		// the index-0 key.
		for (int i = 0, length = rg.length; length > i; i++)
		{
			char c = rg[i];
			switch (i % 5)
			{
				case 0:
					{
						c ^= 'R';
					}
					break;
				case 1:
					{
						c ^= 'r';
					}
					break;
				case 2:
					{
						c ^= '\u0014';
					}
					break;
				case 3:
					{
						c ^= '5';
					}
					break;
				default:
					{
						c ^= '&';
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
		if (rg.length == 1)
		{
			rg[0] ^= '&';
		}
		return rg;
	}
}
