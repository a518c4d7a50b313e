package com.dravomex.dynamicpdf.pageelements;

/**
 * An item of a list.
 */
public class ListItem {
    private int tagOrder = 0;

    /**
     * Gets the order of the item in its parent structure element.
     */
    public int getTagOrder() {
        return this.tagOrder;
    }
}
