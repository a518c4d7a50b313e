/*
 * Defines seven date-time units, plus an undefined marker, as fixed Enums instances with int
 * constants from 0 to 6. The class is not final, but its private constructor lets only nested
 * classes extend it. getName maps each value to an entry of a seven-entry name table filled when
 * the class loads by toChars followed by decode, and it gives the decimal digits for any other
 * value.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class DateTimeType extends Enums {
    public static final DateTimeType DAY = new DateTimeType(2);
    public static final int VAR_DAY = 2;
    public static final DateTimeType HOUR = new DateTimeType(3);
    public static final int VAR_HOUR = 3;
    public static final DateTimeType MINUTE = new DateTimeType(4);
    public static final int VAR_MINUTE = 4;
    public static final DateTimeType MONTH = new DateTimeType(1);
    public static final int VAR_MONTH = 1;
    public static final DateTimeType SECOND = new DateTimeType(5);
    public static final int VAR_SECOND = 5;
    public static final DateTimeType UNDEFINED = new DateTimeType(6);
    public static final int VAR_UNDEFINED = 6;
    public static final DateTimeType YEAR = new DateTimeType(0);
    public static final int VAR_YEAR = 0;
    /**
     * Lookup order in getName: value 0 reads entry 4, 1 reads 1, 2 reads 0, 3 reads 5, 4 reads 6,
     * 5 reads 2 and 6 reads 3.
     */
    private static String[] nameTable = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private DateTimeType(int i) {
        super(i);
    }

    /**
     * XORs each char in place with a key char chosen by position modulo 5 and returns the interned
     * string.
     */
    private static String decode(char[] cArr) {
        char c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c2 = cArr[i];
            int i2 = i % 5;
            if (i2 == 0) {
                c = 'z';
            } else if (i2 != 1) {
                c = i2 != 2 ? i2 != 3 ? 'D' : 'E' : '-';
            } else {
                c = 20;
            }
            cArr[i] = (char) (c2 ^ c);
        }
        return new String(cArr).intern();
    }

    /**
     * Only input of exactly one char is changed, XORed with the key char decode uses at position
     * 4.
     */
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 != charArray.length) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 'D');
        return charArray;
    }

    /**
     * Equal when the other object is a DateTimeType, including any subclass, with the same value.
     */
    @Override // com.dravomex.dynamicpdf.Enums
    public boolean equals(Object obj) {
        return (obj instanceof DateTimeType) && ((DateTimeType) obj).getValue() == getValue();
    }

    @Override // com.dravomex.dynamicpdf.Enums
    public String getName() {
        switch (getValue()) {
            case 0:
                return nameTable[4];
            case 1:
                return nameTable[1];
            case 2:
                return nameTable[0];
            case 3:
                return nameTable[5];
            case 4:
                return nameTable[6];
            case 5:
                return nameTable[2];
            case 6:
                return nameTable[3];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
