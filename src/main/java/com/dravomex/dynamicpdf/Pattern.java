package com.dravomex.dynamicpdf;

/**
 * Base class of the colours that paint with a pattern (such as gradients).
 */
public abstract class Pattern extends Color {

    protected Pattern() {
    }

    /**
     * Gets an RGB colour that approximates the pattern.
     */
    public abstract RgbColor toRgbColor();

    @Override
    public RgbColor toRgb() {
        return toRgbColor();
    }
}
