package com.dravomex.dynamicpdf;

import java.util.HashMap;

/**
 * The type of a structure element: a standard structure type of PDF, or a named
 * type that the role map maps to a standard one.
 */
public abstract class TagType {
    private static HashMap standardTypes = new HashMap();

    protected TagType() {
    }

    public static TagType getParagraph() {
        return getStandardTagType("P");
    }

    public static TagType getSpan() {
        return getStandardTagType("Span");
    }

    public static TagType getTable() {
        return getStandardTagType("Table");
    }

    public static TagType getTableDataCell() {
        return getStandardTagType("TD");
    }

    public static TagType getTableHeader() {
        return getStandardTagType("TH");
    }

    public static TagType getFigure() {
        return getStandardTagType("Figure");
    }

    public static TagType getForm() {
        return getStandardTagType("Form");
    }

    /**
     * Gets the type that a form field may not be tagged as: a widget belongs in a Form
     * element, not in an Annot element.
     */
    public static TagType getInvalidFormTagType() {
        return getStandardTagType("Annot");
    }

    /**
     * Gets the standard type with the given name (one instance per name).
     */
    public static synchronized StandardTagType getStandardTagType(String name) {
        StandardTagType type = (StandardTagType) standardTypes.get(name);
        if (type == null) {
            type = new StandardTagType(name);
            standardTypes.put(name, type);
        }
        return type;
    }

    /**
     * Returns whether this is a named type that the role map maps to another type.
     */
    public abstract boolean isNamed();
}
