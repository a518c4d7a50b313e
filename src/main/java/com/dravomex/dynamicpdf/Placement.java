/*
 * Defines five placement constants with codes 0 to 4 and names them from a private table filled in
 * a static block above the constants. getName selects a slot per code, toString delegates to it,
 * and equals compares codes within this class.
 */
package com.dravomex.dynamicpdf;

public class Placement extends Enums {

	public final static int VAR_BLOCK = 0;
	public final static int VAR_INLINE = 1;
	public final static int VAR_BEFORE = 2;
	public final static int VAR_START = 3;
	public final static int VAR_END = 4;
	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")) };
	}

	public final static Placement BLOCK = new Placement(VAR_BLOCK);
	public final static Placement INLINE = new Placement(VAR_INLINE);
	public final static Placement BEFORE = new Placement(VAR_BEFORE);
	public final static Placement START = new Placement(VAR_START);
	public final static Placement END = new Placement(VAR_END);

	private Placement(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 90, 126, 123, 65, 26; for example, position 5 wraps to
			// slot 0 and key 90.
			var = var == 0 ? 90: var == 1 ? 126 : var == 2 ? 123 : var == 3 ? 65 : 26;
			value = (char) (value ^ var);
			input[i] = value;
        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			// A one-char input is XORed with 26 here and then with 90 at position 0 in decrypt.
			result[0] = (char) (result[0] ^ 26);
		}
		return result;
	}
	
	public boolean equals(Object o) {
		return (o instanceof Placement && ((Placement) o).getValue() == getValue());
	}

	/**
	 * The slots form a permutation of 0 to 4: BLOCK reads 4, INLINE 1, BEFORE 0, START 3 and END
	 * 2. A code such as 5 returns "5".
	 */
	public String getName() {
		int value = getValue();
		switch (value) {

		case VAR_BLOCK:
			return strings[4];

		case VAR_INLINE:
			return strings[1];

		case VAR_BEFORE:
			return strings[0];

		case VAR_START:
			return strings[3];

		case VAR_END:
			return strings[2];

		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
