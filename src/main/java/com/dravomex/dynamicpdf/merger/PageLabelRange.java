/*
 * Holds one page-label range: its starting page index plus a numbering style, prefix and first
 * page number read from a label dictionary. Entries are matched by numeric key id, and any key not
 * handled is ignored. It can build a new Section at a shifted page index or copy its settings onto
 * an existing one.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

class PageLabelRange {

	private NumberingStyle numberingStyle;
	private String prefix;
	private int startingPageNumber;
	private int pageIndex;

	PageLabelRange(IntObject rangeStart, PdfDictionary labelDict) {
		boolean guard = PdfObject.guard;
		// These defaults stay for any key the dictionary lacks.
		numberingStyle = NumberingStyle.NONE;
		prefix = "";
		startingPageNumber = 1;
		pageIndex = rangeStart.intValue();
		DictionaryEntry entry = labelDict.getFirstEntry();
		if (guard || entry != null) {
			do {
				switch (entry.getKey().getId()) {
					case 16:
						prefix = ((PdfStringObject) entry.getValue()).getText();
						if (guard) {
							startingPageNumber = ((IntObject) entry.getValue()).intValue();
						}
						break;
					case 19:
						numberingStyle = toNumberingStyle((NameObject) entry.getValue());
						if (guard) {
							prefix = ((PdfStringObject) entry.getValue()).getText();
							startingPageNumber = ((IntObject) entry.getValue()).intValue();
						}
						break;
					case 1268:
						startingPageNumber = ((IntObject) entry.getValue()).intValue();
						break;
				}
				entry = entry.getNext();
			} while (entry != null);
		}
	}

	/**
	 * Maps a name's numeric id to a numbering style; any unlisted id gives NONE.
	 */
	private NumberingStyle toNumberingStyle(NameObject nameObj) {
		switch (nameObj.getId()) {
			case 1:
				return NumberingStyle.ALPHABETIC_UPPERCASE;
			case 4:
				return NumberingStyle.NUMERIC;
			case 18:
				return NumberingStyle.ROMAN_UPPERCASE;
			case 33:
				return NumberingStyle.ALPHABETIC_LOWERCASE;
			case 50:
				return NumberingStyle.ROMAN_LOWERCASE;
			default:
				return NumberingStyle.NONE;
		}
	}

	int getPageIndex() {
		return pageIndex;
	}

	/**
	 * numericValue is the page offset added to the stored index: index 2 with offset 8 starts the
	 * section at page index 10.
	 */
	Section toSection(int numericValue) {
		return new Section(pageIndex + numericValue, numberingStyle, prefix,
			startingPageNumber);
	}

	/**
	 * Only style, prefix and starting number are copied; the section keeps its own page index.
	 */
	void applyTo(Section section, int numericValue) {
		section.setNumberingStyle(numberingStyle);
		section.setPrefix(prefix);
		section.setStartingPageNumber(startingPageNumber);
	}
}
