package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.IndirectRef;

/**
 * A kid of a structure element (or of the structure tree root): marked content,
 * an object reference or a child structure element. Kids are sorted by order,
 * and kids of the same order by index.
 */
public abstract class KidItem {
    private int order;
    private int index;

    protected KidItem(int order, int index) {
        this.order = order;
        this.index = index;
    }

    public int getOrder() {
        return this.order;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Returns whether the kid is content (marked content or an object) rather than
     * a child structure element.
     */
    public boolean isContent() {
        return true;
    }

    public boolean isMarkedContent() {
        return false;
    }

    /**
     * Returns whether the kid is written in the K entry of its element.
     */
    public boolean isDrawable() {
        return true;
    }

    /**
     * Returns whether the kid is content of a page of another document whose object
     * becomes known when the page is imported.
     */
    public boolean isContentItem() {
        return false;
    }

    /**
     * Returns whether the kid's content is already in the structure parent tree.
     */
    public boolean isRegistered() {
        return false;
    }

    /**
     * Returns whether the kid's content is shown.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Gets the index of the page the kid is on (-1 for none).
     */
    public int getPageIndex() {
        return -1;
    }

    /**
     * Gets the reference to the page of another document the kid is on, or null.
     */
    public IndirectRef getPageReference() {
        return null;
    }

    /**
     * Writes the kid as an entry of the K value of an element whose page is the page
     * with the given index (-1 for none).
     */
    public abstract void draw(DocumentWriter writer, int pageIndex);

    public void write(DocumentWriter writer, int pageIndex) {
        draw(writer, pageIndex);
    }
}
