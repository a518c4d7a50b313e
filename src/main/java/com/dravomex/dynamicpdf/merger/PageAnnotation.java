/*
 * Writes an imported annotation dictionary into the output. It copies the dictionary's own
 * entries, then finds which output page the annotation's page reference became and adds a key that
 * points at that page's object. referencesObject compares the referenced page's index with the
 * given value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ResourceKidEntry;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PageAnnotation extends ResourceKidEntry {

	private PdfDictionary annotDict = null;
	private IndirectRef pageRef = null;

	public PageAnnotation(IndirectRef pageRef, PdfDictionary annotDict) {
		super(0, 0);
		this.annotDict = annotDict;
		this.pageRef = pageRef;
	}

	@Override
	public void draw(DocumentWriter writer, int numericValue) {
		boolean guard = PdfDocument.guard;
		if (annotDict != null) {
			writer.writeDictionaryOpen();
			annotDict.drawEntries(writer);
			// Object number the writer gave the page. Pages are scanned by 1-based number, so a
			// match at number next records 0-based index next - 1.
			int pageNum = writer.getObjectNumber(pageRef.getTarget());
			int index = 0;
			if (guard || index < writer.getDocument().getPages().size()) {
				do {
					int next = index + 1;
					if (pageNum == writer.getPageObject(next)) {
						super.setPageIndex(index);
						if (!guard) { break; }
					}
					index = next;
				} while (index < writer.getDocument().getPages().size());
			}
			writer.writeName(ResourceKidEntry.text_Obj);
			// The page's object reference is written only once a page index of zero or more has
			// been set.
			if (super.getPageIndex() >= 0) {
				writer.writeReferenceShallow(writer.getDocument().getPages()
					.getPage(super.getPageIndex()).getObjectNumber());
			}
			writer.writeDictionaryClose();
		}
	}

	@Override
	public boolean referencesObject(int value) {
		return pageRef.getTarget().getPageIndex() == value;
	}

	@Override
	public IndirectRef getPageReference() {
		return pageRef;
	}
}
