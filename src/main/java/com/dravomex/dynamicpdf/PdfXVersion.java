/*
 * Defines eight PDF/X conformance constants, including NONE, and names them from a private table
 * that a static block fills before the constants are created. getName maps each code to a slot,
 * toString delegates to it, and equals is true only for the same class and code.
 */
package com.dravomex.dynamicpdf;

public class PdfXVersion extends Enums {

	/**
	 * NONE uses 7, after the codes 0 to 6; a new level needs an unused code and a case in getName.
	 */
	public static final int VAR_NONE			= 7;
	public static final int VAR_PDF_X_1_1999	= 0;
	public static final int VAR_PDF_X_1_2001	= 1;
	public static final int VAR_PDF_X_1a_2001	= 2;
	public static final int VAR_PDF_X_1a_2003	= 3;
	public static final int VAR_PDF_X_2_2003	= 4;
	public static final int VAR_PDF_X_3_2002	= 5;
	public static final int VAR_PDF_X_3_2003	= 6;
	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare(""))};
	}

	public final static PdfXVersion NONE = new PdfXVersion(VAR_NONE);

	public final static PdfXVersion PDF_X_1_1999 = new PdfXVersion(VAR_PDF_X_1_1999);

	public final static PdfXVersion PDF_X_1_2001 = new PdfXVersion(VAR_PDF_X_1_2001);

	public final static PdfXVersion PDF_X_1a_2001 = new PdfXVersion(VAR_PDF_X_1a_2001);

	public final static PdfXVersion PDF_X_1a_2003 = new PdfXVersion(VAR_PDF_X_1a_2003);

	public final static PdfXVersion PDF_X_2_2003 = new PdfXVersion(VAR_PDF_X_2_2003);

	public final static PdfXVersion PDF_X_3_2003 = new PdfXVersion(VAR_PDF_X_3_2003);

	public final static PdfXVersion PDF_X_3_2002 = new PdfXVersion(VAR_PDF_X_3_2002);

	private PdfXVersion(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			
			int var = i % 5;
			// Keys by position mod 5 are 120, 20, 5, 122, 14; for example, position 9 gives 9 % 5
			// = 4 and key 14.
			var = var == 0 ? 120 : var == 1 ? 20 : var == 2 ? 5 : var == 3 ? 122 : 14;
	            
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			// A one-char input is XORed with 14 here and then with 120 at position 0 in decrypt.
			result[0] = (char) (result[0] ^ 14);
		}
		return result;
	}

	/**
	 * A null argument or another Enums subclass with the same code gives false, because of the
	 * instanceof check.
	 */
	public boolean equals(Object o) {
		
		return (o instanceof PdfXVersion && ((PdfXVersion) o).getValue() == getValue());
	}

	/**
	 * The eight codes map to slots that are a permutation of 0 to 7; for example, VAR_NONE = 7
	 * reads strings[2] and VAR_PDF_X_3_2002 = 5 reads strings[7]. Any other code returns its
	 * decimal text.
	 */
	public String getName() {
		switch (getValue()) {
			case VAR_NONE : return strings[2];
            
			case VAR_PDF_X_1_1999 : return strings[6];


			case VAR_PDF_X_1_2001 : return strings[0];

			case VAR_PDF_X_1a_2001 : return strings[1];
			
			case VAR_PDF_X_1a_2003 : return strings[5];

			case VAR_PDF_X_2_2003 : return strings[4];

			case VAR_PDF_X_3_2002 : return strings[7];
	
			case VAR_PDF_X_3_2003 : return strings[3];
		}
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
