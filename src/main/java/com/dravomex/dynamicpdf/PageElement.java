/*
 * Base type for anything placed on a page. Subclasses must supply draw and may override priority,
 * layout, the event and style handlers, and the placeholder flag. Each element carries an optional
 * string ID and a required license level that starts at 1. checkLicense can clear that level to 0,
 * and setRequiredLicenseLevel can only add bits to it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ActionNode;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.EventHandler;
import com.dravomex.dynamicpdf.pageelements.PageElementLayout;

public abstract class PageElement {
    private String strID = null;
    private int requiredLicenseLevel = 1;
    private long licenseSeed = 1979032355532309791L;

    protected PageElement() {
    }

    public byte getPriority() {
        // Default priority is 0 unless a subclass overrides it.
        return 0;
    }

    public void layoutInArea(float offset, ContentArea area, PageElementLayout layout) {
        // The default layout ignores both offset and layout and simply adds this element to the
        // area.
        area.add(this);
    }

    protected void checkLicense(long seed) {
        // Only an exact match with licenseSeed clears the level; any other seed leaves it
        // unchanged.
        if (seed == this.licenseSeed) {
            this.requiredLicenseLevel = 0;
        }

    }

    public void setEventHandler(EventHandler handler) {
    }

    public void setStyleHandler(ActionNode node) {
    }

    public boolean isPlaceholder() {
        return false;
    }

    public abstract void draw(PageWriter writer);

    public int getRequiredLicenseLevel() {
        return this.requiredLicenseLevel;
    }

    public String getStrID() {
        return this.strID;
    }

    protected void setRequiredLicenseLevel(int level) {
        // OR-ing means bits only accumulate: a level of 1 combined with 2 gives 3, and this call
        // never lowers it.
        this.requiredLicenseLevel |= level;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }
}
