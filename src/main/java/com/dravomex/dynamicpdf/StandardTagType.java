package com.dravomex.dynamicpdf;

/**
 * A standard structure type of PDF (P, Span, TD ...).
 */
public class StandardTagType extends TagType {
    private String name;

    StandardTagType(String name) {
        this.name = name;
    }

    @Override
    public boolean isNamed() {
        return false;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
