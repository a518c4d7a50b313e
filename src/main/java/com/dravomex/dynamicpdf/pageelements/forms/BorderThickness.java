/*
 * Defines three fixed border thickness instances, thin, medium and thick, with values 1, 2 and 3;
 * the private constructor means no others can be made. getName maps each value to an entry of a
 * string table built at class load, where each entry passes through stringToChars and then
 * decryptChars.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Immutable object that represents the thickness of a border.
 */
public final class BorderThickness extends Enums {
    public static final int VAR_MEDIUM = 2;
    public static final int VAR_THICK = 3;
    public static final int VAR_THIN = 1;
    /**
     * Static fields initialize in textual order, so this table is filled before the three
     * constants below are constructed.
     */
    private static String[] names = {
            decryptChars(stringToChars("")),
            decryptChars(stringToChars("")),
            decryptChars(stringToChars("")) };
    public static final BorderThickness THIN = new BorderThickness(VAR_THIN);
    public static final BorderThickness MEDIUM = new BorderThickness(VAR_MEDIUM);
    public static final BorderThickness THICK = new BorderThickness(VAR_THICK);


    private BorderThickness(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object value) {
        // Equality depends only on the numeric value, so any two instances with the same value
        // compare equal.
        if(value instanceof BorderThickness) {
            return((BorderThickness)value).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName() {
        // The table is read in reverse: thin uses index 2 and thick uses index 0. Any other value
        // falls back to its digits, so 5 gives "5".
        switch (getValue()) {
            case VAR_THIN:
                return names[2];
            case VAR_MEDIUM:
                return names[1];
            case VAR_THICK:
                return names[0];
        }
        return String.valueOf(getValue());
    }

    @Override
    public String toString() {
        return this.getName();
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decryptChars(char[] a) {
        int len=a.length;
        for(int i=0; len>i; i++) {
            char charValue=a[i];
            // The position modulo 5 picks the mask. The case labels reuse the thickness constants
            // 1, 2 and 3 as plain numbers.
            int iMod=i%5;

            int E_CONST;
            switch (iMod)
            {
                case VAR_MEDIUM:
                    E_CONST=77;
                break;
            case VAR_THICK:
                    E_CONST=65;
                    break;
                case 4:
                    E_CONST=110;
                    break;
                case VAR_THIN:
                    E_CONST=111;
                    break;
                default:
                    E_CONST=84;

            }

            // The caller's array is overwritten in place.
            a[i]=(char)(charValue ^ E_CONST);
        }

        return new String(a).intern();
    }

    private static char[] stringToChars(String encoded) {
        char[] result=encoded.toCharArray();
        // Only a one-character input gets this extra mask before decryptChars; longer input passes
        // through unchanged.
        if(result.length == 1) {
            result[0]=((char)(result[0] ^ 110));
        }
        return result;
    }

}
