package com.dravomex.dynamicpdf;

/**
 * The marked content a page already holds (for a page whose content comes from
 * another document): new marked-content ids continue after the last one used.
 */
public class PageTagInfo {
    private int lastMarkedContentId = -1;

    public int getLastMarkedContentId() {
        return this.lastMarkedContentId;
    }

    public void setLastMarkedContentId(int lastMarkedContentId) {
        this.lastMarkedContentId = lastMarkedContentId;
    }
}
