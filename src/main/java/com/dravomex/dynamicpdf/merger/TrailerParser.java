/*
 * Reads a trailer dictionary from the input. The constructor scans to the first '<', skips one
 * more byte and copies a fixed 416-byte window into a buffer. readTrailer walks the entries in
 * that window, passing references and dictionaries to the merger and keeping numeric entries in
 * fields. It returns one of those numbers, and getRootRef and getInfoRef return two others, so
 * those getters mean something only after readTrailer has run.
 */
package com.dravomex.dynamicpdf.merger;

class TrailerParser {

	private byte[] buffer;
	private int offset = 0;
	private int rootRef = -1;
	private int infoRef = -1;

	TrailerParser(ByteSource input) {
		initializeParser(input);
	}

	private void initializeParser(ByteSource input) {
		int n;
		// Skipping one byte after the first '<' puts the cursor past "<<", so the buffer starts at
		// the first entry or at whitespace.
		do { n = input.read(); } while(n != 60 && n > 0);
		input.skip(1);
		// Only this window is parsed, so the dictionary is expected to fit within 416 bytes.
		buffer = new byte[416];
		input.read(buffer, 0, buffer.length);
	}

	int readTrailer(DocumentMerger merger, DocumentSource2 source) {
		boolean guard = PdfObject.guard;
		skipWhitespace();
		int dictOffset = -1;
		// Each parsed value gives the offset of the next entry, until a '>' is reached. dictOffset
		// stays -1 if its key is absent.
		if (guard || buffer[offset] != 62) {
			do {
				DictionaryEntry entry = new DictionaryEntry(source, buffer, offset);
				switch (entry.getKey().getId()) {
					case 4914164:
						merger.setRootRef((IndirectRef) entry.getValue());
						if (!guard) { break; }
						/* fall through */
					case 2550191:
						merger.setInfoRef((IndirectRef) entry.getValue());
						if (!guard) { break; }
						/* fall through */
					case 96088205:
						merger.setRootDict(entry.getValue());
						if (!guard) { break; }
						/* fall through */
					case 580:
						merger.setTrailerDict(entry.getValue());
						if (!guard) { break; }
						/* fall through */
					case 4401526:
						dictOffset = ((IntObject) entry.getValue()).intValue();
						if (!guard) { break; }
						/* fall through */
					case 407524542:
						rootRef = ((IntObject) entry.getValue()).intValue();
						if (!guard) { break; }
						/* fall through */
					case 5152421:
						infoRef = ((IntObject) entry.getValue()).intValue();
				}
				offset = entry.getValue().getEndOffset();
			} while (buffer[offset] != 62);
		}
		return dictOffset;
	}

	/**
	 * Skips whitespace, then any '%' comment to its line end, recursing to skip consecutive
	 * comment lines.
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

	protected boolean isDelimiter() {
		return (buffer[offset] == 37 || buffer[offset] == 47 || buffer[offset] == 60
			|| buffer[offset] == 62 || buffer[offset] == 91 || buffer[offset] == 93
			|| buffer[offset] == 123 || buffer[offset] == 125 || buffer[offset] == 40
			|| buffer[offset] == 41);
	}

	protected boolean isWhitespace() {
		return (buffer[offset] == 0 || buffer[offset] == 32 || buffer[offset] == 9
			|| buffer[offset] == 10 || buffer[offset] == 12 || buffer[offset] == 13);
	}

	int getRootRef() {
		return rootRef;
	}

	int getInfoRef() {
		return infoRef;
	}
}
