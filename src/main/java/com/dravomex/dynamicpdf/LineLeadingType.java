package com.dravomex.dynamicpdf;

/**
 * This class that specifies the vertical spacing between lines.
 * <p>
 * Possible values are:<ul>
 * <li> <b> Auto:</b> The line spacing is determined by line spacing parameters
 * of the font itself.
 * </li>
 * <li> <b>AtLeast: </b> The line spacing must be a minimum value but can become
 * larger if the font requires more space.
 * </li>
 * <li> <b>Exactly: </b> The line spacing is locked at the specified value.
 * </li>
 * </ul>
 */
public final class LineLeadingType extends Enums {

    private static String[] decodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Int value of AUTO
     */
    public static final int VAR_AUTO = 0;

    /**
     * The line spacing is determined by line spacing parameters
     * of the font itself.
     */
    public static final LineLeadingType AUTO =
            new LineLeadingType(VAR_AUTO);

    /**
     * Int value of ATLEAST
     */
    public static final int VAR_ATLEAST = 1;

    /**
     * The line spacing must be a minimum value but can become
     * larger if the font requires more space.
     */
    public static final LineLeadingType ATLEAST =
            new LineLeadingType(VAR_ATLEAST);

    /**
     * Int value of EXACTLY
     */
    public static final int VAR_EXACTLY = 2;

    /**
     * The line spacing is locked at the specified value.
     */
    public static final LineLeadingType EXACTLY =
            new LineLeadingType(VAR_EXACTLY);

    /**
     * Constructor
     *
     * @param _value The value
     */
    private LineLeadingType(int _value) {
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
                    != 3 ? 8 : 18 : 123 : 47 : 1));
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
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Two LineLeadingType objects are equal when their values are equal
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof LineLeadingType && ((LineLeadingType) obj).getValue()
                == getValue();
    }

    /**
     * Gets a literal name for the current type
     *
     * @return Literal returned name
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_AUTO:
                return decodedStrings[0];
            case VAR_ATLEAST:
                return decodedStrings[2];
            case VAR_EXACTLY:
                return decodedStrings[1];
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
