package com.dravomex.dynamicpdf;

/**
 * A mutable number that a method and its caller share.
 */
public class RuntimeFlags {
    public static boolean enabled = false;
    public float value;

    public RuntimeFlags(float value) {
        this.value = value;
    }

    public RuntimeFlags(int value) {
        this.value = value;
    }
}
