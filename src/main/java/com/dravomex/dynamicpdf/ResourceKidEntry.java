package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object reference kid: a resource (an annotation, an XObject ...) drawn on a page.
 */
public class ResourceKidEntry extends KidItem {
    private static byte[] objrValue = {'O', 'B', 'J', 'R'};
    private static byte[] pageKey = {'P', 'g'};
    public static byte[] text_Obj = {'O', 'b', 'j'};
    private static byte[] objKey = {'O', 'b', 'j'};

    private int pageObjectNumber;
    private Resource resource;
    private int pageIndex;

    public ResourceKidEntry(int order, int pageObjectNumber, Resource resource, int pageIndex) {
        super(order, -1);
        this.pageObjectNumber = pageObjectNumber;
        this.resource = resource;
        this.pageIndex = pageIndex;
    }

    /**
     * Creates a kid whose resource and page are not known yet.
     */
    public ResourceKidEntry(int order, int pageObjectNumber) {
        this(order, pageObjectNumber, null, -1);
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns whether the kid's page is the object with the given number.
     */
    public boolean referencesObject(int objectNumber) {
        return this.pageObjectNumber == objectNumber;
    }

    /**
     * Writes the object reference dictionary; null when there is no resource.
     */
    @Override
    public void draw(DocumentWriter writer, int pageIndex) {
        if (this.resource == null) {
            writer.writeNull();
            return;
        }
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(objrValue);
        writer.writeName(pageKey);
        writer.writeReferenceShallow(this.pageObjectNumber);
        writer.writeName(objKey);
        writer.writeReference(this.resource);
        writer.writeDictionaryClose();
    }
}
