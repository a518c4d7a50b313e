/*
 * Builds two lookup strings once at class load and exposes them through getters, alongside three
 * cluster tables of int codewords and fixed integer constants in the 900s. getClusterCodeword
 * picks a table by row number and returns the entry as a String.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class Pdf417Codewords
{
	/**
	 * Each string passes through toCharArray and then decodeChars during class initialisation, so
	 * the getters return interned results.
	 */
	private static String[] lookupStrings = {decodeChars(toCharArray("")),
		decodeChars(toCharArray(""))};
	static final int[] clusterZero = {};
	static final int[] clusterOne = {};
	static final int[] clusterTwo = {};

	static String getSecondLookupString()
	{
		return lookupStrings[1];
	}

	static String getClusterCodeword(int i, int j)
	{
		// For positive j the selector cycles 0, 3, 6: j=1 and j=4 pick clusterZero, j=2
		// clusterOne, j=3 clusterTwo. For j of zero or below, Java's remainder is negative (j=0
		// gives -3), no case matches and null is returned; an out-of-range i throws
		// ArrayIndexOutOfBoundsException.
		switch(((j - 1) % 3) * 3)
		{
			case 0:
				return String.valueOf(clusterZero[i]);

			case 3:
				return String.valueOf(clusterOne[i]);

			case 6:
				return String.valueOf(clusterTwo[i]);
		}
		return null;
	}

	static String getFirstLookupString()
	{
		return lookupStrings[0];
	}

	static String getEmptyString()
	{
		return "";
	}

	static int getTextLatch()
	{
		return 900;
	}

	static int getByteLatch()
	{
		return 901;
	}

	static int getMacroLatch()
	{
		return 924;
	}

	static int getNumericLatch()
	{
		return 902;
	}

	static int getByteShift()
	{
		return 913;
	}

	// XORs each character with a key that cycles every five positions
	private static String decodeChars(char ach[])
	{
		int i = 0;
		// Rewrites the caller's array in place before the string is built.
		for(int k = ach.length; k > i; i++)
		{
			char c = ach[i];
			char c1;
			switch(i % 5)
			{
				case 0: // '\0'
					c1 = '\017';
					break;

				case 1: // '\001'
					c1 = 'E';
					break;

				case 2: // '\002'
					c1 = '\u0079';
					break;

				case 3: // '\003'
					c1 = '\033';
					break;

				case 4: // '\004'
					c1 = 'P';
					break;

				// i is never negative, so i % 5 always matches a case above and this branch is not
				// taken.
				default:
					continue;
			}
			ach[i] = (char)(c ^ c1);
		}

		String s = new String(ach);
		return s.intern();
	}

	private static char[] toCharArray(String s)
	{
		char ac[] = s.toCharArray();
		// Only a one-character input is XORed here; longer arrays pass through unchanged.
		if(ac.length == 1)
			ac[0] = (char)(ac[0] ^ 'P');
		return ac;
	}

}
