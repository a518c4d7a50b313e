package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the tags that mark page elements in a tagged PDF (structure
 * elements and artifacts).
 */
public abstract class Tag extends Resource {

    private static final byte[] structParentKey = {'S', 't', 'r', 'u', 'c', 't', 'P', 'a', 'r', 'e', 'n', 't'};

    protected Tag() {
    }

    /**
     * Writes the /StructParent entry of an annotation (a form field widget ...) tagged with
     * this tag: the annotation's key in the parent tree.
     */
    public void writeStructure(DocumentWriter writer, int index) {
        writer.writeName(structParentKey);
        writer.writeNumber(index);
    }

    /**
     * Returns whether the tag is a structure element (not an artifact).
     */
    public boolean isStructureElement() {
        return false;
    }

    /**
     * Begins the marked content of a page element.
     */
    public abstract void drawElement(PageWriter writer, TaggablePageElement element);

    /**
     * Begins the marked content of a list item drawn at (x, y).
     */
    public abstract void drawListItem(PageWriter writer, ListItem listItem, float x, float y);

    /**
     * Begins the marked content of a page element (its tag, with the element's
     * attributes).
     */
    public void beginTag(PageWriter writer, TaggablePageElement element) {
        drawElement(writer, element);
    }

    public abstract TagType getTagType();

    public abstract Tag copy();

    /**
     * Ends the marked content begun by drawElement.
     */
    public static void endElement(PageWriter writer) {
        writer.endTag();
    }

    public static void endMarkedContent(PageWriter writer) {
        writer.endTag();
    }
}
