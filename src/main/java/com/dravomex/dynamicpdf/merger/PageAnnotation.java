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
			int pageNum = writer.getObjectNumber(pageRef.getEntry().getTarget());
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
			writer.writeName(ResourceKidEntry.ZInternal_text_Obj);
			if (super.getPage() != null) {
				writer.writeReferenceShallow(writer.getDocument().getObjectManager().getPageList()
					.getPage(super.getPage().getIndex()).getReference());
			}
			writer.writeDictionaryClose();
		}
	}

	@Override
	public boolean referencesObject(int value) {
		return pageRef.getEntry().getTarget().getObjectNumber() == value;
	}

	@Override
	public IndirectRef getPageReference() {
		return pageRef;
	}
}
