/*
 * Defines five page-zoom constants with codes 0 to 4 and names them from a private table that a
 * static block fills before the constants are created. getName picks a table slot per code,
 * toString delegates to it, and equals compares codes.
 */
package com.dravomex.dynamicpdf;

public final class PageZoom extends Enums {

	public static final int VAR_RETAIN = 0;
	public static final int VAR_FIT_PAGE = 1;
	public static final int VAR_FIT_WIDTH = 2;
	public static final int VAR_FIT_HEIGHT = 3;
	public static final int VAR_FIT_BOX = 4;
	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare(""))};
		}

	public final static PageZoom RETAIN = new PageZoom(VAR_RETAIN);

	public final static PageZoom FIT_PAGE = new PageZoom(VAR_FIT_PAGE);

	public final static PageZoom FIT_WIDTH = new PageZoom(VAR_FIT_WIDTH);

	public final static PageZoom FIT_HEIGHT = new PageZoom(VAR_FIT_HEIGHT);

	public final static PageZoom FIT_BOX = new PageZoom(VAR_FIT_BOX);

	private PageZoom(int value) {
		super(value);
	}
	
	/**
	 * XORs each char in place with a key chosen by position mod 5: 119, 111, 10, 114, 60. For
	 * example, position 6 uses 6 % 5 = 1 and key 111. The result is interned.
	 */
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; i++) {
			char value = input[i];
			int var = i % 5;
			var = var == 0 ? 119 : var == 1 ? 111 : var == 2 ? 10 : var == 3 ? 114 : 60;
			value = (char) (value ^ var);
			input[i] = value;
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			// A one-char input is XORed with 60 here and then again with 119 at position 0 in
			// decrypt.
			result[0] = (char) (result[0] ^ 60);
		}
		return result;
	}

	public boolean equals(Object o) { 
		return (o instanceof PageZoom && ((PageZoom) o).getValue() == getValue());
	}

	/**
	 * The slots are a permutation of 0 to 4; for example, VAR_RETAIN = 0 reads strings[3]. Unknown
	 * codes return their decimal text.
	 */
	public String getName() {
		switch (getValue()) {
			case VAR_RETAIN : return strings[3];
 
			case VAR_FIT_PAGE : return strings[4];

			case VAR_FIT_WIDTH : return strings[0];

			case VAR_FIT_HEIGHT : return strings[1];

			case VAR_FIT_BOX : return strings[2]; 
		}
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
