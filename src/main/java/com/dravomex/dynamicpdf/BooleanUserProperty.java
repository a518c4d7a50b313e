/*
 * A user property whose value is a boolean. The name, formatted value and hidden flag are handed
 * to UserProperty, and writeValue outputs the boolean through the writer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A user property whose value is a boolean.
 */
public class BooleanUserProperty extends UserProperty {
    private boolean value;

    public BooleanUserProperty(String name, boolean value, Object formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    /**
     * This overload takes the formatted value as a String, so a String argument selects it over
     * the Object version.
     */
    public BooleanUserProperty(String name, boolean value, String formatted, boolean hidden) {
        super(name, formatted, hidden);
        this.value = value;
    }

    @Override
    protected void writeValue(DocumentWriter writer) {
        writer.writeBoolean(this.value);
    }
}
