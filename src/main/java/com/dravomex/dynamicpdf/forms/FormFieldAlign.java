/*
 * Alignment values 0, 1 and 2 for left, center and right, each an Enums carrying an int. The
 * constructor is private and only the static initializer calls it, so exactly three instances
 * exist. equals compares only the int value. getName maps each value to a label from a table built
 * at class load.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldAlign extends Enums {
    public static final int VAR_LEFT = 0;

    public static final int VAR_CENTER = 1;

    public static final int VAR_RIGHT = 2;

    private FormFieldAlign(int aValue) {
        super(aValue);
    }

    public static final FormFieldAlign LEFT;


    public static final FormFieldAlign CENTER;


    public static final FormFieldAlign RIGHT;

    /**
     * The three labels are built by decode when the class loads. Their order does not follow the
     * value order: getName uses index 1 for LEFT and 0 for CENTER.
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
                    charVal ^= '^';
                    break;
                case 1:
                    charVal ^= '<';
                    break;
                case 2:
                    charVal ^= 'w';
                    break;
                case 3:
                    charVal ^= '%';
                    break;
                default:
                    charVal ^= 'o';
            }
            chars[keyBank++] = charVal;
        }
        return new String(chars).intern();
    }

    private static char[] toDecodedChars(String keys) {
        char[] sb = keys.toCharArray();
        if (sb.length == 1) sb[0] ^= 'o';
        return sb;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any FormFieldAlign with the same int value, whichever instance it is.
        return (obj instanceof FormFieldAlign) &&
                ((FormFieldAlign) obj).getValue() == this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case VAR_LEFT:
                return labels[1];
            case VAR_CENTER:
                return labels[0];
            case VAR_RIGHT:
                return labels[2];
            default:
                return String.valueOf(getValue());
        }
    }

    public String toString() {
        return this.getName();
    }

    static {
        LEFT = new FormFieldAlign(0);
        CENTER = new FormFieldAlign(1);
        RIGHT = new FormFieldAlign(2);
    }
}
