package com.dravomex.dynamicpdf.pageelements;

/**
 * Settings of a layout that places page elements into content areas.
 */
public class PageElementLayout {

    public PageElementLayout() {
    }
}
