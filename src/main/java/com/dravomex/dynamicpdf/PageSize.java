/*
 * Defines a closed set of page-size constants, each holding an int code through the Enums base,
 * and gives each one a display name. A static block fills a private name table by passing each
 * literal through prepare and then decrypt. getName maps a code to a table slot with a switch, and
 * toString and equals build on getValue. The block sits above the constant fields, and static
 * initializers run in textual order, so the table is filled before any constant is created.
 */
package com.dravomex.dynamicpdf;

public final class PageSize extends Enums {

	public static final int VAR_A3	= 0;
	public static final int VAR_A4	= 1;
	public static final int VAR_A5	= 2;
	public static final int VAR_A6	= 3;
	public static final int VAR_B3	= 4;
	public static final int VAR_B4	= 5;
	public static final int VAR_B5	= 6;

	public static final int VAR_B5JIS = 7;

	public static final int VAR_DOUBLE_POSTCARD = 8;
	public static final int VAR_ENVELOPE_10		= 9;
	/**
	 * The envelope codes do not follow declaration order: DL is 10, C5 is 11 and B5 is 12, and
	 * LEGAL (15) comes before FOLIO (16). A new size needs an unused code plus a matching case in
	 * getName.
	 */
	public static final int VAR_ENVELOPE_B5		= 12;

	public static final int VAR_ENVELOPE_C5 = 11;
	public static final int VAR_ENVELOPE_DL = 10;

	public static final int VAR_ENVELOPE_MONARCH = 13;
	public static final int VAR_EXECUTIVE		 = 14;

	public static final int VAR_FOLIO = 16;
	public static final int VAR_LEGAL = 15;
	public static final int VAR_LETTER = 17;
	public static final int VAR_POSTCARD = 18;
	public static final int VAR_PRC16K = 19;
	public static final int VAR_PRC32K = 20;
	public static final int VAR_QUATRO = 21;
	public static final int VAR_STATEMENT = 22;
	public static final int VAR_TABLOID	= 23;
	/**
	 * Indexed by the slot numbers chosen in getName, not by the codes; its 24 entries pair one to
	 * one with the 24 codes 0 to 23.
	 */
	private static String[] strings;
	static {
    	// Each entry is computed once during class initialization. Reordering entries changes
    	// which name every code returns, because getName addresses them by position.
    	strings = new String[] { decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
         		decrypt(prepare("")),
         		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
        		decrypt(prepare("")),
         		decrypt(prepare("")),
         		decrypt(prepare(""))
       		};
	}

	public final static PageSize A3 = new PageSize(VAR_A3);

	public final static PageSize A4 = new PageSize(VAR_A4);

	public final static PageSize A5 = new PageSize(VAR_A5);

	public final static PageSize A6 = new PageSize(VAR_A6);

	public final static PageSize B3 = new PageSize(VAR_B3);

	public final static PageSize B4 = new PageSize(VAR_B4);

	public final static PageSize B5 = new PageSize(VAR_B5);

	public final static PageSize B5JIS = new PageSize(VAR_B5JIS);

	public final static PageSize DOUBLE_POSTCARD = new PageSize(VAR_DOUBLE_POSTCARD);

	public final static PageSize ENVELOPE_10 = new PageSize(VAR_ENVELOPE_10);

	public final static PageSize ENVELOPE_DL = new PageSize(VAR_ENVELOPE_DL);

	public final static PageSize ENVELOPE_C5 = new PageSize(VAR_ENVELOPE_C5);

	public final static PageSize ENVELOPE_B5 = new PageSize(VAR_ENVELOPE_B5);

	public final static PageSize ENVELOPE_MONARCH = new PageSize(VAR_ENVELOPE_MONARCH);

	public final static PageSize EXECUTIVE = new PageSize(VAR_EXECUTIVE);

	public final static PageSize LEGAL = new PageSize(VAR_LEGAL);

	public final static PageSize FOLIO = new PageSize(VAR_FOLIO);

