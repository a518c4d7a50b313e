/*
 * A fixed set of three array kinds, each built once in the static block from one of the integer
 * constants that XmpArray switches on. Equality compares only the integer value, and getName and
 * toString map that value to a stored name.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

final class XmpArrayType extends Enums {
    static final XmpArrayType ORDERED;
    static final XmpArrayType UNORDERED;
    static final XmpArrayType ALT;
    static final int SEQ_VALUE = 0;
    static final int BAG_VALUE = 1;
    static final int ALT_VALUE = 2;
    private static String[] strings =  {                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")) };

    private XmpArrayType(int value)
    {
        super(value);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two distinct instances with the same value compare equal, and a null or non-XmpArrayType
        // argument gives false.
        return (obj instanceof XmpArrayType) && (((XmpArrayType)obj).getValue() == getValue());
    }

    @Override
    public String getName()
    {
        // The mapping is not in index order: 0 takes entry 1, 1 takes entry 2, and 2 takes entry
        // 0.
        switch (getValue())
        {
            case 0:
                return XmpArrayType.strings[1];

            case 1:
                return XmpArrayType.strings[2];

            case 2:
                return XmpArrayType.strings[0];

            default:
                // Any other value, such as 7, is named by its decimal digits, "7".
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString()
    {
        return getName();
    }

	// Decodes an obfuscated string constant.
	private static String decode (char[] src) {
	    int l = src.length;

	    for (int i = 0; l > i; ++i)
	    {
	       char c = src[i];
	       int v = 0;

	       switch (i % 5)
	       {
	          case 0: v = 0x0B; break;
	          case 1: v = 0x5C; break;
	          case 2: v = 0x6E; break;
	          case 3: v = 0x7D; break;
	          case 4: v = 0x7E; break;
	       }

	       src [i] = (char) (c ^ v);
	    }

	    return new String(src).intern();
	 }

	 private static char[] prepareChars(String s) {
	         char[] chars = s.toCharArray();

	         if (chars.length == 1)
	            chars[0] ^= 0x7E;

	         return chars;
	 }
	 /**
	  * Static initializers run in textual order, so this block runs after the strings array is
	  * filled.
	  */
	 static
	 {
		 ORDERED = new XmpArrayType(SEQ_VALUE);
		 UNORDERED = new XmpArrayType(BAG_VALUE);
		 ALT = new XmpArrayType(ALT_VALUE);
	 }
}
