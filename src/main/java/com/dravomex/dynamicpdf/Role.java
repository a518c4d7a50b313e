/*
 * Defines four role constants, RB, CB, PB and TV, with codes 0 to 3, and names them from a private
 * table filled in a static block above the constants. getName picks a slot per code, toString
 * delegates to it, and equals compares codes within this class.
 */
package com.dravomex.dynamicpdf;

public class Role extends Enums {

	public final static int VAR_CB = 1;

	public final static int VAR_PB = 2;

	public final static int VAR_RB = 0;

	public final static int VAR_TV = 3;

	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")), };
	}
	
	public final static Role RB = new Role(VAR_RB);

	public final static Role CB = new Role(VAR_CB);

	public final static Role PB = new Role(VAR_PB);

	public final static Role TV = new Role(VAR_TV);

	private Role(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 71, 115, 116, 48, 114. A one-char input is XORed with 114
			// in prepare and then with 71 in decrypt.
			var = var == 0 ? 71 : var == 1 ? 115 : var == 2 ? 116 : var == 3 ? 48 : 114;
			value = (char) (value ^ var);
			input[i] = value;
	        
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 114);
		}
		return result;
	}

	public boolean equals(Object o) {
		return (o instanceof Role && ((Role) o).getValue() == getValue());
	}

	/**
	 * Slots are a permutation of 0 to 3: CB = 1 reads 3, PB = 2 reads 1, RB = 0 reads 0 and TV = 3
	 * reads 2. Other codes return their decimal text.
	 */
	public String getName() {
		int value = getValue();
		switch (value) {

		case VAR_CB:
			return strings[3];

		case VAR_PB:
			return strings[1];

		case VAR_RB:
			return strings[0];

		case VAR_TV:
			return strings[2];

		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
