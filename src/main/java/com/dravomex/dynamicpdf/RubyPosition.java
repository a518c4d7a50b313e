package com.dravomex.dynamicpdf;

/**
* <p>
* Specifies the location of the ruby annotations, relative to the
* range text.
* </p>
**/

public class RubyPosition extends Enums
{

	/**
	* Display above the range text.
	**/
	public static final RubyPosition BEFORE = new RubyPosition(
		RubyPosition.VAR_BEFORE);

	/**
	* Display under the range text.
	**/
	public static final RubyPosition AFTER = new RubyPosition(
		RubyPosition.VAR_AFTER);

	/**
	* Display over and under the range text and expand the space
	* between lines to create a vertical space for the ruby
	* annotations.
	**/
	public static final RubyPosition WARICHU = new RubyPosition(
		RubyPosition.VAR_WARICHU);

	/**
	* Display over the range text and reduce the range text size,
	* if necessary, so that the range text and its annotation fit
	* within the space created for standard text lines.
	**/
	public static final RubyPosition INLINE = new RubyPosition(
		RubyPosition.VAR_INLINE);

	public static final int VAR_BEFORE = 0x0;
	public static final int VAR_AFTER = 0x1;
	public static final int VAR_WARICHU = 0x2;
	public static final int VAR_INLINE = 0x3;

	private static String[] names =
		{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};

	// Don't allow initialization outside of static initializers.
	private RubyPosition(int i)
	{
		super(i);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof RubyPosition
			&& ((RubyPosition)obj).getValue()
			== this.getValue());
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case RubyPosition.VAR_BEFORE:
				return names[3];
			case RubyPosition.VAR_AFTER:
				return names[2];
			case RubyPosition.VAR_WARICHU:
				return names[1];
			case RubyPosition.VAR_INLINE:
				return names[0];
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
						c ^= '#';
					}
					break;
				case 1:
					{
						c ^= 'M';
					}
					break;
				case 2:
					{
						c ^= 'o';
					}
					break;
				case 3:
					{
						c ^= 'P';
					}
					break;
				default:
					{
						c ^= 'm';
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
			rg[0] ^= 'm';
		}
		return rg;
	}
}
