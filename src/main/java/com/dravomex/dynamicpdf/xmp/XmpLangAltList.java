/*
 * Builds an XMP language alternative: a default text followed by any number of language-tagged
 * texts kept in insertion order. draw writes the opening text, the default entry, one entry per
 * LangAltEntry and then the closing text. When no default has been set, it uses the document title
 * from the writer.
 */
package com.dravomex.dynamicpdf.xmp;

import java.util.ArrayList;

public class XmpLangAltList
extends XmpCollection
{
	private ArrayList entries = new ArrayList();
	/**
	 * Starts empty, and draw treats the empty value as unset.
	 */
	private String defaultText = "";
	private static String[] strings = {           decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")) };

	@Override
	public int size() {
		return this.entries.size();
	}

	public void addLang(String lang, String text) {
		if (this.entries == null) {
			this.entries = new ArrayList();
		}

		this.entries.add(new LangAltEntry(lang, text));
	}

	@Override
	public void draw(XmpWriter writer) {
		writer.draw(XmpLangAltList.strings[5]);

		// The title is stored into the field, so later draws keep using it even if setDefault is
		// never called.
		if (this.defaultText.equals("") && (writer.getTitle() != null)) {
			this.defaultText = writer.getTitle();
		}

		writer.draw(XmpLangAltList.strings[4] + this.defaultText + XmpLangAltList.strings[1]);

		if (this.entries != null) {
			for (int idx = 0; idx < this.entries.size(); ++idx) {
				LangAltEntry entry = (LangAltEntry) this.entries.get(idx);
				writer.draw(XmpLangAltList.strings[2] + entry.getLanguage() + XmpLangAltList.strings[3] + entry.getText() + XmpLangAltList.strings[1]);
			}
		}

		writer.draw(XmpLangAltList.strings[0]);
	}

	@Override
	public int getSize() {
		return this.entries.size();
	}

	XmpLangAltList() {
	}

	/**
	 * The argument becomes the default entry's text, not a language code. Passing an empty value
	 * makes draw fall back to the title again.
	 */
	public void setDefault(String defaultLang) {
		this.defaultText = defaultLang;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] src) {
		int l = src.length;

		for (int i = 0; l > i; ++i) {
			char c = src[i];
			int v = 0;

			switch (i % 5) {
			case 0:
				v = 0x5C;
				break;

			case 1:
				v = 0x78;
				break;

			case 2:
				v = 0x31;
				break;

			case 3:
				v = 0x15;
				break;

			case 4:
				v = 0x38;
				break;
			}

			src[i] = (char) (c ^ v);
		}

		return new String(src).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x38;

		return chars;
	}
}
