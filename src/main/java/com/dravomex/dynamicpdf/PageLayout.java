/*
 * Defines six fixed page-layout constants, each pairing an int code (0–5, also exposed as the VAR_
 * ints) with a display name. Names come from running each stored string through toChars and then
 * decode when the class loads. getName maps a value to a slot of names, toString returns that
 * name, and equals compares only the class and the value.
 */
package com.dravomex.dynamicpdf;

public class PageLayout extends Enums {
    private static String[] names = new String[]{
            decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
    };
    public static final int VAR_SINGLE_PAGE = 0;
    public static final int VAR_ONE_COLUMN = 1;
    public static final int VAR_TWO_COLUMN_LEFT = 2;
    public static final int VAR_TWO_COLUMN_RIGHT = 3;
    public static final int VAR_TWO_PAGE_LEFT = 4;
    public static final int VAR_TWO_PAGE_RIGHT = 5;
    public static final PageLayout SINGLE_PAGE = new PageLayout(0);
    public static final PageLayout ONE_COLUMN = new PageLayout(1);
    public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(2);
    public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(3);
    public static final PageLayout TWO_PAGE_LEFT = new PageLayout(4);
    public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(5);

    private PageLayout(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Values map to slots in a scrambled order; for example, value 0 reads names[5] and value
        // 2 reads names[0], so the array and this switch must be changed together.
        switch (this.getValue()) {
            case 0:
                return names[5];
            case 1:
                return names[2];
            case 2:
                return names[0];
            case 3:
                return names[3];
            case 4:
                return names[1];
            case 5:
                return names[4];
            default:
                // Only a value outside 0–5 reaches this case, and no constant here has one; the
                // number itself becomes the name.
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object other) {
        // Two layouts are equal when both are PageLayout with the same int value.
        return other instanceof PageLayout && ((PageLayout) other).getValue() == this.getValue();
    }

    // Removes the repeating XOR mask from the stored characters.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            byte mask;
            // The mask repeats every five characters; for example, index 9 uses 9 % 5 = 4, the
            // default mask 15.
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 15;
            }

            chars[i] = (char) (current ^ mask);
        }

        // Interning lets each decoded name share one String instance.
        return (new String(chars)).intern();
    }

    // Converts the text to characters; a single character is masked beforehand.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // The one-character pre-mask 0xf equals this class's position-4 mask, 15.
            chars[0] ^= 0xf;
        }

        return chars;
    }
}
