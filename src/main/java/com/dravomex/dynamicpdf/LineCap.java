package com.dravomex.dynamicpdf;

/**
 * LineCap provides a set of constants that specifies
 * how line and dash ends are drawn.
 */
public final class LineCap extends Enums {

    private static String[] decodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Int value of BUTT
     */
    public static final int VAR_BUTT = 0;
    /**
     * Line ends are drawn squared off at the endpoint.
     */
    public static final LineCap BUTT =
            new LineCap(VAR_BUTT);

    /**
     * Int value of ROUND
     */
    public static final int VAR_ROUND = 1;
    /**
     * Line ends are drawn in a rounded form.
     */
    public static final LineCap ROUND =
            new LineCap(VAR_ROUND);

    /**
     * Int value of PROJECTED_SQUARE
     */
    public static final int VAR_PROJECTED_SQUARE = 2;

    /**
     * Line ends are drawn squared off with a projection
     * beyond the endpoint.
     */
    public static final LineCap PROJECTED_SQUARE =
            new LineCap(VAR_PROJECTED_SQUARE);


    /**
     * Constructor
     *
     * @param _value The value
     */
    private LineCap(int _value) {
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
                    != 3 ? 26 : 121 : 76 : 56 : 118));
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
            chars[0] ^= 26;
        }
        return chars;
    }

    /**
     * Two LineCap objects are equal when their values are equal
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof com.dravomex.dynamicpdf.LineCap && ((LineCap) obj).getValue()
                == getValue();
    }

    /**
     * Returns the name of the LineCap type
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_BUTT:
                return decodedStrings[2];
            case VAR_ROUND:
                return decodedStrings[1];
            case VAR_PROJECTED_SQUARE:
                return decodedStrings[0];
        }
        return String.valueOf(getValue());
    }

    /**
     * toString returns the Name property
     *
     * @return The returned string
     */
    @Override
    public String toString() {
        return getName();
    }

}
