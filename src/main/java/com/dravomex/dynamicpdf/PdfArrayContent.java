package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;

import java.util.ArrayList;

/**
 * Content of an array of the document taken from documents that are merged: the
 * items of the arrays merged into it.
 */
public class PdfArrayContent {
    private ArrayList arrays = new ArrayList();

    public PdfArrayContent() {
    }

    /**
     * Adds the items of an array of a merged document.
     */
    public void merge(PdfArray array, MergeContext context) {
        this.arrays.add(array);
    }

    /**
     * Writes the items of the merged arrays.
     */
    public void write(DocumentWriter writer) {
        for (int i = 0; i < this.arrays.size(); i++) {
            ((PdfArray) this.arrays.get(i)).drawItems(writer);
        }
    }
}
