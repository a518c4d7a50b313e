package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Tag;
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

    protected void setStructureId(long id) {
    }
}
