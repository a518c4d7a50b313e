/*
 * Holds a user property whose /V value is written as PDF text; UserProperty.writeTo writes the
 * name, calls writeValue after the V key, then adds the optional entries.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A user property whose value is a String.
 */
public class StringUserProperty extends UserProperty {
    private String value;

    /**
     * The Object overload lets UserProperty store a non-null formatted value's toString.
     */
    public StringUserProperty(String name, String value, Object formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    public StringUserProperty(String name, String value, String formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    @Override
    protected void writeValue(DocumentWriter writer) {
        writer.writeText(this.value);
    }
}
