/*
 * Defines the four data-label locations as fixed Enums instances with matching int constants from
 * 0 to 3. getName turns a value into an entry of a four-entry name table, which is filled when the
 * class loads by toChars followed by decode, and it gives the decimal digits for any other value.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelLocation extends Enums {
    public static final DataLabelLocation BASE = new DataLabelLocation(2);
    public static final int VAR_BASE = 2;
    public static final DataLabelLocation DEFAULT = new DataLabelLocation(3);
    public static final int VAR_DEFAULT = 3;
    public static final DataLabelLocation END = new DataLabelLocation(0);
    public static final int VAR_END = 0;
    public static final DataLabelLocation MIDDLE = new DataLabelLocation(1);
    public static final int VAR_MIDDLE = 1;
    /**
     * Entries are read in a shuffled order: value 0 reads entry 0, 1 reads 2, 2 reads 1 and 3
     * reads 3.
     */
    private static String[] nameTable = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private DataLabelLocation(int i) {
        super(i);
    }

    /**
     * Decodes in place by XORing each char with one of five key chars, picked by its position
     * modulo 5, and interns the result.
     */
    private static String decode(char[] cArr) {
        char c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c2 = cArr[i];
            int i2 = i % 5;
            if (i2 == 0) {
                c = 4;
            } else if (i2 != 1) {
                c = i2 != 2 ? i2 != 3 ? 't' : '8' : 'q';
            } else {
                c = '&';
            }
            cArr[i] = (char) (c2 ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * Changes only single-char input, XORed with the key char also used at position 4 in decode.
     */
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 != charArray.length) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 't');
        return charArray;
    }

    /**
     * Two locations are equal when their wrapped values are equal.
     */
    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object obj) {
        return (obj instanceof DataLabelLocation) && ((DataLabelLocation) obj).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        int value = getValue();
        if (value == 0) {
            return nameTable[0];
        }
        if (value != 1) {
            if (value != 2) {
                if (value != 3) {
                    return String.valueOf(getValue());
                }
                return nameTable[3];
            }
            return nameTable[1];
        }
        return nameTable[2];
    }

    @Override
    public String toString() {
        return getName();
    }
}
