/*
 * Defines a small value-based enumeration of two shared instances, INSIDE and OUTSIDE, whose names
 * come from a string table built when the class loads. Equality compares only the integer value,
 * and getName maps that value to a table entry.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class ScalarDataLabelPosition extends Enums {

    static final int insideValue = 0;
    private static String[] lookupStrings = new String[]{
            ScalarDataLabelPosition.decode(
                    ScalarDataLabelPosition.toCharBuffer("")),
            ScalarDataLabelPosition.decode(
                    ScalarDataLabelPosition.toCharBuffer(""))};
    public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(
            insideValue);
    public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(
            ScalarDataLabelPosition.outsideValue);
    static final int outsideValue = 1;

    private ScalarDataLabelPosition(int value) {
        super(value);

    }

    /**
     * Works on the given array in place, XORing each character with a key picked by its position.
     */
    private static String decode(char[] chars) {

        int length = chars.length;

        for (int index = 0; length > index; ++index) {

            char c = chars[index];
            // Keys cycle every five characters; for example, index 7 gives key 2, so that
            // character is XORed with 97.
            int key = index % 5;
            c = (char) (c ^ (char) (key != 0 ? (key != 1 ? (key != 2 ? (key != 3 ? 125
                    : 18) : 97) : 126) : 118));
            chars[index] = c;

        }

        // Interning lets equal names share one String instance.
        return new String(chars).intern();

    }

    private static char[] toCharBuffer(String settingName) {

        char[] characterArray = settingName.toCharArray();

        // Only a one-character array gets this extra XOR with 125; other lengths, including empty,
        // pass through unchanged.
        if (characterArray.length == 1) {
            characterArray[0] = (char) (characterArray[0] ^ 125);
        }

        return characterArray;

    }

    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        // A null argument or one of another type fails instanceof, so the result stays false.
        if (obj instanceof ScalarDataLabelPosition) {

            ScalarDataLabelPosition enumeration = (ScalarDataLabelPosition) obj;

            if (enumeration.getValue() == getValue()) {
                result = true;
            }

        }

        return result;

    }

    /**
     * Gets the scalar data label position as a <code>String</code>.
     *
     * @return The scalar data label position name.
     */
    @Override
    public String getName() {

        String result = null;

        switch (getValue()) {

            // INSIDE reads table entry 1 and OUTSIDE reads entry 0.
            case insideValue:

                result = lookupStrings[1];
                break;

            case outsideValue:

                result = lookupStrings[0];
                break;

            default:

                // Any other value yields its decimal text, for example 5 gives "5".
                result = String.valueOf(getValue());
                break;

        }

        return result;

    }

    /**
     * Gets the scalar data label position as a <code>String</code>.
     *
     * @return The scalar data label position name.
     */
    @Override
    public String toString() {
        return getName();
    }

}
