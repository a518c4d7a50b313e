/*
 * Defines three constants for tray selection by page size, with codes 1 to 3, and names them from
 * a table that a static block fills first. getName maps each code to a slot, and toString and
 * equals build on the code.
 */
package com.dravomex.dynamicpdf;

public class PickTrayByPdfSize extends Enums {

	public static final int VAR_NO = 3;

	public static final int VAR_VIEWERDEFAULT = 1;

	public static final int VAR_YES = 2;
	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")), };
	}
	
	public final static PickTrayByPdfSize VIEWERDEFAULT = new PickTrayByPdfSize(VAR_VIEWERDEFAULT);

	public final static PickTrayByPdfSize YES = new PickTrayByPdfSize(VAR_YES);

	public final static PickTrayByPdfSize NO = new PickTrayByPdfSize(VAR_NO);

	private PickTrayByPdfSize(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 7, 96, 25, 62, 38. A single char is also XORed with 38 in
			// prepare.
			var = var == 0 ? 7 : var == 1 ? 96 : var == 2 ? 25 : var == 3 ? 62 : 38;
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 38);
		}
		return result;
	}
	
	public boolean equals(Object o) {
		return (o instanceof PickTrayByPdfSize && ((PickTrayByPdfSize) o).getValue() == getValue());
	}

	/**
	 * The codes map to the slots in reverse: 1 reads slot 2, 2 reads slot 1 and 3 reads slot 0. A
	 * code of 0 or anything above 3 returns its decimal text.
	 */
	public String getName() {
		int value = getValue();
		switch (value) {

		case VAR_VIEWERDEFAULT:
			return strings[2];

		case VAR_YES:
			return strings[1];

		case VAR_NO:
			return strings[0];
		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
