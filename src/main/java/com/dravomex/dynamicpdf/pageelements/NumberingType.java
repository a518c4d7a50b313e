/*
 * Typed constants for the numbering styles of an ordered list. Each is a shared instance holding a
 * distinct value from 0 to 6 through the Enums base. The private constructor means these seven are
 * the only instances.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * The numbering of the items of an ordered list.
 */
public final class NumberingType extends Enums {
    public static final NumberingType NUMERIC = new NumberingType(0);
    public static final NumberingType ALPHABETIC_LOWERCASE = new NumberingType(1);
    public static final NumberingType ALPHABETIC_UPPERCASE = new NumberingType(2);
    public static final NumberingType LETTERS_LOWERCASE = new NumberingType(3);
    public static final NumberingType LETTERS_UPPERCASE = new NumberingType(4);
    public static final NumberingType ROMAN_UPPERCASE = new NumberingType(5);
    public static final NumberingType ROMAN_LOWERCASE = new NumberingType(6);

    private NumberingType(int value) {
        super(value);
    }
}
