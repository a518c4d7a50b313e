/*
 * Defines five fixed page-boundary constants, each pairing an int code (0–4, also exposed as the
 * VAR_ ints) with a display name. The names array is filled once at class load by passing each
 * stored string through toChars and then decode, so every name is ready before any getName call.
 * getName maps a constant's value to a slot of names, toString returns that name, and equals
 * compares only the class and the int value.
 */
package com.dravomex.dynamicpdf;

public class PageBoundary extends Enums {
    private static String[] names = new String[]{
            decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
    };
    public static final int VAR_MEDIABOX = 0;
    public static final int VAR_CROPBOX = 1;
    public static final int VAR_BLEEDBOX = 2;
    public static final int VAR_TRIMBOX = 3;
    public static final int VAR_ARTBOX = 4;
    public static final PageBoundary MEDIABOX = new PageBoundary(0);
    public static final PageBoundary CROPBOX = new PageBoundary(1);
    public static final PageBoundary BLEEDBOX = new PageBoundary(2);
    public static final PageBoundary TRIMBOX = new PageBoundary(3);
    public static final PageBoundary ARTBOX = new PageBoundary(4);

    private PageBoundary(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Each value picks a fixed slot of names, and the slots do not follow value order, so any
        // edit to the names array has to be checked against this switch.
        switch (this.getValue()) {
            case 0:
                return names[0];
            case 1:
                return names[1];
            case 2:
                return names[3];
            case 3:
                return names[2];
            case 4:
                return names[4];
            default:
                // Only reached for a value outside 0–4; the constructor is private and none of the
                // five constants here has such a value. The number itself then serves as the name.
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends only on the class and the int value, not on which instance is compared.
        return other instanceof PageBoundary && ((PageBoundary) other).getValue() == this.getValue();
    }

    // Removes the repeating XOR mask from the stored characters.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            byte mask;
            // The mask repeats every five characters; for example, the character at index 7 uses
            // the index-2 mask, 50.
            switch (i % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 111;
            }

            chars[i] = (char) (current ^ mask);
        }

        // Interning makes equal decoded names share one String instance.
        return (new String(chars)).intern();
    }

    // Converts the text to characters; a single character is masked beforehand.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // The one-character pre-mask 0x6f has the same value as the position-4 mask, 111. decode
        // then applies the position-0 mask on top of it.
        if (chars.length == 1) {
            chars[0] ^= 0x6f;
        }

        return chars;
    }
}
