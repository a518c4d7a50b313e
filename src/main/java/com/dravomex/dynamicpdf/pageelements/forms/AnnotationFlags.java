/*
 * Wraps an integer annotation flag value as an Enums subclass, with one shared instance for zero
 * and for each power of two from 1 to 64, and an int constant mirroring each. The labels are
 * filled once at class load by passing each stored string through prepareChars and then
 * decodeString. getName picks a label by value, and toString returns the same text. Equality
 * depends only on the integer value, so an instance built with the public constructor equals the
 * matching shared constant.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The annotation flags.
*/
public final class AnnotationFlags extends Enums {
    public static final int VAR_NONE = 0;
    public static final int VAR_INVISIBLE = 1;
    public static final int VAR_HIDDEN = 2;
    public static final int VAR_PRINT = 4;
    public static final int VAR_NO_ZOOM = 8;
    public static final int VAR_NO_ROTATE = 16;
    public static final int VAR_NO_VIEW = 32;
    public static final int VAR_READ_ONLY = 64;
    /**
     * Entries are not in value order; the switch in getName holds the mapping from each flag value
     * to its index.
     */
    private static String[] labels = new String[] { decodeString(prepareChars(
            "")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),decodeString(prepareChars("")),
            decodeString(prepareChars("")) };

    public static final AnnotationFlags NONE = new AnnotationFlags(
            0);
    public static final AnnotationFlags INVISIBLE = new AnnotationFlags(
            1);
    public static final AnnotationFlags HIDDEN = new AnnotationFlags(
            2);
    public static final AnnotationFlags PRINT = new AnnotationFlags(
            4);
    public static final AnnotationFlags NO_ZOOM = new AnnotationFlags(
            8);
    public static final AnnotationFlags NO_ROTATE = new AnnotationFlags(
            16);
    public static final AnnotationFlags NO_VIEW = new AnnotationFlags(
            32);
    public static final AnnotationFlags READ_ONLY = new AnnotationFlags(
            64);

    // Reverses the XOR masking of a stored string.
    private static String decodeString(char[] array) {
			// The key depends on the character's position modulo 5, so five keys repeat along the
			// string; the array is overwritten in place and the result is interned.
			int arrayLength = array.length;
			for (int i = 0; arrayLength > i; i++) {
					char c = array[i];
					switch (i % 5) {
							case 0 :
									array[i] = (char) (c ^ 63);
									break;
							case 1 :
									array[i] = (char) (c ^ 23);
									break;
							case 2 :
									array[i] = (char) (c ^ 108);
									break;
							case 3 :
									array[i] = (char) (c ^ 121);
									break;
							default : array[i] = (char) (c ^ 64);
					}

			}
			return new String(array).intern();
	}

	private static char[] prepareChars(String chars) {
			char[] newChars = chars.toCharArray();
			// A one-character string is XORed here with the same key the default case uses, and
			// decodeString then applies its position-0 key on top.
			if (newChars.length == 1){
				newChars[0] =(char) ((char) newChars[0] ^ 64);
			}
			return newChars;
	}

    /**
     * Public, so any int can be wrapped, including a combination of several flags such as 6;
     * getName has no label for such values.
     */
    public AnnotationFlags(int value) {
        super(value);
    }

    public boolean equals(Object obj) {
        return ((obj instanceof AnnotationFlags) && 
                ((AnnotationFlags) obj).getValue() == getValue());
    }

    public String getName() {
        switch (getValue()) {
        case 64:
            return labels[6];
        case 32:
            return labels[2];
        case 16:
            return labels[4];
        case 8:
            return labels[1];
        case 4:
            return labels[0];
        case 2:
            return labels[3];
        case 1:
            return labels[5];
        case 0:
            return labels[7];
        }
        // Values other than the eight listed come back as decimal text, for example a combined
        // value of 6 returns "6".
        return String.valueOf(getValue());
    }

    public String toString() {
        return getName();
    }
}
