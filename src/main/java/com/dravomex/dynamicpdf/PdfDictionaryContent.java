package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;

import java.util.ArrayList;

/**
 * Content of a dictionary of the document taken from documents that are merged:
 * the entries of the dictionaries merged into it, or the objects loaded into it.
 */
public class PdfDictionaryContent {
    private ArrayList items = new ArrayList();

    public PdfDictionaryContent() {
    }

    /**
     * Adds the entries of a dictionary of a merged document.
     */
    public void merge(com.dravomex.dynamicpdf.merger.PdfDictionary dictionary) {
        this.items.add(dictionary);
    }

    /**
     * Adds the entries of a dictionary of a merged document.
     */
    public void merge(com.dravomex.dynamicpdf.merger.PdfDictionary dictionary, MergeContext context) {
        this.items.add(dictionary);
    }

    /**
     * Loads an array of a merged document as the content.
     */
    public void load(MergeDocument document, PdfArray array) {
        this.items.add(array);
    }

    /**
     * Returns whether anything was merged or loaded.
     */
    public boolean hasContent() {
        return this.items.size() > 0;
    }

    /**
     * Writes the content: the entries of the merged dictionaries and the loaded objects.
     */
    public void write(DocumentWriter writer) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof com.dravomex.dynamicpdf.merger.PdfDictionary) {
                ((com.dravomex.dynamicpdf.merger.PdfDictionary) this.items.get(i)).drawEntries(writer);
            } else {
                ((PdfObject) this.items.get(i)).draw(writer);
            }
        }
    }
}
