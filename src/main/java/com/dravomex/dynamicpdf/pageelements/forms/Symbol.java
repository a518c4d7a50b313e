/*
 * Defines six symbol choices as Enums instances identified by fixed integer codes, with
 * package-private int constants carrying the same codes so getName can switch on them. The
 * constructor is private, so the six public constants are the only instances. Equality compares
 * codes. getName and toString return a label decoded once at class load, or the code as decimal
 * text when no case matches.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class Symbol extends Enums {
	/**
	 * These codes must equal the values passed to the matching constants below, or getName will
	 * miss them.
	 */
	static final int CHECK_CODE = 52;
	static final int CIRCLE_CODE = 108;
	static final int CROSS_CODE = 56;
	static final int DIAMOND_CODE = 117;
	static final int SQUARE_CODE = 110;
	static final int STAR_CODE = 72;
	/**
	 * Indexed by getName as 0 check, 1 cross, 2 circle, 3 star, 4 square and 5 diamond, which is
	 * not the order of the constants.
	 */
	private static String[] labels = new String[] {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars(""))
			
	};
	public static final Symbol CHECK = new Symbol(52);
	public static final Symbol CIRCLE = new Symbol(108);
	public static final Symbol CROSS = new Symbol(56);
	public static final Symbol DIAMOND = new Symbol(117);
	public static final Symbol SQUARE = new Symbol(110);

	public static final Symbol STAR = new Symbol(72);

	// Reverses the XOR masking of a stored string.
	private static String decodeString(char[] array) {
		// The five keys repeat along the string by position modulo 5, and the array is rewritten
		// in place.
		int arrayLength = array.length;
		for (int i = 0; arrayLength > i; i++) {
			char c = array[i];
			switch (i % 5) {
				case 0 :
					array[i] = (char) (c ^ 44);
					break;
				case 1 :
					array[i] = (char) (c ^ 7);
					break;
				case 2 :
					array[i] = (char) (c ^ 79);
					break;
				case 3 :
					array[i] = (char) (c ^ 45);
					break;
				default : array[i] = (char) (c ^ 20);
			}
		}
		return new String(array).intern();
	}

	private static char[] prepareChars(String chars) {
		char[] newChars = chars.toCharArray();
		if (newChars.length == 1){
			newChars[0] =(char) ((char) newChars[0] ^ 20);
		}
		return newChars;
	}

	/**
	 * Private, so no code beyond the six constants can be created.
	 */
	private Symbol(int value) {
		super(value);
	}

	public boolean equals(Object obj) {
		return ((obj instanceof Symbol)
				&& (((Symbol) obj).getValue() == getValue()));
	}

	public String getName() {
		switch (getValue()) {
			case CHECK_CODE :
				return labels[0];
			case CIRCLE_CODE :
				return labels[2];
			case CROSS_CODE :
				return labels[1];
			case DIAMOND_CODE :
				return labels[5];
			case SQUARE_CODE :
				return labels[4];
			case STAR_CODE :
				return labels[3];
		}
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
