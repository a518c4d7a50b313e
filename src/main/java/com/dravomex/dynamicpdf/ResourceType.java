/*
 * Defines five resource-kind constants with the sparse codes 0, 0x20, 0x40, 0x60 and 0x70, and
 * names them from a table that a static block fills before the constants exist. getName maps each
 * code to a slot, toString repeats it, and equals compares codes.
 */
package com.dravomex.dynamicpdf;

public class ResourceType extends Enums {

	public final static int VAR_PAGECONTENTS = 0;

	/**
	 * 0x20 is 32; DEFAULT 0x40 is 64, XOBJECT 0x60 is 96 and FONT 0x70 is 112, so the codes cannot
	 * serve as table indices.
	 */
	public final static int VAR_ANNOTATION = 0x20;

	public final static int VAR_DEFAULT = 0x40;

	public final static int VAR_FONT = 0x70;

	public final static int VAR_XOBJECT = 0x60;

	private static String[] strings;
	static {
		strings = new String[] { decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")), };
	}
	
	public final static ResourceType PAGECONTENTS = new ResourceType(VAR_PAGECONTENTS);

	public final static ResourceType ANNOTATION = new ResourceType(VAR_ANNOTATION);

	public final static ResourceType DEFAULT = new ResourceType(VAR_DEFAULT);

	public final static ResourceType XOBJECT = new ResourceType(VAR_XOBJECT);

	public final static ResourceType FONT = new ResourceType(VAR_FONT);

	private ResourceType(int value) {
		super(value);
	}
	
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; ++i) {
			char value = input[i];
			int var = i % 5;
			// Keys by position mod 5 are 12, 97, 83, 9, 74. A single char also gets the XOR with
			// 74 from prepare.
			var = var == 0 ? 12 : var == 1 ? 97 : var == 2 ? 83 : var == 3 ? 9 : 74;
			value = (char) (value ^ var);
			input[i] = value;
			
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 74);
		}
		return result;
	}

	public boolean equals(Object o) {
		return (o instanceof ResourceType && ((ResourceType) o).getValue() == getValue());
	}

	/**
	 * Known codes reach slots 0 to 4, for example 0x60 (96) to strings[1] and 0x70 (112) to
	 * strings[3]. An in-between code such as 16 returns "16".
	 */
	public String getName() {
		int value = getValue();
		switch (value) {

		case VAR_PAGECONTENTS:
		return strings[0];
		  

		case VAR_ANNOTATION:
			return strings[4];

		case VAR_DEFAULT:
			return strings[2];

		case VAR_XOBJECT:
			return strings[1];

		case VAR_FONT:
			return strings[3];

		}

		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}

}
