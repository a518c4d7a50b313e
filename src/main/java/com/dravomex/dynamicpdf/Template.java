package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Page elements drawn on every page of a document or of a section.
 */
public class Template {
    private Group elements = new Group();

    public Template() {
    }

    /**
     * Gets the elements of the template.
     */
    public Group getElements() {
        return this.elements;
    }

    /**
     * Draws the template's elements on a page.
     */
    public void draw(PageWriter writer) {
        this.elements.draw(writer);
    }

    /**
     * Returns whether the template draws anything on the page with the given number.
     */
    public boolean hasPageElements(int pageNumber) {
        return this.elements.size() > 0;
    }
}
