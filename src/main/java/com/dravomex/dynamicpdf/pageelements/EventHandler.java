package com.dravomex.dynamicpdf.pageelements;

/**
 * A handler that can be attached to a page element to be told about its events.
 */
public class EventHandler {

    public EventHandler() {
    }
}
