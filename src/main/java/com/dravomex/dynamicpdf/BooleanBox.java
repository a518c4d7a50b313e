package com.dravomex.dynamicpdf;

/**
 * A mutable boolean shared between a method and its caller.
 */
public class BooleanBox {
    public boolean value;

    public BooleanBox(boolean value) {
        this.value = value;
    }
}
