/*
 * Defines the two page-orientation constants, PORTRAIT (0) and LANDSCAPE (1), each with a display
 * name built at class load by toChars then decode. getName picks the name slot for each value,
 * toString returns it, and equals compares the class and the value. PageDimensions uses PORTRAIT
 * as its default orientation.
 */
package com.dravomex.dynamicpdf;

public final class PageOrientation extends Enums {
    private static String[] names = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };
    public static final int VAR_PORTRAIT = 0;
    public static final int VAR_LANDSCAPE = 1;
    public static final PageOrientation PORTRAIT = new PageOrientation(0);
    public static final PageOrientation LANDSCAPE = new PageOrientation(1);

    private PageOrientation(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // The slots are reversed relative to the values: PORTRAIT reads names[1] and LANDSCAPE
        // reads names[0].
        switch (this.getValue()) {
            case 0:
                return names[1];
            case 1:
                return names[0];
            default:
                // Only a value other than 0 or 1 reaches this case, and neither constant has one;
                // the number becomes the name.
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object other) {
        // Two orientations are equal when both are PageOrientation with the same value.
        return other instanceof PageOrientation && ((PageOrientation) other).getValue() == this.getValue();
    }

    // Removes the repeating XOR mask from the stored characters.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            byte mask;
            // The mask repeats every five characters; for example, index 8 uses the index-3 mask,
            // 30.
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 79;
            }

            chars[i] = (char) (current ^ mask);
        }

        return (new String(chars)).intern();
    }

    // Converts the text to characters; a single character is masked beforehand.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // The one-character pre-mask 0x4f equals this class's position-4 mask, 79.
            chars[0] ^= 0x4f;
        }

        return chars;
    }
}
