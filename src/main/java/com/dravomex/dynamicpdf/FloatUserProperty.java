/*
 * Holds a float user property value and writes it as a PDF number when the property's value is
 * written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A user property whose value is a float.
 */
public class FloatUserProperty extends UserProperty {
    private float value;

    public FloatUserProperty(String name, float value, Object formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    /**
     * A String formatted value selects this overload over the Object one; both pass the name,
     * formatted value and hidden flag straight to UserProperty.
     */
    public FloatUserProperty(String name, float value, String formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    @Override
    protected void writeValue(DocumentWriter writer) {
        writer.writeNumber(this.value);
    }
}
