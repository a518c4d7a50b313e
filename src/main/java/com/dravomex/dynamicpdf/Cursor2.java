package com.dravomex.dynamicpdf;

/**
 * A mutable int position shared between a method and its caller.
 */
public class Cursor2 {
    public int value;

    public Cursor2(int value) {
        this.value = value;
    }
}
