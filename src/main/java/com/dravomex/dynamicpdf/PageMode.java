package com.dravomex.dynamicpdf;

/**
 * Defines seven fixed page-mode constants, each pairing an int code (0–6, also exposed as the VAR_
 * ints) with a display name. When the class loads, the names array is built by passing each stored
 * string through toChars and then decode. getName chooses a slot of names for each value, toString
 * returns that name, and equals compares only the class and the value. The class is final, so only
 * these seven instances exist.
 */
public final class PageMode extends Enums {
    private static String[] names = new String[]{
            decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
    };
    public static final int VAR_AUTO = 0;
    public static final int VAR_SHOW_NONE = 1;
    public static final int VAR_SHOW_OUTLINES = 2;
    public static final int VAR_SHOW_THUMBNAILS = 3;
    public static final int VAR_SHOW_OPTIONALCONTENT = 4;
    public static final int VAR_SHOW_ATTACHMENTS = 5;
    public static final int VAR_FULLSCREEN = 6;
    public static final PageMode AUTO = new PageMode(0);
    public static final PageMode SHOW_NONE = new PageMode(1);
    public static final PageMode SHOW_OUTLINES = new PageMode(2);
    public static final PageMode SHOW_THUMBNAILS = new PageMode(3);
    public static final PageMode SHOW_OPTIONALCONTENT = new PageMode(4);
    public static final PageMode SHOW_ATTACHMENTS = new PageMode(5);
    public static final PageMode FULLSCREEN = new PageMode(6);

    private PageMode(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // The slot order is scrambled relative to the values; for example, AUTO (0) reads names[6]
        // and SHOW_NONE (1) reads names[0]. Any change to the names array must follow this
        // mapping.
        switch (this.getValue()) {
            case 0:
                return names[6];
            case 1:
                return names[0];
            case 2:
                return names[1];
            case 3:
                return names[5];
            case 4:
                return names[3];
            case 5:
                return names[2];
            case 6:
                return names[4];
            default:
                // Reached only by a value outside 0–6, which none of the seven constants has; the
                // number is then returned as text.
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object other) {
        // Equality rests on the class and the int value alone.
        return other instanceof PageMode && ((PageMode) other).getValue() == this.getValue();
    }

    // Removes the repeating XOR mask from the stored characters.
    private static String decode(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            byte mask;
            // The mask repeats every five characters; for example, the character at index 5 wraps
            // back to the index-0 mask, 121.
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 83;
            }

            chars[i] = (char)(current ^ mask);
        }

        // Interning makes equal decoded names share one String instance.
        return (new String(chars)).intern();
    }

    // Converts the text to characters; a single character is masked beforehand.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            // The one-character pre-mask 0x53 equals this class's position-4 mask, 83. decode then
            // applies the position-0 mask on top of it.
            chars[0] ^= 0x53;
        }

        return chars;
    }
}
