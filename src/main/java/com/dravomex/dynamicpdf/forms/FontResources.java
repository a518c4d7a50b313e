/*
 * Keeps a list of fonts for form fields, with no duplicates, and writes them as one PDF object
 * holding a dictionary. Inside it, a nested font dictionary maps each font's resource name to a
 * reference. addFont keeps insertion order. findFont matches fonts by resource name, not by
 * object, so it can return a different Font that shares the name. draw registers each font with
 * the writer's resources and writes the reference it gets back.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class FontResources extends Resource {

    FontResources() {
        this.fonts = new ArrayList(3);
    }

    public void addFont(com.dravomex.dynamicpdf.Font aFont) {
        // contains uses equals, so a font equal to one already held is ignored and the list keeps
        // its first copy.
        if (!this.fonts.contains(aFont))
            this.fonts.add(aFont);
    }
    public com.dravomex.dynamicpdf.Font findFont(com.dravomex.dynamicpdf.Font aFont) {
        int count = FormField.constructedCount;
        int i = 0;
        if (count != 0 || i < this.fonts.size()) {
            do {
                // Fonts are compared by resource name, and the earliest-added match is returned;
                // the method returns null when no font carries that name.
                if (((com.dravomex.dynamicpdf.Font) this.fonts.get(i)).getResourceName().equals(aFont.getResourceName()))
                    return ((com.dravomex.dynamicpdf.Font) this.fonts.get(i));
            } while (++i < this.fonts.size());
        }
        return null;
    }

    private ArrayList fonts;

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // Opens the nested dictionary under the text_Font key; the two closes below match the two
        // opens, inner first.
        writer.writeName(text_Font);
        writer.writeDictionaryOpen();
        int count = FormField.constructedCount;
        int i = 0;
        if (count != 0 || i < this.fonts.size()) {
            do {
                writer.writeName(((com.dravomex.dynamicpdf.Font) this.fonts.get(i)).getResourceName());
                // The reference written is the one the writer's resource registry returns for this
                // font.
                writer.writeReference(writer.getResources().add((com.dravomex.dynamicpdf.Font) this.fonts.get(i)));
            } while (++i < this.fonts.size());
        }
        writer.writeDictionaryClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

}
