/*
 * Defines the two layout directions, horizontal and vertical, as fixed Enums instances with int
 * constants 0 and 1. getName returns an entry from a two-entry name table filled when the class
 * loads by toChars and decode, or the decimal digits for any other value.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class LayOut extends Enums {
    public static final LayOut HORIZONTAL = new LayOut(0);
    public static final int VAR_HORIZONTAL = 0;
    public static final LayOut VERTICAL = new LayOut(1);
    public static final int VAR_VERTICAL = 1;
    private static String[] nameTable = {decode(toChars("")), decode(toChars(""))};

    private LayOut(int i) {
        super(i);
    }

    /**
     * Same in-place XOR scheme as the other enum classes here, with this class's own five key
     * chars chosen by position modulo 5.
     */
    private static String decode(char[] cArr) {
        char c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c2 = cArr[i];
            int i2 = i % 5;
            if (i2 != 0) {
                if (i2 == 1) {
                    c = '<';
                } else if (i2 == 2) {
                    c = '\"';
                } else if (i2 != 3) {
                    c = 'K';
                } else {
                    c = 'h';
                }
            } else {
                c = 'r';
            }
            cArr[i] = (char) (c2 ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * Single-char input is XORed with 'K'; anything else is returned unchanged.
     */
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 != charArray.length) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 'K');
        return charArray;
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object obj) {
        return (obj instanceof LayOut) && ((LayOut) obj).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        // The lookup is crossed: value 0 reads entry 1 and value 1 reads entry 0.
        int value = getValue();
        if (value != 0) {
            if (value != 1) {
                return String.valueOf(getValue());
            }
            return nameTable[0];
        }
        return nameTable[1];
    }

    @Override
    public String toString() {
        return getName();
    }
}
