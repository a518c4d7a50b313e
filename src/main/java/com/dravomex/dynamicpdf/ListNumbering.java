package com.dravomex.dynamicpdf;

/**
 * Specifies whether the list items within an unordered list are marked with bullets or numbers.
 */
public class ListNumbering extends Enums {
	/**
	 * A solid circle.
	 */
	public static final ListNumbering DISC;
	/**
	 * An empty circle.
	 */
	public static final ListNumbering CIRCLE;
	/**
	 * A solid square.
	 */
	public static final ListNumbering SQUARE;
	/**
	 * Arabic numerals.
	 */
	public static final ListNumbering DECIMAL;
	/**
	 * Uppercase Roman Numerals (I, II, III, IV...)
	 */
	public static final ListNumbering UPPERROMAN;
	/**
	 * Lowercase Roman Numerals (i, ii, iii, iv...)
	 */
	public static final ListNumbering LOWERROMAN;
	/**
	 * Uppercase Alphabetic (A, B, C,D...)
	 */
	public static final ListNumbering UPPERALPHA;
	/**
	 * Lowercase Alphabetic (a, b, c, d...)
	 */
	public static final ListNumbering LOWERALPHA;
	/**
	 * No number/bullet is displayed.
	 */
	public static final ListNumbering NONE;
	public static final int VAR_DISC = 1;
	public static final int VAR_CIRCLE = 2;
	public static final int VAR_SQUARE = 3;
	public static final int VAR_DECIMAL = 4;
	public static final int VAR_UPPERROMAN = 5;
	public static final int VAR_LOWERROMAN = 6;
	public static final int VAR_UPPERALPHA = 7;
	public static final int VAR_LOWERALPHA = 8;
	public static final int VAR_NONE = 0;

	private static String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

	static {
		NONE = new ListNumbering(0);
		DISC = new ListNumbering(1);
		CIRCLE = new ListNumbering(2);
		SQUARE = new ListNumbering(3);
		DECIMAL = new ListNumbering(4);
		UPPERROMAN = new ListNumbering(5);
		LOWERROMAN = new ListNumbering(6);
		UPPERALPHA = new ListNumbering(7);
		LOWERALPHA = new ListNumbering(8);
	}

	private ListNumbering(int value) {
		super(value);
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mod = i % 5;
			char key;
			switch (mod) {
				case 0 -> key = 64;
				case 1 -> key = 68;
				case 2 -> key = 27;
				case 3 -> key = 126;
				default -> key = 86;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;
		if (len == 1)
			chars[0] = (char) (chars[0] ^ 86);
		return chars;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ListNumbering))
			return false;
		ListNumbering other = (ListNumbering) obj;
		return other.getValue() == getValue();
	}

	/**
	 * Return a string that represents this object.
	 *
	 * @return A string that represents this object.
	 */
	public String getName() {
		return switch (getValue()) {
			case VAR_DISC -> strings[3];
			case VAR_CIRCLE -> strings[8];
			case VAR_SQUARE -> strings[0];
			case VAR_DECIMAL -> strings[4];
			case VAR_UPPERROMAN -> strings[6];
			case VAR_LOWERROMAN -> strings[5];
			case VAR_UPPERALPHA -> strings[1];
			case VAR_LOWERALPHA -> strings[2];
			case VAR_NONE -> strings[7];
			default -> String.valueOf(getValue());
		};
	}

	/**
	 * Return a string that represents this object.
	 *
	 * @return A string that represents this object.
	 */
	public String toString() {
		return getName();
	}
}
