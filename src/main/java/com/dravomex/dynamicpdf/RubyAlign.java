/*
 * Defines five ruby-alignment constants with codes 0 to 4 and names them from a table that a
 * static block fills before the constants are created. getName maps each code to a table slot,
 * toString delegates to getName, and equals matches only the same class and code.
 */
package com.dravomex.dynamicpdf;

public class RubyAlign extends Enums {

	public final static int VAR_START = 0;
	
	public final static int VAR_CENTER = 1;
	
	public final static int VAR_END = 2;

	public final static int VAR_JUSTIFY = 3;

	public final static int VAR_DISTRIBUTE = 4;

	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")), };
	}
	
	public final static RubyAlign START = new RubyAlign(VAR_START);
	
	public final static RubyAlign CENTER = new RubyAlign(VAR_CENTER);
	
	public final static RubyAlign END = new RubyAlign(VAR_END);
	
	public final static RubyAlign JUSTIFY = new RubyAlign(VAR_JUSTIFY);
	
	public final static RubyAlign DISTRIBUTE = new RubyAlign(VAR_DISTRIBUTE);

	private RubyAlign(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 52, 101, 40, 38, 16; for example, position 8 gives 8 % 5
			// = 3 and key 38.
			var = var == 0 ? 52 : var == 1 ? 101 : var == 2 ? 40 : var == 3 ? 38 : 16;
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			// A one-char input is XORed with 16 here and then with 52 at position 0 in decrypt.
			result[0] = (char) (result[0] ^ 16);
		}
		return result;
	}

	public boolean equals(Object o) {
		return (o instanceof RubyAlign && ((RubyAlign) o).getValue() == getValue());
	}

	/**
	 * Slots are a permutation of 0 to 4: START reads 4, CENTER 3, END 1, JUSTIFY 2 and DISTRIBUTE
	 * 0. Codes outside 0 to 4, such as -1, return their decimal text.
	 */
	public String getName() {
		int value = getValue();
		switch (value) {

		case VAR_START:
			return strings[4];

		case VAR_CENTER:
			return strings[3];

		case VAR_END:
			return strings[1];

		case VAR_JUSTIFY:
			return strings[2];
			
		case VAR_DISTRIBUTE:
			return strings[0];

		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
