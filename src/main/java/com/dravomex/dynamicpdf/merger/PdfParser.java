/*
 * Parses one stream object. parseStream loads the input from the dictionary's opening bracket to
 * the end of the input into a buffer. It walks the dictionary, passing references to the sink and
 * keeping filter, size and predictor settings in fields. It then moves past the dictionary to the
 * data and calls createDecoder, which reads those fields to pick a decoder that feeds the sink.
 * buffer and offset form the cursor shared by all the scanning helpers, so the dictionary walk
 * must come before decoding.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

class PdfParser {

	private int rootRef = -1;
	private int infoRef = -1;
	private byte[] buffer;
	private int offset;
	private DocumentMerger objectSink;
	private PdfArray resources = null;
	private PdfArray contents = null;
	private NameObject filterType = null;
	private int columns = -1;
	private int predictor = 1;
	private int colors = -1;
	private int streamLength = -1;

	PdfParser(DocumentMerger sink) {
		objectSink = sink;
	}

	/**
	 * Reads decode parameters by numeric key id into the colors and predictor fields.
	 */
	private void readDecodeParams(PdfDictionary params) {
		boolean guard = PdfObject.guard;
		DictionaryEntry entry = params.getFirstEntry();
		if (guard || entry != null) {
			do {
				switch (entry.getKey().getId()) {
					case 62834398:
						colors = ((IntObject) entry.getValue()).intValue();
						if (guard) {
							predictor = ((IntObject) entry.getValue()).intValue();
						}
						break;
					case 272962267:
						predictor = ((IntObject) entry.getValue()).intValue();
						break;
				}
				entry = entry.getNext();
			} while (entry != null);
		}
	}

	/**
	 * With no filter, a raw decoder is used. With the one recognised filter id, the predictor
	 * chooses: 10 or more, 2, or 1. Any other filter or predictor leaves decoder null and throws
	 * MergerException.
	 */
	private void createDecoder(DocumentSource2 source) {
		StreamDecoder decoder = null;
		if (filterType == null) {
			decoder = new RawStreamDecoder(buffer, offset, columns, rootRef, resources, contents);
		} else if (filterType.getId() == 35923684) {
			if (predictor >= 10) {
				decoder = new PngDecoder(buffer, offset, columns, rootRef, resources, contents);
			}
			if (predictor == 2) {
				decoder = new TiffDecoder(buffer, offset, columns, rootRef, resources, contents);
			}
			if (predictor == 1) {
				decoder = new NoPredictorDecoder(buffer, offset, columns, rootRef, resources, contents);
			}
		}
		if (decoder == null) {
			throw new MergerException(errorMessage);
		}
		decoder.decode(objectSink);
	}

	private void parseStreamDict(DocumentSource2 source) {
		boolean guard = PdfObject.guard;
		// Entries are read until the byte at offset is '>', where the closing ">>" begins.
		while (buffer[offset] != 62) {
			DictionaryEntry entry = new DictionaryEntry(source, buffer, offset);
			switch (entry.getKey().getId()) {
				case 4914164:
					objectSink.setRootRef((IndirectRef) entry.getValue());
					if (!guard) { break; }
					/* fall through */
				case 2550191:
					objectSink.setInfoRef((IndirectRef) entry.getValue());
					if (!guard) { break; }
					/* fall through */
				case 96088205:
					objectSink.setRootDict(entry.getValue());
					if (!guard) { break; }
					/* fall through */
				case 580:
					objectSink.setTrailerDict(entry.getValue());
					if (!guard) { break; }
					/* fall through */
				case 4401526:
					infoRef = ((IntObject) entry.getValue()).intValue();
					if (!guard) { break; }
					/* fall through */
				case 5152421:
					rootRef = ((IntObject) entry.getValue()).intValue();
					if (!guard) { break; }
					/* fall through */
				case 163203448:
					resources = (PdfArray) entry.getValue();
					if (!guard) { break; }
					/* fall through */
				case 23:
					contents = (PdfArray) entry.getValue();
					if (!guard) { break; }
					/* fall through */
				case 111594775:
					filterType = (NameObject) entry.getValue();
					if (!guard) { break; }
					/* fall through */
				case 211216860:
					columns = ((IntObject) entry.getValue()).intValue();
					if (!guard) { break; }
					/* fall through */
				case 567551866:
					readDecodeParams((PdfDictionary) entry.getValue());
					if (!guard) { break; }
					/* fall through */
				case 407524542:
					streamLength = ((IntObject) entry.getValue()).intValue();
			}
			// Resume after the parsed value so the next entry starts past it.
			offset = entry.getValue().getEndOffset();
		}
	}

	/**
	 * XORs each char with one of five constants picked by its position mod 5, rewriting the array
	 * in place, then interns the result.
	 */
	private static String unscrambleChars(char[] chars) {
		char[] padded = chars;
		int length = padded.length;
		for (int i = 0; length > i; i++) {
			char c = padded[i];
			switch (i % 5) {
				case 3:
					padded[i] = (char) (c ^ 10);
					break;
				case 2:
					padded[i] = (char) (c ^ 34);
					break;
				case 1:
					padded[i] = (char) (c ^ 73);
					break;
				case 0:
					padded[i] = (char) (c ^ 123);
					break;
				default:
					padded[i] = (char) (c ^ 15);
					break;
			}
		}
		return new String(padded).intern();
	}

	/**
	 * A one-char array gets an extra XOR with 15 before it is returned.
	 */
	private static char[] toCharArrayPadded(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 15;
		}
		return chars;
	}

	private static String errorMessage = unscrambleChars(toCharArrayPadded(""));

	/**
	 * Skips 6 bytes, then reads up to the first '<' or until read returns zero or less. It steps
	 * back one byte so the dictionary begins at that bracket, then loads all remaining input.
	 */
	int parseStream(ByteSource input, DocumentSource2 source) {
		boolean guard = PdfObject.guard;
		input.skip(6);
		int n;
		do { n = input.read(); } while(n != 60 && n > 0);
		input.seek(input.getFilePointer() - 1);
		int dictStart = input.getFilePointer();
		int remaining = input.length() - input.getFilePointer();
		byte[] data = new byte[remaining];
		input.read(data, 0, data.length);
		buffer = data;
		// Offset 2 steps over the opening "<<".
		offset = 2;
		skipWhitespace();
		parseStreamDict(source);
		// Steps over the closing ">>" and any whitespace, then five more bytes, then the rest of
		// that line.
		offset += 2;
		skipWhitespace();
		offset += 5;
		if (guard) {
			Resource.counter++;
			offset++;
		}
		while (buffer[offset] != 10 && buffer[offset] != 13) {
			offset++;
		}
		// Moves past the line end; a CR directly followed by LF counts as one line end, so the
		// data starts after both.
		offset = offset + 1;
		if (buffer[offset] == 10) {
			if (buffer[offset - 1] == 13) {
				offset++;
			}
		}
		// re-read the stream data if it extends past the loaded buffer
		if (columns > buffer.length - offset) {
			int available = input.length() - (dictStart + offset);
			if (columns > available) {
				throw new MergerException(errorMessage);
			}
			buffer = new byte[columns];
			input.seek(dictStart + offset);
			input.read(buffer, 0, columns);
			offset = 0;
		}
		createDecoder(source);
		return infoRef;
	}

	/**
	 * Skips whitespace, then any '%' comment up to its line end, and recurses so consecutive
	 * comment lines are all skipped.
	 */
	protected void skipWhitespace() {
		while (isWhitespace()) {
			++offset;
		}
		if (buffer[offset] == 37) {
			if (PdfObject.guard) {
				++offset;
			}
			++offset;
			while (true) {
				if (buffer[offset] != 10) {
					if (buffer[offset] != 13) {
						++offset;
						continue;
					}
				}
				break;
			}
			skipWhitespace();
		}
	}

	/**
	 * Tests the current byte against the ASCII codes of the PDF delimiter characters.
	 */
	protected boolean isDelimiter() {
		return (buffer[offset] == 37 || buffer[offset] == 47 || buffer[offset] == 60
			|| buffer[offset] == 62 || buffer[offset] == 91 || buffer[offset] == 93
			|| buffer[offset] == 123 || buffer[offset] == 125 || buffer[offset] == 40
			|| buffer[offset] == 41);
	}

	/**
	 * Tests the current byte against the PDF white-space set: NUL, space, tab, LF, FF and CR.
	 */
	protected boolean isWhitespace() {
		return (buffer[offset] == 0 || buffer[offset] == 32 || buffer[offset] == 9
			|| buffer[offset] == 10 || buffer[offset] == 12 || buffer[offset] == 13);
	}

	/**
	 * Taken from the dictionary; it stays -1 when the key was absent.
	 */
	int getStreamLength() {
		return streamLength;
	}
}
