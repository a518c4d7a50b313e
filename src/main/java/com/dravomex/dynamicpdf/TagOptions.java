package com.dravomex.dynamicpdf;

/**
 * Set on a document (Document.setTag) to write it as a tagged PDF.
 */
public class TagOptions {

    public TagOptions() {
    }
}