	public final static PageSize LETTER = new PageSize(VAR_LETTER);

	public final static PageSize POSTCARD = new PageSize(VAR_POSTCARD);

	public final static PageSize PRC16K = new PageSize(VAR_PRC16K);

	public final static PageSize PRC32K	= new PageSize(VAR_PRC32K);

	public final static PageSize QUATRO	= new PageSize(VAR_QUATRO);

	public final static PageSize STATEMENT = new PageSize(VAR_STATEMENT);

	public final static PageSize TABLOID = new PageSize(VAR_TABLOID);

	/**
	 * Private, so only code in this class can create instances; callers use the constants and
	 * compare them by value.
	 */
	private PageSize(int value) {
		super(value);
	}
	
	/**
	 * Rewrites each char in place by XOR with a key chosen by position mod 5: 79, 29, 90, 43, and
	 * 29 for the default slot. For example, position 7 gives 7 % 5 = 2 and key 90. XOR undoes
	 * itself, so running the loop twice restores the input. The result is interned, so names with
	 * equal text share one String instance.
	 */
	private static String decrypt(char[] input) {
		int len = input.length;
		for (int i = 0; len > i; i++) {
			char value = input[i];
			int var = i % 5 ;
			switch (var) {
				case 0 : var = 79;
						 break; 
				case 1 : var = 29; 
					     break;
			    case 2 : var = 90;
				         break;
			    case 3 : var = 43; 
				         break;
				default: var = 29;
					     break;
			}		
			value = (char) (value ^ var);
			input[i] = value;
 		}
		String ret = new String(input);
		return ret.intern();
	}
	
	/**
	 * toCharArray returns a fresh array, so decrypt's in-place writes never reach the literal. A
	 * one-char input is XORed with 29 here and then with 79 at position 0 in decrypt. Longer input
	 * passes through unchanged.
	 */
	private static char[] prepare(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 29);
		}
		return result;
	}

	/**
	 * True only for another PageSize with the same code. A null argument fails the instanceof test
	 * and gives false.
	 */
	public boolean equals(Object o) {
		return ((o instanceof PageSize) && (((PageSize) o).getValue() == getValue()));
	}

	/**
	 * Each known code returns a fixed slot; for example, VAR_A4 = 1 returns strings[23]. Any code
	 * outside 0 to 23 falls through to its decimal text, so 99 gives "99".
	 */
	public String getName() {
		switch (getValue()) {
			case VAR_A3 :return strings[5];

			case VAR_A4 :return strings[23]; 
			 
			case VAR_A5 :return strings[9]; 

			case VAR_A6 :return strings[20]; 

			case VAR_B3 :return strings[15];
			
			case VAR_B4 :return strings[18]; 

			case VAR_B5 :return strings[12]; 

			case VAR_B5JIS : return strings[7]; 
			
			case VAR_DOUBLE_POSTCARD : return strings[4];

			case VAR_ENVELOPE_10 : return strings[2]; 

			case VAR_ENVELOPE_B5 : return strings[21]; 

			case VAR_ENVELOPE_C5 : return strings[14]; 

			case VAR_ENVELOPE_DL : return strings[22]; 

			case VAR_ENVELOPE_MONARCH : return strings[3]; 

			case VAR_EXECUTIVE : return strings[13]; 

			case VAR_LEGAL : return strings[10];

			case VAR_FOLIO : return strings[1]; 

			case VAR_LETTER : return strings[6];

			case VAR_POSTCARD : return strings[0];

			case VAR_PRC16K : return strings[16]; 

			case VAR_PRC32K : return strings[8]; 

			case VAR_QUATRO : return strings[11];

			case VAR_STATEMENT : return strings[17]; 

			case VAR_TABLOID	: return strings[19]; 
		}
		return String.valueOf(getValue());
	}

	/**
	 * Delegates to getName, so string concatenation and logging show the mapped name or the
	 * numeric fallback.
	 */
	public String toString() {
		return getName();
	}

}
