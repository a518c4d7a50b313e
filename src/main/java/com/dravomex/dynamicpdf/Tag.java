package com.dravomex.dynamicpdf;

/**
 * Base class of the tags that mark page elements in a tagged PDF (structure
 * elements and artifacts).
 */
public abstract class Tag {

    protected Tag() {
    }
}
