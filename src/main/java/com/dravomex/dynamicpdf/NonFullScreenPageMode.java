package com.dravomex.dynamicpdf;

/**
 * Defines the behavior of a document after it closes full-screen mode and returns to normal window
 * mode.
 */
public class NonFullScreenPageMode extends Enums {
	/**
	 * Neither document outline nor thumbnail images are visible.
	 */
	public static final NonFullScreenPageMode SHOW_NONE;
	/**
	 * Document outline visible.
	 */
	public static final NonFullScreenPageMode SHOW_OUTLINES;
	/**
	 * Thumbnail images visible.
	 */
	public static final NonFullScreenPageMode SHOW_THUMBNAILS;
	/**
	 * Optional content group panel visible.
	 */
	public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT;
	public static final int VAR_SHOW_NONE = 0;
	public static final int VAR_SHOW_OUTLINES = 1;
	public static final int VAR_SHOW_THUMBNAILS = 2;
	public static final int VAR_SHOW_OPTIONALCONTENT = 3;
	private static String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars(""))};

	static {
		SHOW_NONE = new NonFullScreenPageMode(0);
		SHOW_OUTLINES = new NonFullScreenPageMode(1);
		SHOW_THUMBNAILS = new NonFullScreenPageMode(2);
		SHOW_OPTIONALCONTENT = new NonFullScreenPageMode(3);
	}

	private NonFullScreenPageMode(int value) {
		super(value);
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mod = i % 5;
			char key;
			switch (mod) {
				case 0 -> key = 37;
				case 1 -> key = 117;
				case 2 -> key = 46;
				case 3 -> key = 119;
				default -> key = 23;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;
		if (len == 1)
			chars[0] = (char) (chars[0] ^ 23);
		return chars;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NonFullScreenPageMode))
			return false;
		NonFullScreenPageMode other = (NonFullScreenPageMode) obj;
		return other.getValue() == getValue();
	}

	/**
	 * Return a string that represents this object.
	 *
	 * @return A string that represents this object.
	 */
	public String getName() {
		return switch (getValue()) {
			case VAR_SHOW_NONE -> strings[2];
			case VAR_SHOW_OUTLINES -> strings[1];
			case VAR_SHOW_THUMBNAILS -> strings[0];
			case VAR_SHOW_OPTIONALCONTENT -> strings[3];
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
