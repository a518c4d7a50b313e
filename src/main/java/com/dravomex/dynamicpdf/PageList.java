/*
 * Holds a document's pages in insertion order and writes the PDF page tree that references them.
 * Pages come in one at a time through add, or in bulk through append, which also records whether
 * any appended page reports isAppended. For up to 16 pages, drawPageTree writes a single Pages
 * node. Beyond that, it writes a root node plus one intermediate node per group of 16 pages, and
 * countIntermediateNodes gives the caller the matching number of tree objects.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class PageList {
    private static byte[] typeKey;
    private static byte[] typeValue;
    private static byte[] kidsKey;
    private static byte[] parentKey;
    private static byte[] countKey;
    private ArrayList pages;
    /**
     * Set to true only by append, and it never goes back to false.
     */
    private boolean containsAppendedPage;

    static {
        typeKey = new byte[]{'T', 'y', 'p', 'e'};
        typeValue = new byte[]{'P', 'a', 'g', 'e', 's'};
        kidsKey = new byte[]{'K', 'i', 'd', 's'};
        parentKey = new byte[]{'P', 'a', 'r', 'e', 'n', 't'};
        countKey = new byte[]{'C', 'o', 'u', 'n', 't'};
    }

    public PageList() {
        this.pages = new ArrayList();
        this.containsAppendedPage = false;
    }

    public boolean hasAppendedPages() {
        return this.containsAppendedPage;
    }

    public int add(Page page) {
        this.pages.add(page);
        // Returns the new page's index; adding to a list of two pages returns 2.
        return this.pages.size() - 1;
    }

    public void add(int index, Page page) {
        // Inserting shifts later pages up by one, and it does not touch containsAppendedPage.
        this.pages.add(index, page);
    }

    public void append(PageList list) {
        int size = list.size();
        int flag = Enums.flowFlag;
        int index = 0;
        // When Enums.flowFlag is zero, this guard makes the do-while act as a plain loop over
        // indexes 0 to size - 1, so an empty list adds nothing.
        if (flag != 0 || index < size) {
            do {
                Page page = list.getPage(index);
                this.add(page);
                // Once one appended page is seen, the flag stays true for the rest of this list's
                // life.
                if (page.isAppended()) {
                    this.containsAppendedPage = true;
                }
            } while (++index < size);
        }
    }

    public int countIntermediateNodes() {
        // Counts the page-tree objects drawPageTree writes. For 16 pages it is 1. For 40 pages it
        // is (40 - 1) / 16 + 2 = 4, meaning one root plus three intermediate nodes.
        if (this.pages.size() <= 16) {
            return 1;
        } else {
            return (this.pages.size() - 1) / 16 + 2;
        }
    }

    public void drawPageTree(DocumentWriter writer, int pageObject, int lastPageObject) {
        int flag = Enums.flowFlag;
        int size = this.pages.size();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        if (size > 16) {
            // Root node referring to one intermediate node per group of 16 pages
            writer.writeName(typeKey);
            writer.writeName(typeValue);
            writer.writeName(kidsKey);
            writer.writeArrayOpen();
            // The root's object number comes from the writer. The intermediate nodes are
            // referenced as the following consecutive numbers, so the objects begun next must
            // receive exactly those numbers.
            int rootObject = writer.getObjectNumber();
            int nodeObject = rootObject + 1;
            // For 40 pages, (40 - 1) / 16 = 2, so the kids are the nodes rootObject + 1 through
            // rootObject + 3.
            int lastNodeObject = (this.pages.size() - 1) / 16 + nodeObject;
            if (flag != 0 || nodeObject <= lastNodeObject) {
                do {
                    writer.writeReference(nodeObject);
                    nodeObject++;
                } while (nodeObject <= lastNodeObject);
            }
            writer.writeArrayClose();
            writer.writeName(countKey);
            // The root's Count is the total number of pages, not the number of intermediate nodes.
            writer.writeNumber(this.pages.size());
            writer.writeDictionaryClose();
            writer.writeEndObject();

            if (flag != 0 || pageObject <= lastPageObject) {
                // Each pass writes one intermediate node whose Parent is the root, continuing
                // until every page object from pageObject to lastPageObject has been referenced.
                do {
                    // The count restarts at each node, so the Count written below covers only this
                    // node's pages.
                    int count = 0;
                    writer.writeBeginObject();
                    writer.writeDictionaryOpen();
                    writer.writeName(typeKey);
                    writer.writeName(typeValue);
                    writer.writeName(parentKey);
                    writer.writeReference(rootObject);
                    writer.writeName(kidsKey);
                    writer.writeArrayOpen();
                    if (flag != 0 || count < this.pages.size()) {
                        do {
                            // The inner loop stops after 16 references, after lastPageObject, or
                            // once count reaches the page total. For 40 pages, the nodes hold 16,
                            // 16 and 8 pages.
                            writer.writeReference(pageObject);
                            pageObject++;
                            count++;
                        } while (count % 16 != 0 && pageObject <= lastPageObject && count < this.pages.size());
                    }
                    writer.writeArrayClose();
                    writer.writeName(countKey);
                    writer.writeNumber(count);
                    writer.writeDictionaryClose();
                    writer.writeEndObject();
                } while (pageObject <= lastPageObject);
            }
            return;
        }

        // With at most 16 pages, one Pages node lists every page object directly, and no Parent
        // entry is written.
        writer.writeName(typeKey);
        writer.writeName(typeValue);
        writer.writeName(kidsKey);
        writer.writeArrayOpen();
        // As in append, a zero Enums.flowFlag makes this a plain loop, so it writes nothing when
        // pageObject is already past lastPageObject.
        if (flag != 0 || pageObject <= lastPageObject) {
            do {
                writer.writeReference(pageObject);
                pageObject++;
            } while (pageObject <= lastPageObject);
        }

        writer.writeArrayClose();
        writer.writeName(countKey);
        writer.writeNumber(this.pages.size());
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    public Iterator getIterator() {
        return this.pages.iterator();
    }

    public Page getPage(int index) {
        return (Page) this.pages.get(index);
    }

    public int getSize() {
        return this.pages.size();
    }

    public int size() {
        return this.pages.size();
    }
}
