package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PlainResource;

/**
 * An embedded file of an imported document: its name and its file specification,
 * which is copied as it is to the document written.
 */
class FileSpecEntry extends EmbeddedFile {
    private PlainResource fileSpec;

    FileSpecEntry(PdfString name, PdfDictionary fileSpec, MergeContext context) {
        super(name);
        this.fileSpec = new PlainResource(fileSpec);
    }

    /**
     * Writes a reference to the copied file specification.
     */
    @Override
    public void drawReference(DocumentWriter writer) {
        writer.writeReference(this.fileSpec);
    }
}
