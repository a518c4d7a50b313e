package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A content kid of a structure element read from another document: marked content
 * (a marked-content id) or an object (an annotation) on one of its pages. The
 * object is known once the annotation is imported as a resource.
 */
public class KItem extends KidItem {
    private static byte[] objrValue = {'O', 'B', 'J', 'R'};
    private static byte[] objKey = {'O', 'b', 'j'};
    private int contentId;
    private int pageNumber;
    private Resource resource = null;
    private boolean resolved = false;

    /**
     * @param contentId the marked-content id.
     * @param pageNumber the number of the page of the other document the content is on.
     * @param order the order of the kid.
     */
    public KItem(int contentId, int pageNumber, int order) {
        super(order, contentId);
        this.contentId = contentId;
        this.pageNumber = pageNumber;
    }

    /**
     * Returns whether the content is on the page with the given number.
     */
    public boolean appliesTo(int pageNumber) {
        return this.pageNumber == pageNumber;
    }

    /**
     * Gets the resource of the object, or null when it is not known (yet).
     */
    public Resource getResource() {
        return this.resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    @Override
    public boolean isMarkedContent() {
        return true;
    }

    @Override
    public boolean isContentItem() {
        return true;
    }

    /**
     * Writes the marked-content id or, when the object is known, an object reference.
     */
    @Override
    public void draw(DocumentWriter writer, int pageIndex) {
        if (this.resource == null) {
            writer.writeNumber(this.contentId);
            return;
        }
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(objrValue);
        writer.writeName(objKey);
        writer.writeReference(this.resource);
        writer.writeDictionaryClose();
    }
}
