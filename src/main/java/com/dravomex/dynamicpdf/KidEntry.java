package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A marked-content kid: the marked-content id on a page.
 */
public class KidEntry extends KidItem {
    private static byte[] mcrValue = {'M', 'C', 'R'};
    private static byte[] pageKey = {'P', 'g'};
    private static byte[] mcidKey = {'M', 'C', 'I', 'D'};

    private int contentId;
    private int pageIndex;
    private int pageObjectNumber;
    private boolean hidden = false;

    public KidEntry(int contentId, int pageIndex, int order, int pageObjectNumber) {
        super(order, contentId);
        this.contentId = contentId;
        this.pageIndex = pageIndex;
        this.pageObjectNumber = pageObjectNumber;
    }

    @Override
    public boolean isMarkedContent() {
        return true;
    }

    public int getContentId() {
        return this.contentId;
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns whether the content is hidden (not drawn).
     */
    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isVisible() {
        return !isHidden();
    }

    /**
     * Writes the id alone when the element's page is the kid's page, else a marked-content
     * reference with the kid's page.
     */
    @Override
    public void draw(DocumentWriter writer, int pageIndex) {
        if (pageIndex == this.pageIndex) {
            writer.writeNumber(this.contentId);
            return;
        }
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(mcrValue);
        writer.writeName(pageKey);
        writer.writeReferenceShallow(this.pageObjectNumber);
        writer.writeName(mcidKey);
        writer.writeNumber(this.contentId);
        writer.writeDictionaryClose();
    }
}
