/*
 * Defines the five data-label alignments as fixed instances of an Enums subclass, each paired with
 * an int constant of the same value. getName maps a value to an entry of a five-entry name table
 * built once when the class loads, by passing each literal through toChars and then decode; values
 * outside 1 to 5 give their decimal digits instead.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelAlign extends Enums {
    public static final DataLabelAlign AUTO = new DataLabelAlign(5);
    public static final int VAR_AUTO = 5;
    /**
     * The table is indexed by getName, not by value: value 1 reads entry 3 and value 2 reads entry
     * 0. The constructor never reads the table, so building AUTO before it is harmless.
     */
    private static String[] nameTable = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    public static final DataLabelAlign CENTER = new DataLabelAlign(2);
    public static final int VAR_CENTER = 2;
    public static final DataLabelAlign JUSTIFY = new DataLabelAlign(4);
    public static final int VAR_JUSTIFY = 4;
    public static final DataLabelAlign LEFT = new DataLabelAlign(1);
    public static final int VAR_LEFT = 1;
    public static final DataLabelAlign RIGHT = new DataLabelAlign(3);
    public static final int VAR_RIGHT = 3;

    private DataLabelAlign(int i) {
        super(i);
    }

    /**
     * XORs each char in place with a key char chosen by its position modulo 5, then returns the
     * interned string; the array passed in is overwritten.
     */
    private static String decode(char[] cArr) {
        char c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c2 = cArr[i];
            int i2 = i % 5;
            if (i2 == 0) {
                c = ' ';
            } else if (i2 != 1) {
                c = i2 != 2 ? i2 != 3 ? (char) 25 : (char) 17 : 'i';
            } else {
                c = '|';
            }
            cArr[i] = (char) (c2 ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * Alters only a one-char input, XORing it with 25; input of any other length passes through
     * unchanged.
     */
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 != charArray.length) {
            return charArray;
        }
        charArray[0] = (char) (25 ^ charArray[0]);
        return charArray;
    }

    /**
     * Equality depends only on the wrapped value and the exact class.
     */
    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object obj) {
        return (obj instanceof DataLabelAlign) && ((DataLabelAlign) obj).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        switch (getValue()) {
            case 1:
                return nameTable[3];
            case 2:
                return nameTable[0];
            case 3:
                return nameTable[2];
            case 4:
                return nameTable[1];
            case 5:
                return nameTable[4];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
