/*
 * Defines a closed set of eighteen action-type constants, each an instance wrapping an int code
 * from 0 to 17 through the Enums base class. The static initializer builds a names table from
 * encoded strings before any constant is created. getName maps each code to a table slot through a
 * fixed switch, and toString reuses it. Equality compares codes only.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class ImportedActionType extends Enums {

	public static final int VAR_GO_TO_3DVIEW = 17;

	public static final int VAR_TRANSITION = 16;

	public static final int VAR_RENDITION = 15;

	public static final int VAR_SET_OCG_STATE = 14;

	public static final int VAR_JAVA_SCRIPT = 13;

	public static final int VAR_IMPORT_DATA = 12;

	public static final int VAR_RESET_FORM = 11;

	public static final int VAR_SUBMIT_FORM = 10;

	public static final int VAR_NAMED = 9;

	public static final int VAR_HIDE = 8;

	public static final int VAR_MOVIE = 7;

	public static final int VAR_SOUND = 6;

	public static final int VAR_URI = 5;

	public static final int VAR_THREAD = 4;

	public static final int VAR_LAUNCH = 3;

	public static final int VAR_GO_TO_EMBEDDED = 2;

	public static final int VAR_GO_TO_REMOTE = 1;

	public static final int VAR_GO_TO = 0;

	/**
	 * Private, so the eighteen public static instances below are the only ones created.
	 */
	private ImportedActionType(int value) {
		super(value);
	}

	/**
	 * Holds eighteen display names in an order that differs from the codes; getName supplies the
	 * mapping.
	 */
	private static String[] names;

	// Reverses the XOR applied to the stored name strings
	private static String decodeString(char[] encryptedChars) {
		// The array is decoded in place: each char is XORed with a key chosen by its index mod 5,
		// so index 7 uses the key for position 2. The result is interned so equal names share one
		// instance.
		int len = encryptedChars.length;
		for(int i = 0; len > i; i++) {
			char c1 = encryptedChars[i];
			char xC;
			switch(i % 5) {
				case 0:
					xC = (char) 57;
					break;
				case 1:
					xC = (char) 74;
					break;
				case 2:
					xC = (char) 27;
					break;
				case 3:
					xC = (char) 40;
					break;
				default:
					xC = (char) 65;
					break;
			}
			encryptedChars[i] = (char) (c1 ^ xC);
		}

		return new String(encryptedChars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only one-char strings get this extra XOR with 'A' before decodeString runs.
		if (chars.length == 1) chars[0] ^= 'A';
		return chars;
	}

	static {
		// Runs before the constant fields below because static initializers execute in textual
		// order, so names is filled before any instance exists.
		names = new String[]{
				decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
				decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
				decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
				decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
				decodeString(toXorChars("")), decodeString(toXorChars(""))};
	}

	public static final ImportedActionType GO_TO = new ImportedActionType(VAR_GO_TO);

	public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType(VAR_GO_TO_REMOTE);

	public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType(VAR_GO_TO_EMBEDDED);

	public static final ImportedActionType LAUNCH = new ImportedActionType(VAR_LAUNCH);

	public static final ImportedActionType THREAD = new ImportedActionType(VAR_THREAD);

	public static final ImportedActionType URI = new ImportedActionType(VAR_URI);

	public static final ImportedActionType SOUND = new ImportedActionType(VAR_SOUND);

	public static final ImportedActionType MOVIE = new ImportedActionType(VAR_MOVIE);

	public static final ImportedActionType HIDE = new ImportedActionType(VAR_HIDE);

	public static final ImportedActionType NAMED = new ImportedActionType(VAR_NAMED);

	public static final ImportedActionType SUBMIT_FORM = new ImportedActionType(VAR_SUBMIT_FORM);

	public static final ImportedActionType RESET_FORM = new ImportedActionType(VAR_RESET_FORM);

	public static final ImportedActionType IMPORT_DATA = new ImportedActionType(VAR_IMPORT_DATA);

	public static final ImportedActionType JAVA_SCRIPT = new ImportedActionType(VAR_JAVA_SCRIPT);

	public static final ImportedActionType SET_OCG_STATE = new ImportedActionType(VAR_SET_OCG_STATE);

	public static final ImportedActionType RENDITION = new ImportedActionType(VAR_RENDITION);

	public static final ImportedActionType TRANSITION = new ImportedActionType(VAR_TRANSITION);

	public static final ImportedActionType GO_TO_3DVIEW = new ImportedActionType(VAR_GO_TO_3DVIEW);

	@Override
	public boolean equals(Object obj) {
		// Any ImportedActionType with the same code counts as equal; other types and null give
		// false.
		if (!(obj instanceof ImportedActionType)) return false;
		ImportedActionType pFrom = (ImportedActionType)obj;
		return (pFrom.getValue() == this.getValue());
	}

	@Override
	public String getName() {
		// Slots are not indexed by code: VAR_GO_TO (0) reads names[1] and VAR_JAVA_SCRIPT (13)
		// reads names[0]. A code with no case falls back to its decimal text.
		int val = this.getValue();
		switch(val) {
			case VAR_GO_TO_3DVIEW: return names[3];
			case VAR_TRANSITION: return names[7];
			case VAR_RENDITION: return names[6];
			case VAR_SET_OCG_STATE: return names[9];
			case VAR_JAVA_SCRIPT: return names[0];
			case VAR_IMPORT_DATA: return names[15];
			case VAR_RESET_FORM: return names[5];
			case VAR_SUBMIT_FORM: return names[11];
			case VAR_NAMED: return names[16];
			case VAR_HIDE: return names[4];
			case VAR_MOVIE: return names[2];
			case VAR_SOUND: return names[17];
			case VAR_URI: return names[14];
			case VAR_THREAD: return names[12];
			case VAR_LAUNCH: return names[13];
			case VAR_GO_TO_EMBEDDED: return names[8];
			case VAR_GO_TO_REMOTE: return names[10];
			case VAR_GO_TO: return names[1];
			default: return String.valueOf(val); //integer to string
		}
	}

	@Override
	public String toString() {
		// Delegates to getName, so string conversion shows the same text as the display name.
		return getName();
	}
}
