package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the tags that mark page elements in a tagged PDF (structure
 * elements and artifacts).
 */
public abstract class Tag extends Resource {

    protected Tag() {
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
