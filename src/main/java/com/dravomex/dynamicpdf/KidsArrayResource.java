/*
 * Writes the structure parent tree as one indirect object holding a dictionary with a Nums array.
 * The tree root's page table supplies the entries and its element index maps elements to object
 * numbers. Each used key is followed by either a single element reference or an array of
 * references.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The parent tree of a structure tree root: for each page the structure elements
 * of its marked-content ids, for each other registered object its element.
 */
public class KidsArrayResource extends Resource {
    private static byte[] numsKey = {'N', 'u', 'm', 's'};

    private StructureTreeRoot treeRoot;

    public KidsArrayResource(StructureTreeRoot treeRoot) {
        this.treeRoot = treeRoot;
    }

    @Override
    public void draw(DocumentWriter writer) {
        PageEntryList pageTable = this.treeRoot.getPageTable();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(numsKey);
        writer.writeArrayOpen();
        // Keys whose entry is null are skipped, so Nums holds only used keys, in ascending order.
        for (int key = 0; key < pageTable.getKeyCount(); key++) {
            PageEntryList.Entry entry = pageTable.getEntry(key);
            if (entry == null) {
                continue;
            }
            writer.writeNumber(key);
            PageEntryList.Elements elements = entry.getElements();
            // A variable entry writes only its first element, or null when it has none, instead of
            // an array.
            if (entry.isVariable()) {
                drawElement(writer, elements.size() > 0 ? elements.get(0) : null);
            } else {
                writer.writeArrayOpen();
                for (int i = 0; i < elements.size(); i++) {
                    drawElement(writer, elements.get(i));
                }
                writer.writeArrayClose();
            }
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    private void drawElement(DocumentWriter writer, StructureElement element) {
        // A missing element, or one absent from the element index, is written as null so later
        // slots keep their positions; for example key 3 with elements A and unindexed B writes 3
        // [A's reference null].
        Object number = element == null ? null : this.treeRoot.getElementIndex().get(element);
        if (number == null) {
            writer.writeNull();
        } else {
            writer.writeReferenceShallow(((Integer) number).intValue());
        }
    }
}
