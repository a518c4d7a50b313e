package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element that can carry a tag of a tagged PDF.
 */
public abstract class TaggablePageElement extends PageElement {
    public static boolean alternateFlow = false;
    public static boolean branchSwitch = false;
    public static boolean controlFlag = false;
    public static boolean strictMode = false;

    private Tag tag = null;
    private int tagOrder = 0;

    protected TaggablePageElement() {
    }

    /**
     * Gets a byte that tells the kind of the element (0 when the element has no kind of its own).
     */
    public byte getElementType() {
        return 0;
    }

    public Tag getTag() {
        return this.tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * Gets the order of the element in its parent structure element (elements of the same
     * order keep the drawing order).
     */
    public int getTagOrder() {
        return this.tagOrder;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    /**
     * Records the licence level the element needs on the page; subclasses then draw.
     */
    @Override
    public void draw(PageWriter writer) {
        writer.requireLicense(getRequiredLicenseLevel());
    }

    /**
     * Tags the element as the content of a table cell: the given tag, or a new paragraph
     * when none is given, becomes a child of the cell's structure element.
     *
     * @param cellTag the structure element of the cell
     * @param header  whether the cell is a header cell (its tag tells it already)
     * @param tag     the element's own structure element, or null
     * @param written whether the cell was drawn before (not used here)
     */
    public void tagContent(StructureElement cellTag, boolean header, StructureElement tag, boolean written) {
        StructureElement elementTag = tag != null ? tag : new StructureElement(TagType.getParagraph(), true);
        elementTag.setParent(cellTag);
        setTag(elementTag);
    }

    protected void setStructureId(long id) {
    }
}
