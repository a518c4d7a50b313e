package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object reference kid: a resource (an annotation, an XObject ...) drawn on a page.
 */
public class ResourceKidEntry extends KidItem {
    private static byte[] objrValue = {'O', 'B', 'J', 'R'};
    private static byte[] pageKey = {'P', 'g'};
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
