/*
 * Defines the numbering-format constants, each wrapping an integer code from 0 to 5 that goes to
 * the Enums base constructor. Display names are built once into the static strings array, with
 * each literal passed through toChars and then decrypt. getName picks a name by code, and equals
 * also compares codes.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies a numbering format.
 */
public final class NumberingStyle extends Enums {
	/**
	 * Decimal arabic numerals
	 */
	public static final NumberingStyle NUMERIC;
	/**
	 * Lowercase letters
	 */
	public static final NumberingStyle ALPHABETIC_LOWERCASE;
	/**
	 * Uppercase letters
	 */
	public static final NumberingStyle ALPHABETIC_UPPERCASE;
	/**
	 * Roman lowercase numerals
	 */
	public static final NumberingStyle ROMAN_LOWERCASE;
	/**
	 * Roman uppercase numerals
	 */
	public static final NumberingStyle ROMAN_UPPERCASE;
	/**
	 * No numbering.
	 */
	public static final NumberingStyle NONE;
	/**
	 * These codes match the values the static block passes to each constructor, so the cases in
	 * getName line up with the instances.
	 */
	public static final int VAR_NUMERIC = 0;
	public static final int VAR_ALPHABETIC_LOWERCASE = 1;
	public static final int VAR_ALPHABETIC_UPPERCASE = 2;
	public static final int VAR_ROMAN_LOWERCASE = 3;
	public static final int VAR_ROMAN_UPPERCASE = 4;
	public static final int VAR_NONE = 5;
	private static String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

	static {
		NUMERIC = new NumberingStyle(0);
		ALPHABETIC_LOWERCASE = new NumberingStyle(1);
		ALPHABETIC_UPPERCASE = new NumberingStyle(2);
		ROMAN_LOWERCASE = new NumberingStyle(3);
		ROMAN_UPPERCASE = new NumberingStyle(4);
		NONE = new NumberingStyle(5);
	}

	private NumberingStyle(int value) {
		super(value);
	}

	/**
	 * Each char is XORed with a key picked by its position modulo 5, so positions 0 and 5 share
	 * key 94. The result is interned.
	 */
	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mod = i % 5;
			char key;
			switch (mod) {
				case 0 -> key = 94;
				case 1 -> key = 17;
				case 2 -> key = 35;
				case 3 -> key = 30;
				default -> key = 65;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;
		// A one-character input is XORed with 65 here and then with 94 in decrypt.
		if (len == 1)
			chars[0] = (char) (chars[0] ^ 65);
		return chars;
	}

	/**
	 * Two instances are equal when their codes match, even if they are different objects.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof NumberingStyle))
			return false;
		NumberingStyle other = (NumberingStyle) obj;
		return other.getValue() == getValue();
	}

	/**
	 * Return a string that represents this object.
	 *
	 * @return A string that represents this object.
	 */
	public String getName() {
		// Codes map to strings entries out of order; for example, NUMERIC (0) reads strings[4].
		// Any code outside 0 to 5 falls back to its decimal digits.
		return switch (getValue()) {
			case VAR_NUMERIC -> strings[4];
			case VAR_ALPHABETIC_LOWERCASE -> strings[3];
			case VAR_ALPHABETIC_UPPERCASE -> strings[1];
			case VAR_ROMAN_LOWERCASE -> strings[2];
			case VAR_ROMAN_UPPERCASE -> strings[0];
			case VAR_NONE -> strings[5];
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
