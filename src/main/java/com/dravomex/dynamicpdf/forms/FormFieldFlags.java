/*
 * Form-field flag bits. Every named value except NONE is a distinct power of two, so values can be
 * combined with OR. The constructor is public, so callers such as FormField can build combined
 * values as new instances. equals compares only the int value. getName names only zero and
 * single-flag values; any combination falls back to its decimal text.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags extends Enums {
    /**
     * Low bits 1, 2 and 4 (1<<0 to 1<<2) are general field flags; the values below start at 1<<12.
     */
    public static final int VAR_NONE = 0;
    public static final int VAR_READONLY = 1;
    public static final int VAR_REQUIRED = 2;
    public static final int VAR_NOEXPORT = 4;
    public static final int VAR_MULTILINE = 4096;
    public static final int VAR_PASSWORD = 8192;
    /**
     * Twenty labels, one per named constant. getName uses each index from 0 to 19 exactly once, in
     * a scrambled order, so reordering this array changes which name each flag reports.
     */
    private static String[] labels = new String[]{decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars(""))
    };

    /**
     * These continue the power-of-two run from 1<<14 (16384) up to 1<<27 (134217728), each one bit
     * above the last.
     */
    public static final int VAR_NOTOGGLETOOFF = 16384;
    public static final int VAR_RADIO = 32768;
    public static final int VAR_PUSHBUTTON = 65536;
    public static final int VAR_COMBO = 131072;
    public static final int VAR_EDIT = 262144;
    public static final int VAR_SORT = 524288;
    public static final int VAR_FILESELECT = 1048576;
    public static final int VAR_MULTISELECT = 2097152;
    public static final int VAR_DONOTSPELLCHECK = 4194304;
    public static final int VAR_DONOTSCROLL = 8388608;
    public static final int VAR_COMB = 16777216;
    public static final int VAR_RADIOSINUNISON = 33554432;
    public static final int VAR_COMMITONSELCCHANGE = 67108864;
    public static final int VAR_RICHTEXT = 134217728;

    /**
     * Public, so combinations are allowed; for example, new FormFieldFlags(1 | 4096) holds 4097.
     */
    public FormFieldFlags(int aValue) {
        super(aValue);
    }
    public static final FormFieldFlags NONE;
    public static final FormFieldFlags READONLY;
    public static final FormFieldFlags REQUIRED;
    public static final FormFieldFlags NOEXPORT;
    public static final FormFieldFlags MULTILINE;
    public static final FormFieldFlags PASSWORD;
    public static final FormFieldFlags NOTOGGLETOOFF;
    public static final FormFieldFlags RADIO;
    public static final FormFieldFlags PUSHBUTTON;
    public static final FormFieldFlags COMBO;
    public static final FormFieldFlags EDIT;
    public static final FormFieldFlags SORT;
    public static final FormFieldFlags FILESELECT;
    public static final FormFieldFlags MULTISELECT;
    public static final FormFieldFlags DONOTSPELLCHECK;
    public static final FormFieldFlags DONOTSCROLL;
    public static final FormFieldFlags COMB;
    public static final FormFieldFlags RADIOSINUNISON;
    public static final FormFieldFlags COMMITONSELCHANGE;
    public static final FormFieldFlags RICHTEXT;

    /**
     * Same XOR scheme as the other enum classes, keyed by position mod 5 with this class's own
     * five key chars.
     */
    private static String decode(char[] chars) {
        int keyBank = 0, sizeDB = chars.length;
        while (sizeDB > keyBank) {
            char charVal = chars[keyBank];
            switch (keyBank % 5) {
                case 0:
                    charVal ^= '\006';
                    break;
                case 1:
                    charVal ^= '\027';
                    break;
                case 2:
                    charVal ^= 'x';
                    break;
                case 3:
                    charVal ^= 'D';
                    break;
                default:
                    charVal ^= 'm';
            }
            chars[keyBank++] = charVal;
        }
        return new String(chars).intern();
    }

    /**
     * A single-char input gets one extra XOR before decode; longer inputs are returned as they
     * are.
     */
    private static char[] toDecodedChars(String keys) {
        char[] sb = keys.toCharArray();
        if (sb.length == 1) sb[0] ^= 'm';
        return sb;
    }

    @Override
    public boolean equals(Object obj) {
        // Two flag objects are equal when their int values match, even if they are separate
        // instances.
        return (obj instanceof FormFieldFlags) &&
                ((FormFieldFlags) obj).getValue() == this.getValue();
    }

    public String getName() {
        // Only exact values have labels; a combination such as 4097 reaches the default and is
        // returned as "4097".
        switch (this.getValue()) {
            case VAR_NONE:
                return labels[5];
            case VAR_READONLY:
                return labels[17];
            case VAR_REQUIRED:
                return labels[2];
            case VAR_NOEXPORT:
                return labels[12];
            case VAR_MULTILINE:
                return labels[7];
            case VAR_PASSWORD:
                return labels[9];
            case VAR_NOTOGGLETOOFF:
                return labels[19];
            case VAR_RADIO:
                return labels[14];
            case VAR_PUSHBUTTON:
                return labels[6];
            case VAR_COMBO:
                return labels[3];
            case VAR_EDIT:
                return labels[13];
            case VAR_SORT:
                return labels[1];
            case VAR_FILESELECT:
                return labels[16];
            case VAR_MULTISELECT:
                return labels[10];
            case VAR_DONOTSPELLCHECK:
                return labels[15];
            case VAR_DONOTSCROLL:
                return labels[18];
            case VAR_COMB:
                return labels[0];
            case VAR_RADIOSINUNISON:
                return labels[4];
            case VAR_COMMITONSELCCHANGE:
                return labels[11];
            case VAR_RICHTEXT:
                return labels[8];
            default:
                return String.valueOf(getValue());
        }
    }

    static {
        // Each constant is built from the same number as its matching VAR_ int, which is what lets
        // getName's switch find the right label.
        NONE = new FormFieldFlags(0);
        READONLY = new FormFieldFlags(1);
        REQUIRED = new FormFieldFlags(2);
        NOEXPORT = new FormFieldFlags(4);
        MULTILINE = new FormFieldFlags(4096);
        PASSWORD = new FormFieldFlags(8192);

        NOTOGGLETOOFF = new FormFieldFlags(16384);
        RADIO = new FormFieldFlags(32768);
        PUSHBUTTON = new FormFieldFlags(65536);
        COMBO = new FormFieldFlags(131072);
        EDIT = new FormFieldFlags(262144);
        SORT = new FormFieldFlags(524288);
        FILESELECT = new FormFieldFlags(1048576);
        MULTISELECT = new FormFieldFlags(2097152);
        DONOTSPELLCHECK = new FormFieldFlags(4194304);
        DONOTSCROLL = new FormFieldFlags(8388608);
        COMB = new FormFieldFlags(16777216);
        RADIOSINUNISON = new FormFieldFlags(33554432);
        COMMITONSELCHANGE = new FormFieldFlags(67108864);
        RICHTEXT = new FormFieldFlags(134217728);
    }

    public String toString() {
        return this.getName();
    }
}
