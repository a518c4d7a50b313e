package com.dravomex.dynamicpdf;

/**
 * The InlineAlign is used to apply an alignment to inline elements.
 */
public class InlineAlign extends Enums {

    private static String[] decodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Int value of START
     */
    public static final int VAR_START = 0;

    /**
     * Aligns to the start.
     */
    public static final InlineAlign START =
            new InlineAlign(VAR_START);
    /**
     * Int value of CENTER
     */
    public static final int VAR_CENTER = 1;
    /**
     * Aligns to the center.
     */
    public static final InlineAlign CENTER =
            new InlineAlign(VAR_CENTER);

    /**
     * Int value of END
     */
    public static final int VAR_END = 2;
    /**
     * Aligns to the end.
     */
    public static final InlineAlign END =
            new InlineAlign(VAR_END);

    /**
     * Constructor
     *
     * @param _value The value
     */
    private InlineAlign(int _value) {
        super(_value);
    }
    /**
     * XOR every char against the predetermined values
     *
     * @param value value
     */
    private static String decodeString(char[] value) {
        int len = value.length;
        int mod;
        for (int i = 0; len > i; i++) {
            mod = i % 5;
            value[i] = (char) (value[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod
                    != 3 ? 18 : 59 : 121 : 35 : 46));
        }
        return new String(value).intern();
    }

    /**
     * Converts the string to chars; the first char of a string shorter than two
     * chars is XORed with the last value.
     *
     * @param s s
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 18;
        }
        return chars;
    }
    /**
     * Two InlineAlign objects are equal when their values are equal
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof com.dravomex.dynamicpdf.InlineAlign && ((InlineAlign) obj).getValue()
                == getValue();
    }

    /**
     * The name property returns the name of an InlineAlign value.
     *
     * @return Returns the name
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_START:
                return decodedStrings[1];
            case VAR_CENTER:
                return decodedStrings[2];
            case VAR_END:
                return decodedStrings[0];
        }
        return String.valueOf(getValue());
    }

    /**
     * toString returns the Name property
     *
     * @return Returns the string
     */
    @Override
    public String toString() {
        return getName();
    }
}
