/*
 * Defines ten fixed error-correction values, LEVEL0 through LEVEL8 plus AUTO, each wrapping an int
 * code from 0 to 9 that the Enums base class holds. The static initializer builds a ten-slot name
 * table by passing each literal through toXorChars and then decryptString. getName and toString
 * read that table, while equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class ErrorCorrection extends Enums {
	private static final int levelCode0;

	private static final int levelCode1;

	private static final int levelCode2;

	private static final int levelCode3;

	private static final int levelCode4;

	private static final int levelCode5;

	private static final int levelCode6;

	private static final int levelCode7;

	private static final int levelCode8;

	private static final int levelCode9;

	private static String[] levelNames;

	public static final ErrorCorrection LEVEL0;

	public static final ErrorCorrection LEVEL1;

	public static final ErrorCorrection LEVEL2;

	public static final ErrorCorrection LEVEL3;

	public static final ErrorCorrection LEVEL4;

	public static final ErrorCorrection LEVEL5;

	public static final ErrorCorrection LEVEL6;

	public static final ErrorCorrection LEVEL7;

	public static final ErrorCorrection LEVEL8;

	public static final ErrorCorrection AUTO;

	/**
	 * Package-private, so code outside this package can only use the constants below.
	 */
	ErrorCorrection(int value) {
		super(value);
	};

	/**
	 * Rewrites buf in place, XORing each char with one of five keys picked by its index mod 5, so
	 * index 7 uses 0x5a; interning lets equal names share one String.
	 */
	private static final String decryptString(final char[] buf) {
		final int count = buf.length;
		for (int i = 0; count > i; i++) {
			final char encryptedChar = buf[i];
			int xorKey;
			switch (i % 5) {
			case 0:
				xorKey = 0x45;
				break;
			case 1:
				xorKey = 0x67;
				break;
			case 2:
				xorKey = 0x5a;
				break;
			case 3:
				xorKey = 0x6d;
				break;
			default:
				xorKey = 0x22;
				break;
			}
			buf[i] = (char) (encryptedChar ^ xorKey);
		}
		return new String(buf).intern();
	}

	/**
	 * A one-char input is XORed with '"' here, then XORed again by decryptString with its index-0
	 * key; longer inputs only get copied.
	 */
	private static final char[] toXorChars(final String source) {
		char[] unXoredChars = source.toCharArray();
		if (unXoredChars.length == 1)
			unXoredChars[0] ^= '\"';
		return unXoredChars;
	}

	/**
	 * Distinct instances with the same code compare equal; null or another type gives false.
	 */
	public boolean equals(Object obj) {
		return ((obj instanceof ErrorCorrection) ? ((ErrorCorrection) obj)
				.getValue() == getValue() : false);
	}

	/**
	 * Table slots don't follow code order, e.g. code 4 reads slot 1 and AUTO's code 9 reads slot
	 * 0; a code outside 0 to 9 returns its digits, such as "12".
	 */
	public String getName() {
		switch (getValue()) {
		case 4:
			return levelNames[1];
		case 7:
			return levelNames[2];
		case 1:
			return levelNames[3];
		case 2:
			return levelNames[4];
		case 0:
			return levelNames[5];
		case 8:
			return levelNames[6];
		case 3:
			return levelNames[7];
		case 5:
			return levelNames[8];
		case 6:
			return levelNames[9];
		case 9:
			return levelNames[0];
		}
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

	static {
		levelCode0 = 0;
		levelCode1 = 1;
		levelCode2 = 2;
		levelCode3 = 3;
		levelCode4 = 4;
		levelCode5 = 5;
		levelCode6 = 6;
		levelCode7 = 7;
		levelCode8 = 8;
		levelCode9 = 9;
		levelNames = new String[] { decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")),
				decryptString(toXorChars("")) };
		LEVEL0 = new ErrorCorrection(levelCode0);
		LEVEL1 = new ErrorCorrection(levelCode1);
		LEVEL2 = new ErrorCorrection(levelCode2);
		LEVEL3 = new ErrorCorrection(levelCode3);
		LEVEL4 = new ErrorCorrection(levelCode4);
		LEVEL5 = new ErrorCorrection(levelCode5);
		LEVEL6 = new ErrorCorrection(levelCode6);
		LEVEL7 = new ErrorCorrection(levelCode7);
		LEVEL8 = new ErrorCorrection(levelCode8);
		AUTO = new ErrorCorrection(levelCode9);
	}
}
