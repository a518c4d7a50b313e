/*
 * Wraps a child structure element as a kid, so it sorts among content kids by order and index
 * while reporting itself as not content.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A child structure element kid.
 */
public class OrderedElement extends KidItem {
    private StructureElement element;

    public OrderedElement(int order, int index, StructureElement element) {
        super(order, index);
        this.element = element;
    }

    public StructureElement getElement() {
        return this.element;
    }

    @Override
    public boolean isContent() {
        return false;
    }

    /**
     * Writes a reference to the element's object.
     */
    @Override
    public void draw(DocumentWriter writer, int pageIndex) {
        // The object number comes from the element index of the writer's document's tree root, so
        // the element must already be in that index.
        writer.writeReferenceShallow(((Integer) writer.getDocument().getStructureTreeRoot().getElementIndex().get(this.element)).intValue());
    }
}
