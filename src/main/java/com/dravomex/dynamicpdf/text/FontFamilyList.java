package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.ArrayList;

/**
 * The font families a formatted text area can select by name (the face of its font tags).
 */
public class FontFamilyList {
    private ArrayList families = new ArrayList();

    public FontFamilyList() {
    }

    /**
     * Adds a font family.
     */
    public void add(FontFamily fontFamily) {
        this.families.add(fontFamily);
    }

    /**
     * Gets the font family of the given name (case is ignored), or null.
     */
    public FontFamily getFontFamily(String name) {
        for (int i = 0; i < this.families.size(); i++) {
            FontFamily family = (FontFamily) this.families.get(i);
            if (family.getName() != null && family.getName().equalsIgnoreCase(name)) {
                return family;
            }
        }
        return null;
    }

    public int size() {
        return this.families.size();
    }
}
