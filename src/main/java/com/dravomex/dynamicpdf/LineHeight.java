package com.dravomex.dynamicpdf;

/**
 * LineHeight is a set of constants used to establish
 * the way the line height is determined.
 */
public class LineHeight extends Enums {

    private static String[] decodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Int value of NORMAL
     */
    public static final int VAR_NORMAL = 0;

    /**
     * Normal line height
     */
    public static final LineHeight NORMAL =
            new LineHeight(VAR_NORMAL);

    /**
     * Int value of AUTO
     */
    public static final int VAR_AUTO = 1;

    /**
     * Automatic line height
     */
    public static final LineHeight AUTO =
            new LineHeight(VAR_AUTO);

    /**
     * Constructor
     *
     * @param _value The value
     */
    private LineHeight(int _value) {
        super(_value);
    }

    /**
     * XOR every char against the predetermined values
     *
     * @param value Value
     */
    private static String decodeString(char[] value) {
        int len = value.length;
        int mod;
        for (int i = 0; len > i; i++) {
            mod = i % 5;
            value[i] = (char) (value[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod
                    != 3 ? 111 : 83 : 9 : 52 : 126));
        }
        return new String(value).intern();
    }

    /**
     * Converts the string to chars; the first char of a string shorter than two
     * chars is XORed with the last value.
     *
     * @param s S
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 111;
        }
        return chars;
    }

    /**
     * Two LineHeight objects are equal when their values are equal
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof LineHeight && ((LineHeight) obj).getValue()
                == getValue();
    }

    /**
     * Returns a name based on the LineHeight type set
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_NORMAL:
                return decodedStrings[1];
            case VAR_AUTO:
                return decodedStrings[0];
        }
        return String.valueOf(getValue());
    }

    /**
     * toString returns the Name property
     *
     * @return Returned string
     */
    @Override
    public String toString() {
        return getName();
    }

}
