package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * The annotations (form field widgets ...) drawn on a page; the page's /Annots array
 * refers to them.
 */
public class PageAnnotationList {
    private ArrayList annotations = new ArrayList();

    public void add(Resource annotation) {
        this.annotations.add(annotation);
    }

    public int getCount() {
        return this.annotations.size();
    }

    /**
     * Writes references to the annotations (the entries of an /Annots array).
     */
    public void draw(DocumentWriter writer) {
        for (int i = 0; i < this.annotations.size(); i++) {
            writer.writeReference((Resource) this.annotations.get(i));
        }
    }
}
