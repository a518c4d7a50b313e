package com.dravomex.dynamicpdf;

/**
 * Switches read by some code paths; both are off.
 */
public class ControlFlags {
    public static boolean enabled = false;
    public static boolean forceLoop = false;
}
