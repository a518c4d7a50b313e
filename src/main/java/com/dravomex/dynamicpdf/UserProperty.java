package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A user property of a structure element: a name, a value, an optional formatted
 * value and whether it is hidden.
 */
public abstract class UserProperty {
    private static final byte[] formattedKey = {'F'};
    private static final byte[] hiddenKey = {'H'};
    private String name;
    private String formatted;
    private boolean hidden;

    protected UserProperty(String name, String formatted, boolean hidden) {
        this.name = name;
        this.formatted = formatted;
        this.hidden = hidden;
    }

    protected UserProperty(String name, Object formatted, boolean hidden) {
        this(name, formatted == null ? null : formatted.toString(), hidden);
    }

    /**
     * Writes the value of the /V entry.
     */
    protected abstract void writeValue(DocumentWriter writer);

    /**
     * Writes the property as a dictionary.
     */
    public void writeTo(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'N');
        writer.writeText(this.name);
        writer.writeName((byte) 'V');
        writeValue(writer);
        if (this.formatted != null) {
            writer.writeName(formattedKey);
            writer.writeText(this.formatted);
        }
        if (this.hidden) {
            writer.writeName(hiddenKey);
            writer.writeBoolean(true);
        }
        writer.writeDictionaryClose();
    }
}
