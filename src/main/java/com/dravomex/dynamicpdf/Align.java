/*
 * Defines three alignment values, 0, 1 and 2. The private constructor means no other instances
 * exist.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the horizontal alignment of text.
 */
public final class Align extends Enums {
    public static final Align LEFT = new Align(0);
    public static final Align CENTER = new Align(1);
    public static final Align RIGHT = new Align(2);

    private Align(int value) {
        super(value);
    }
}
