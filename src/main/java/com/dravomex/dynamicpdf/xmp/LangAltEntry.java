package com.dravomex.dynamicpdf.xmp;

/**
 * One language alternative of an XmpLangAltList: a language code and the text in
 * that language.
 */
class LangAltEntry {
	private String language;
	private String text;

	LangAltEntry(String language, String text) {
		this.language = language;
		this.text = text;
	}

	String getLanguage() {
		return this.language;
	}

	String getText() {
		return this.text;
	}
}
