package com.dravomex.dynamicpdf;

/**
* <p>
* Specifies the scope of an attribute.
* </p>
**/

public class Scope extends Enums
{

	/**
	* Attribute applies to entries in a row, but not in the columns
	* in the row.
	**/
	public static final Scope ROW = new Scope(Scope.VAR_ROW);

	/**
	* Attribute applies to entries in a column, but not in the rows
	* in the column.
	**/
	public static final Scope COLUMN = new Scope(Scope.VAR_COLUMN);

	/**
	* Attribute applies to entries in a row and to entries in a
	* column.
	**/
	public static final Scope BOTH = new Scope(Scope.VAR_BOTH);

	public static final int VAR_ROW = 0x0;
	public static final int VAR_COLUMN = 0x1;
	public static final int VAR_BOTH = 0x2;

	private static String[] names =
		{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};

	// Don't allow initialization outside of static initializers.
	private Scope(int i)
	{
		super(i);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof Scope
			&& ((Scope)obj).getValue()
			== this.getValue());
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case Scope.VAR_ROW:
				return names[1];
			case Scope.VAR_COLUMN:
				return names[0];
			case Scope.VAR_BOTH:
				return names[2];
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
						c ^= 25;
					}
					break;
				case 1:
					{
						c ^= 17;
					}
					break;
				case 2:
					{
						c ^= 64;
					}
					break;
				case 3:
					{
						c ^= 8;
					}
					break;
				default:
					{
						c ^= 73;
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
			rg[0] ^= 'I';
		}
		return rg;
	}
}
