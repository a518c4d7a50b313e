package com.dravomex.dynamicpdf.merger;

/**
 * The <em>PdfOutlineList</em> class represents a collection of <em>PdfOutline</em>.
 *
 * @see PdfOutline
 * @see PdfDocument
 */
public class PdfOutlineList {

private PdfOutline items[] = null;
private int count = 0;

PdfOutlineList(PdfDocument doc, BookmarkNode scanner) {
if (!PdfDocument.loopGuard) {
if (scanner == null)
return;
}
do
addOutline(doc, scanner);

while ((scanner = scanner.getNext()) != null);
}

private void addOutline(PdfDocument doc, BookmarkNode val) {
if (items == null) {
items = new PdfOutline[4];
}
if (count == items.length) {
PdfOutline[] old = items;
items = new PdfOutline[old.length * 2];

System.arraycopy(old, 0, items, 0, old.length);
}
items[count++] = new PdfOutline(doc, val);
}

/**
 * Gets the outline item at the specified index.
 *
 * @param    index   int
 *
 * @return    The outline item at the specified index.
 */
public PdfOutline getPdfOutline(int index) {
return items[index];
}

/**
 * Gets the number of outlines.
 *
 * @return    The number of outlines.
 */
public int size() {
return count;
}
}
