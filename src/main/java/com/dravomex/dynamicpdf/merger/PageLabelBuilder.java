/*
 * Reads page-label ranges from a catalog-style dictionary and turns them into sections of a merge
 * document. The constructor looks for one of two keys. One holds a flat array of start-index and
 * label-dictionary pairs; the other holds child dictionaries that are searched the same way in
 * turn. Ranges from the whole tree therefore gather in one array in visit order. applyLabels later
 * maps the ranges that cover an imported page span onto the document's sections, shifting each
 * index to where the pages land.
 */
package com.dravomex.dynamicpdf.merger;

class PageLabelBuilder {

	private PageLabelRange[] ranges = null;
	private int rangeCount = 0;

	PageLabelBuilder(PdfDictionary catalog, MergeContext context) {
		findLabelTree(catalog, context);
	}

	/**
	 * Grows the array to the current count plus additionalSlots; the first call just allocates
	 * that many.
	 */
	private void ensureCapacity(int additionalSlots) {
		if (ranges == null) {
			ranges = new PageLabelRange[additionalSlots];
			if (!PdfObject.guard) {
				return;
			}
		}
		PageLabelRange[] newArray = new PageLabelRange[rangeCount + additionalSlots];
		System.arraycopy(ranges, 0, newArray, 0, ranges.length);
		ranges = newArray;
	}

	/**
	 * There is no bounds check here, so callers reserve room with ensureCapacity first.
	 */
	private void addRange(PageLabelRange range) {
		ranges[rangeCount++] = range;
	}

	private void loadLabelArray(PdfArray labelsArray, MergeContext context) {
		int i = 0;
		if (PdfObject.guard || i < labelsArray.getCount()) {
			do {
				findLabelTree(((PdfDictionary) labelsArray.getItem(i).resolve(context)), context);
			} while (++i < labelsArray.getCount());
		}
	}

	private void findLabelTree(PdfDictionary dict, MergeContext context) {
		DictionaryEntry entry = dict.getFirstEntry();
		if (PdfObject.guard || entry != null) {
			while (true) {
				// Keys are compared by numeric id; the first matching key ends the search for this
				// dictionary.
				if (entry.getKey().getId() == 3890035) {
					loadLabelRanges((PdfArray) entry.getValue().resolve(context), context);
					return;
				}
				if (entry.getKey().getId() == 3053875) {
					loadLabelArray((PdfArray) entry.getValue().resolve(context), context);
					return;
				}
				entry = entry.getNext();
				if (entry == null) {
					break;
				}
			}
		}
	}

	private void loadLabelRanges(PdfArray rangesArray, MergeContext context) {
		if (ranges != null) {
			appendLabelRanges(rangesArray, context);
			return;
		}
		// Items are read two at a time, so a 6-item array reserves 3 slots.
		ensureCapacity(rangesArray.getCount() / 2);
		int i = 0;
		if (PdfObject.guard || i < rangesArray.getCount()) {
			do {
				IntObject pageIndex = (IntObject) rangesArray.getItem(i++);
				PdfDictionary labelDict = (PdfDictionary) rangesArray.getItem(i++).resolve(context);
				// A pair whose label dictionary resolves to null is skipped and takes no slot.
				if (labelDict != null) {
					addRange(new PageLabelRange(pageIndex, labelDict));
				}
			} while (i < rangesArray.getCount());
		}
	}

	private void appendLabelRanges(PdfArray rangesArray, MergeContext context) {
		// Growth starts past the ranges already held, so ranges from later child nodes go after
		// earlier ones.
		ensureCapacity(rangesArray.getCount() / 2);
		int i = 0;
		if (PdfObject.guard || i < rangesArray.getCount()) {
			do {
				IntObject pageIndex = (IntObject) rangesArray.getItem(i++);
				PdfDictionary labelDict = (PdfDictionary) rangesArray.getItem(i++).resolve(context);
				if (labelDict != null) {
					addRange(new PageLabelRange(pageIndex, labelDict));
				}
			} while (i < rangesArray.getCount());
		}
	}

	/**
	 * startPage is 1-based and becomes 0-based below. pageOffset shifts a source index to its
	 * output position: with 10 pages in the document and startPage 3, pageOffset is 10 - 2 = 8, so
	 * source index 2 lands at 10.
	 */
	void applyLabels(MergeDocument document, int startPage, int pageCount) {
		boolean guard = PdfObject.guard;
		int endPage = startPage + pageCount;
		startPage = startPage - 1;
		int pageOffset = document.getPages().size() - startPage;
		int i = 0;
		if (guard) {
			++i;
		}
		// skip ranges that begin before the imported pages
		for (; i < rangeCount && ranges[i].getPageIndex() < startPage; i++) {
		}
		// Only ranges that start inside the span are applied: for startPage 3 and pageCount 4 that
		// is 0-based indexes 2 to 5. Ranges must be in ascending order, since the skip loop above
		// stops at the first one at or after the start.
		for (; i < rangeCount && ranges[i].getPageIndex() < endPage - 1; i++) {
			// A range that starts on the current section's page updates that section instead of
			// adding a second section at the same index.
			if (document.getSections().getCurrentSection() != null
					&& ranges[i].getPageIndex() + pageOffset == document.getSections().getCurrentSection().getPageIndex()) {
				ranges[i].applyTo(document.getSections().getCurrentSection(), pageOffset);
				if (!guard) {
					continue;
				}
			}
			document.getSections().addSection(ranges[i].getPageIndex() + pageOffset, ranges[i].toSection(pageOffset));
		}
	}
}
