/*
 * Collects page elements into one element; drawing the group draws each member in the order it was
 * added.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A group of page elements, drawn in the order they were added.
 */
public class Group extends PageElement {
    private ArrayList elements = new ArrayList();

    public Group() {
    }

    /**
     * Adds a page element to the group.
     */
    public void add(PageElement element) {
        // Null is refused at once, so draw never meets a null member.
        if (element == null) {
            throw new IllegalArgumentException();
        }
        this.elements.add(element);
    }

    public PageElement get(int index) {
        return (PageElement) this.elements.get(index);
    }

    public int size() {
        return this.elements.size();
    }

    @Override
    public void draw(PageWriter writer) {
        for (int i = 0; i < this.elements.size(); i++) {
            PageElement element = (PageElement) this.elements.get(i);
            // The writer is told each member's license level before that member draws anything.
            writer.requireLicense(element.getRequiredLicenseLevel());
            element.draw(writer);
        }
    }
}
