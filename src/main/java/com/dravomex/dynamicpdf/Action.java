package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the actions that outlines, links and form fields carry.
 */
public abstract class Action {

    protected Action() {
    }

    /**
     * Writes the action's entries into the dictionary being written.
     */
    public abstract void draw(DocumentWriter writer);
}
