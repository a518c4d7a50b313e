/*
 * Defines five PDF version constants whose codes run from 13 to 17, and gives each a name from a
 * table filled in a static block above the constants. getName translates a code to a slot,
 * toString repeats it, and equals compares codes within this class.
 */
package com.dravomex.dynamicpdf;

public final class PdfVersion extends Enums {

	public static final int VAR_v1_3 = 13;
	public static final int VAR_v1_4 = 14;
	public static final int VAR_v1_5 = 15;
	public static final int VAR_v1_6 = 16;
	public static final int VAR_v1_7 = 17;
	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")), };
	}
	
	public final static PdfVersion v1_3 = new PdfVersion(VAR_v1_3);

	public final static PdfVersion v1_4 = new PdfVersion(VAR_v1_4);

	public final static PdfVersion v1_5 = new PdfVersion(VAR_v1_5);

	public final static PdfVersion v1_6 = new PdfVersion(VAR_v1_6);

	public final static PdfVersion v1_7 = new PdfVersion(VAR_v1_7);

	private PdfVersion(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 6, 90, 97, 119, 42. A one-char input also gets the XOR
			// with 42 from prepare, and then 6 at position 0.
			var = var == 0 ? 6 : var == 1 ? 90 : var == 2 ? 97 : var == 3 ? 119 : 42;
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 42);
		}
		return result;
	}

	public boolean equals(Object o) {
		return (o instanceof PdfVersion && ((PdfVersion) o).getValue() == getValue());
	}

	/**
	 * Codes 13 to 17 are not table indices; the switch maps them, for example VAR_v1_4 = 14 to
	 * strings[3] and VAR_v1_5 = 15 to strings[1]. A code such as 12 returns "12".
	 */
	public String getName() {
		switch (getValue()) {
			case VAR_v1_3 : return strings[0];
		
			case VAR_v1_4 : return strings[3];
		
			case VAR_v1_5 : return strings[1];
			
			case VAR_v1_6 : return strings[2];
		
			case VAR_v1_7 : return strings[4];
		}
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
