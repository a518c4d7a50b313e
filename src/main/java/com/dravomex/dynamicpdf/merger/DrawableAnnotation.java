/*
 * Wraps an imported annotation appearance as a page element. When drawn, it finds which output
 * page its page reference was written as, records that 0-based page index, and then lets the
 * appearance draw itself. The hidden flag is only stored here and read back.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.KidEntry;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class DrawableAnnotation extends KidEntry {

	private PdfObject appearance = null;
	private IndirectRef pageRef = null;
	private boolean hidden = false;

	public DrawableAnnotation(IndirectRef pageRef, PdfObject appearance) {
		super(0, 0, 0, 0);
		this.pageRef = pageRef;
		this.appearance = appearance;
	}

	@Override
	public void draw(DocumentWriter writer, int numericValue) {
		boolean guard = PdfDocument.guard;
		if (appearance != null) {
			// Object number the writer gave the referenced page. getPageObject takes a 1-based
			// page number, so a match at number next records index next - 1.
			int objNum = writer.getObjectNumber(pageRef.getTarget());
			int index = 0;
			if (guard || index < writer.getDocument().getPages().size()) {
				do {
					int next = index + 1;
					if (objNum == writer.getPageObject(next)) {
						super.setPageIndex(index);
						if (!guard) {
							break;
						}
					}
					index = next;
				} while (index < writer.getDocument().getPages().size());
			}
			appearance.draw(writer);
		}
	}

	@Override
	public void setHidden(boolean isHidden) {
		hidden = isHidden;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public IndirectRef getPageReference() {
		return pageRef;
	}
}
