/*
 * Keeps page elements in the order they are added and draws them in that same order.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * An area that page elements are laid out into.
 */
public class ContentArea {
    private ArrayList elements = new ArrayList();

    public ContentArea() {
    }

    public void add(PageElement element) {
        this.elements.add(element);
    }

    public int size() {
        return this.elements.size();
    }

    public PageElement get(int index) {
        return (PageElement) this.elements.get(index);
    }

    /**
     * Draws the elements laid out into the area.
     */
    public void draw(PageWriter writer) {
        for (int i = 0; i < this.elements.size(); i++) {
            PageElement element = (PageElement) this.elements.get(i);
            // Each element's license level goes to the writer before that element draws, so the
            // check comes ahead of its output.
            writer.requireLicense(element.getRequiredLicenseLevel());
            element.draw(writer);
        }
    }
}
