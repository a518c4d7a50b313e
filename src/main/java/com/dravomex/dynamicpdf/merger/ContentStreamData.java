/*
 * Holds a page's content as one byte array, built only when first needed from either a single
 * stream reference or an array of stream references, and hands it out raw or Deflate-compressed.
 * Loading opens a context from the resolver, resolves each reference to a stream, gathers its
 * decoded bytes and closes the context. Both getters start that load and cache their result in a
 * field, so later calls reuse the first result.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

public class ContentStreamData {

	private byte[] decodedBytes;
	private byte[] compressedBytes;
	private PdfObject source;
	private DocumentSource resolver;

	public ContentStreamData(PdfObject source, DocumentSource resolver) {
		this.source = source;
		this.resolver = resolver;
	}

	/**
	 * Follows the reference through its reader's cross-reference table; a null reference yields
	 * null instead of a stream.
	 */
	private PdfStream resolveIndirect(MergeContext context, IndirectRef ref) {
		if (ref != null) {
			return ref.getReader().getXref().getIndirectObject(ref).getPageDict(context);
		}
		return null;
	}

	/**
	 * decodedBytes also serves as the "already loaded" flag, so a load that leaves it null is
	 * tried again on the next call.
	 */
	private void loadBytes() {
		if (decodedBytes != null) {
			return;
		}
		MergeContext context = resolver.createContext();
		// An array source is concatenated; any other source is cast to a single reference.
		if (source instanceof PdfArray) {
			concatArrayContents(context, (PdfArray) source);
			if (PdfObject.guard) {
				loadSingleStream(context, (IndirectRef) source);
			}
		} else {
			loadSingleStream(context, (IndirectRef) source);
		}
		context.close();
	}

	private void concatArrayContents(MergeContext context, PdfArray array) {
		boolean guard = PdfObject.guard;
		// The first pass collects every part and sums their lengths so the output can be allocated
		// once.
		byte[][] resolved = new byte[array.getCount()][];
		int totalLength = 0;
		int index = 0;
		if (guard || index < array.getCount()) {
			do {
				PdfStream stream = resolveIndirect(context, (IndirectRef) array.getItem(index));
				resolved[index] = stream.getDecodedBytes();
				totalLength += resolved[index].length;
			} while (++index < array.getCount());
		}
		// One extra byte per part holds its trailing line feed, which keeps the last token of one
		// part from running into the first of the next; parts of 5 and 3 bytes give a 10-byte
		// array.
		decodedBytes = new byte[totalLength + array.getCount()];
		// each part is followed by a line feed
		int writePos = 0;
		index = 0;
		if (guard || index < resolved.length) {
			do {
				System.arraycopy(resolved[index], 0, decodedBytes, writePos, resolved[index].length);
				writePos += resolved[index].length;
				decodedBytes[writePos] = 10;
				writePos++;
			} while (++index < resolved.length);
		}
	}

	private void loadSingleStream(MergeContext context, IndirectRef ref) {
		PdfStream stream = resolveIndirect(context, ref);
		if (stream != null) {
			decodedBytes = stream.getDecodedBytes();
		}
	}

	public byte[] getCompressedBytes() {
		if (compressedBytes != null) {
			return compressedBytes;
		}
		loadBytes();
		// With no content loaded, compressedBytes stays null and null is returned.
		if (decodedBytes != null) {
			Deflater deflater = new Deflater();
			deflater.setInput(decodedBytes, 0, decodedBytes.length);
			deflater.finish();
			// Sized at 12 bytes plus 100.2% of the input, a worst-case bound on Deflate growth, so
			// one deflate call can take all the output; 1000 input bytes give a 1014-byte buffer.
			byte[] buffer = new byte[(int) (12.0F + 1.002F * decodedBytes.length)];
			int compressedSize = deflater.deflate(buffer);
			// The trimmed copy keeps only the bytes actually produced.
			compressedBytes = new byte[compressedSize];
			System.arraycopy(buffer, 0, compressedBytes, 0, compressedSize);
		}
		return compressedBytes;
	}

	public byte[] getRawBytes() {
		if (decodedBytes != null) {
			return decodedBytes;
		}
		loadBytes();
		return decodedBytes;
	}
}
