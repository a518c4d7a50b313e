/*
 * Defines two output-format constants, SINGLEPASS (1) and LINEARIZED (2), and names them from a
 * two-entry table. The table is built in a field initializer above the constants, so it exists
 * before they are created.
 */
package com.dravomex.dynamicpdf;

public class PdfFormat extends Enums {

	public static final int VAR_LINEARIZED = 2;
	
	public static final int VAR_SINGLEPASS = 1;
	
	private static String[] strings = new String[] {
			decrypt(prepare("")),
			decrypt(prepare("")), };

	public final static PdfFormat SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
	
	public final static PdfFormat LINEARIZED = new PdfFormat(VAR_LINEARIZED);

	private PdfFormat(int value) {
		super(value);
	}

	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 52);
		}
		return result;
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 127, 116, 70, 43, 52; for example, position 3 XORs with
			// 43.
			var = var == 0 ? 127 : var == 1 ? 116 : var == 2 ? 70 : var == 3 ? 43 : 52;
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}

	public boolean equals(Object o) {
		return (o instanceof PdfFormat && ((PdfFormat) o).getValue() == getValue());
	}
	
	/**
	 * Codes start at 1, so they cannot index the table directly; 1 reads slot 1 and 2 reads slot
	 * 0. Other codes return their decimal text.
	 */
	public String getName() {
		int value = getValue();
		switch (value) {
			
		case VAR_SINGLEPASS:
		    return strings[1];
			
		case VAR_LINEARIZED:
			return strings[0];
			
		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
