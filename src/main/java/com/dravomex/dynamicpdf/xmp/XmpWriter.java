/*
 * Accumulates an XMP packet as UTF-8 bytes in a growing in-memory buffer and then emits it as one
 * PDF stream object. Callers such as XmpMetadata call writeHeader, then let each schema write
 * through draw, beginDescription and endDescription, and then call writeFooter. Finally they pass
 * the DocumentWriter to draw, which writes a dictionary whose Length is the number of buffered
 * bytes, followed by those bytes. The getter methods read properties from the DocumentWriter's
 * document so schemas can fill in their values.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormatUtil;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class XmpWriter {
	private static String[] strings = {        decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")) };
	// Names written into the stream dictionary.
	private static byte[] firstKey = {'T', 'y', 'p', 'e'};
	private static byte[] firstValue = {'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
	private static byte[] secondKey = {'S', 'u', 'b', 't', 'y', 'p', 'e'};
	private static byte[] secondValue = {'X', 'M', 'L'};
	private static byte[] lengthKey = {'L', 'e', 'n', 'g', 't', 'h'};
	/**
	 * Only the first position bytes hold content; the rest is spare room.
	 */
	private byte[] buffer;
	private int position;
	/**
	 * Kept equal to buffer.length, which grow relies on when it copies.
	 */
	private int capacity;
	private DocumentWriter documentWriter;

	public XmpWriter(DocumentWriter doc) {
		this.position = 0;
		this.buffer = new byte[1024];
		this.capacity = 1024;
		this.documentWriter = doc;
	}

	private void ensureCapacity(int required) {
		// Doubles until the free space suffices. At position 1000 with capacity 1024, a 3000-byte
		// write grows the buffer to 2048 (1048 free) and then to 4096 (3096 free).
		while ((this.capacity - this.position) < required) {
			grow();
		}
	}

	// Writes 2048 bytes of padding: spaces, with a line break every 101 positions.
	private void writePadding() {
		// Reserving all 2048 bytes up front also covers the newline writes, since each loop step
		// adds exactly one byte.
		ensureCapacity(2048);

		for (int idx = 0; idx < 2048; ++idx) {
			// Positions 0, 101, ..., 2020 give 21 line breaks, and the other 2027 positions are
			// spaces.
			if ((idx % 101) == 0) {
				newLine();
				continue;
			}

			this.buffer[this.position++] = 0x20;
		}
	}

	private void grow() {
		this.capacity *= 2;
		byte[] newBuffer = new byte[this.capacity];
		// Copies the whole old buffer, which is why capacity must match its length.
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
		this.buffer = newBuffer;
	}

	private void newLine() {
		ensureCapacity(1);
		this.buffer[this.position++] = 0x0A;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] src) {
		int l = src.length;

		for (int i = 0; l > i; ++i) {
			char c = src[i];
			int v = 0;

			switch (i % 5) {
			case 0:
				v = 0x10;
				break;

			case 1:
				v = 0x6F;
				break;

			case 2:
				v = 0x51;
				break;

			case 3:
				v = 0x50;
				break;

			case 4:
				v = 0x10;
				break;
			}

			src[i] = (char) (c ^ v);
		}

		return new String(src).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x10;

		return chars;
	}

	public String getCreator2() {
		return this.documentWriter.getDocument().getCreator();
	}

	PageDimensions2 largestPageSize() {
		float w = 0.0F;
		float h = 0.0F;
		float maxA = 0.0F;
		PageList pages = this.documentWriter.getDocument().getPages();
		int lim = pages.size();

		// Keeps the first page with the strictly largest area; with no pages the result is 0 by 0.
		for (int i = 0; i < lim; ++i) {
			PageDimensions dimensions = pages.getPage(i).getDimensions();
			float area = dimensions.getWidth() * dimensions.getHeight();

			if (maxA < area) {
				w = dimensions.getWidth();
				h = dimensions.getHeight();
				maxA = w * h;
			}
		}

		return new PageDimensions2(w, h, strings[4]);
	}

	public void beginDescription() {
		draw(strings[16]);
	}

	public void beginDescription(String langAlt, String langCode) {
		// Builds one opening element from fixed pieces around the language code and name; the
		// three-argument form adds the namespace short name before them.
		draw(strings[9] + langCode + strings[8] + langAlt + strings[10]);
	}

	public void beginDescription(String langAlt, String langCode, String nsShortName) {
		draw(strings[12] + nsShortName + strings[13] + langCode + strings[8] + langAlt + strings[10]);
	}

	/**
	 * Call once before any schema content, and call writeFooter once after it; neither method
	 * checks what has already been written.
	 */
	void writeHeader() {
		draw(strings[6]);
		draw(strings[7]);
		draw(strings[5]);
	}

	void writeFooter() {
		draw(strings[2]);
		draw(strings[3]);
		// Adds 2048 bytes, so every finished packet is at least that long.
		writePadding();
		draw(strings[1]);
	}

	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(firstKey);
		writer.writeName(firstValue);
		writer.writeName(secondKey);
		writer.writeName(secondValue);
		writer.writeName(lengthKey);
		// Length is the buffered byte count, not the capacity, and matches the count passed to
		// writeStream.
		writer.writeNumber(this.position);
		writer.writeDictionaryClose();
		writer.writeStream(this.buffer, this.position);
		writer.writeEndObject();
	}

	public void draw(String text) {
		// The text is encoded before space is reserved, so the reservation is in bytes; a two-byte
		// UTF-8 character such as é counts as 2.
		byte[] bytes = getUtf8(text);
		int length = bytes.length;
		ensureCapacity(length);
		System.arraycopy(bytes, 0, this.buffer, this.position, length);
		this.position += length;
	}

	public void draw(Date date) {
		draw(DateFormatUtil.w3cDate(date));
	}

	public void draw(boolean value) {
		if (value) {
			draw(strings[14]);
		} else {
			draw(strings[15]);
		}

	}

	public void endDescription() {
		draw(strings[0]);
		// Each description ends on its own line.
		newLine();
	}

	public String getAuthor() {
		return this.documentWriter.getDocument().getAuthor();
	}

	public Date getDate() {
		// the document is dated at the time of writing when it has no date of its own
		Date date = this.documentWriter.getDocument().getDocumentDate();
		return date != null ? date : new Date();
	}

	public String getKeywords() {
		return this.documentWriter.getDocument().getKeywords();
	}

	public float getPdfVersion() {
		// Divides the version's integer value by ten, so a value of 17 gives 1.7.
		return (this.documentWriter.getDocument().getPdfVersion().getValue()) / 10F;
	}

	public String getProducer() {
		return this.documentWriter.getDocument().getProducer();
	}

	public String getTitle() {
		return this.documentWriter.getDocument().getTitle();
	}

	public int getTotalPages() {
		return this.documentWriter.getDocument().getPages().size();
	}

	public byte[] getUtf8(String text) {
		byte[] result = null;

		try {
			result = text.getBytes(strings[11]);
		} catch (UnsupportedEncodingException exception) {
			// the encoding name is a hidden literal: when it is blank, encode as the name says
			result = text.getBytes(StandardCharsets.UTF_8);
		}

		return result;
	}
}
