/*
 * Signature-flag values 0, 1 and 2 as an Enums carrying an int. The constructor is private and
 * only the static initializer calls it, so exactly three instances exist. equals compares only the
 * int value. getName maps each value to a label from a table built at class load, and any other
 * value falls back to its decimal text.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignatureFlags extends Enums {
    public static final int VAR_NONE = 0;
    public static final int VAR_SIGNATURE_EXISTS = 1;
    public static final int VAR_APPEND_ONLY = 2;

    private SignatureFlags(int aValue) {
        super(aValue);
    }
    public static final SignatureFlags NONE;
    public static final SignatureFlags SIGNATURE_EXISTS;
    public static final SignatureFlags APPEND_ONLY;

    /**
     * The three labels are decoded at class load. Their order differs from the value order: NONE
     * uses index 1 and SIGNATURE_EXISTS uses index 0.
     */
    private static String[] labels = new String[]{decode(toDecodedChars("")),
                    decode(toDecodedChars("")),
                    decode(toDecodedChars(""))
    };

    /**
     * Uses the same position-mod-5 XOR scheme as the other enum classes, with this class's own
     * five key chars.
     */
    private static String decode(char[] chars) {
        int keyBank = 0, sizeDB = chars.length;
        while (sizeDB > keyBank) {
            char charVal = chars[keyBank];
            switch (keyBank % 5) {
                case 0:
                    charVal ^= 'F';
                    break;
                case 1:
                    charVal ^= 'v';
                    break;
                case 2:
                    charVal ^= 'Y';
                    break;
                case 3:
                    charVal ^= '\177';
                    break;
                default:
                    charVal ^= 't';
            }
            chars[keyBank++] = charVal;
        }
        return new String(chars).intern();
    }

    private static char[] toDecodedChars(String keys) {
        char[] sb = keys.toCharArray();
        if (sb.length == 1) sb[0] ^= 't';
        return sb;
    }

    static {
        NONE = new SignatureFlags(0);
        SIGNATURE_EXISTS = new SignatureFlags(1);
        APPEND_ONLY = new SignatureFlags(2);
    }
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SignatureFlags) &&
                ((SignatureFlags) obj).getValue() == this.getValue();
    }
    @Override
    public String getName() {
        // Looks up each of the three known values by index; no other value can arise from the
        // three constants this class builds.
        switch (this.getValue()) {
            case VAR_NONE:
                return labels[1];
            case VAR_SIGNATURE_EXISTS:
                return labels[0];
            case VAR_APPEND_ONLY:
                return labels[2];
            default:
                return String.valueOf(getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
