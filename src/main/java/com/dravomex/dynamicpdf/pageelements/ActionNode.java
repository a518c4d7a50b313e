package com.dravomex.dynamicpdf.pageelements;

/**
 * A handler that can be attached to a page element to change its style.
 */
public class ActionNode {

    public ActionNode() {
    }
}
