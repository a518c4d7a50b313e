/*
 * Defines the six data-label positions as fixed Enums instances with matching int constants from 0
 * to 5. Their display names come from a six-entry table that toChars and decode fill when the
 * class loads. getName picks an entry by value and falls back to the decimal digits for anything
 * outside that range.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelPosition extends Enums {
    public static final DataLabelPosition ABOVE = new DataLabelPosition(2);
    public static final int VAR_ABOVE = 2;
    public static final DataLabelPosition AUTO = new DataLabelPosition(5);
    public static final int VAR_AUTO = 5;
    public static final DataLabelPosition BELOW = new DataLabelPosition(3);
    public static final int VAR_BELOW = 3;
    public static final DataLabelPosition CENTER = new DataLabelPosition(4);
    public static final int VAR_CENTER = 4;
    public static final DataLabelPosition LEFT = new DataLabelPosition(0);
    public static final int VAR_LEFT = 0;
    public static final DataLabelPosition RIGHT = new DataLabelPosition(1);
    public static final int VAR_RIGHT = 1;
    /**
     * getName reads this table in a fixed permuted order: value 0 reads entry 3, 1 reads 5, 2
     * reads 2, 3 reads 4, 4 reads 0 and 5 reads 1.
     */
    private static String[] nameTable = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private DataLabelPosition(int i) {
        super(i);
    }

    /**
     * Each char is XORed in place with a key char taken from a five-char cycle by position modulo
     * 5; the interned result is shared with equal strings elsewhere.
     */
    private static String decode(char[] cArr) {
        char c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c2 = cArr[i];
            int i2 = i % 5;
            if (i2 == 0) {
                c = 'm';
            } else if (i2 != 1) {
                c = i2 != 2 ? i2 != 3 ? (char) 23 : (char) 31 : '%';
            } else {
                c = 'V';
            }
            cArr[i] = (char) (c2 ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * A one-char input is XORed with 23, the same key decode applies at position 4; longer or
     * empty input is returned as it is.
     */
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 != charArray.length) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 23);
        return charArray;
    }

    /**
     * Compares by value only; any object of another class is unequal.
     */
    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object obj) {
        return (obj instanceof DataLabelPosition) && ((DataLabelPosition) obj).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        switch (getValue()) {
            case 0:
                return nameTable[3];
            case 1:
                return nameTable[5];
            case 2:
                return nameTable[2];
            case 3:
                return nameTable[4];
            case 4:
                return nameTable[0];
            case 5:
                return nameTable[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
