/*
 * Reads an object's bytes straight from the source at a stored offset and parses them, using one
 * of two byte layouts depending on whether the document has a handler. setOffset and setLength
 * must run before resolving: streamLength stays -1 until setLength, and resolveObject then yields
 * null. Private byte-scanning helpers find where parsing starts and a number written before the
 * first 'o'.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An object read from its offset in the source file.
 */
class StreamPageReference extends PageReference{

	private int offset;
	
	/**
	 * -1 until setLength runs; both read paths treat values up to 0 as unset.
	 */
	private int streamLength = -1;
	
	int getOffset() {
		return offset;
	}
	
	int getLength() {
		return streamLength;
	}
	
	StreamPageReference(int index, PdfDocument doc, int offset) {
		super(index, doc);
		this.offset = offset;
	}
	
	@Override
	PdfObject resolveObject(MergeContext context) {
		
		PdfObject base = null;
		ByteSource str = context.getByteSource();
		
		// Without a handler, bytes are read from 6 past the offset and parsed from just after the
		// first 'j', past any whitespace or comments that follow.
		if(getDocument().getHandler() == null) {
		
			if(this.offset != 0 && streamLength > 0) {
				
				str.seek(offset + 6);
				byte[] bytes = new byte[streamLength];
				str.read(bytes, 0, streamLength);
				
				base = PdfObject.parse(new DocumentSource2(getDocument()), bytes, findStreamStart(bytes));
				
				// Stream dictionaries are wrapped in a PdfStream bound to this context; other
				// parsed objects are returned as is.
				if(base instanceof PdfDictionary && ((PdfDictionary)base).isStream()) {
					PdfStream ref = new PdfStream(
							  (PdfDictionary)base, 
							  context
							  );
					return ref;

				}
				
			}
			

		} else {
			// With a handler, the read starts 2 past the offset and takes 4 extra bytes; the
			// number found before the first 'o' goes into the OffsetSource together with the page
			// index.
			if(streamLength <= 0)
				return null;
			
			str.seek(offset + 2);
			int len = streamLength + 4;
			byte[] buff = new byte[len];
			str.read(buff, 0, len);
			int parse0 = 0;
			int ptr = 0;
			
			parse0 = findObjectKeyword(buff);

			ptr = parseLengthValue(buff, parse0);
			int pval = findStreamStartAt(buff, parse0);
			base = PdfObject.parse(new OffsetSource(getDocument(), getPageIndex(), ptr), buff, pval);
			if(base instanceof PdfDictionary && ((PdfDictionary)base).isStream()) {
				PdfStream ref = new PdfStream((PdfDictionary)base, context);
				return ref;

			}
			
		}
		
		return base;
	}
	
	@Override
	PdfStream getPageDict(MergeContext context) {
		
		PdfStream res = null;
		ByteSource str = context.getByteSource();
		
		
		// Reads the bytes directly only when the inherited lookup yields null, as when
		// resolveObject returned null; the handler branch here searches for the parse start from
		// index 0, not from the 'o' position.
		res = super.getPageDict(context);
		
		if(res == null)
		{
			if(getDocument().getHandler() == null) {
				str.seek(offset + 6);
				
				byte[] bytes = new byte[streamLength];
				str.read(bytes, 0, streamLength);
				PdfDictionary dict = new PdfDictionary(
						new DocumentSource2(getDocument()), 
						bytes, 
						findStreamStart(bytes));
				res = new PdfStream(dict, context);
			} else {
				str.seek(offset + 2);
				
				byte[] buff = new byte[streamLength + 4];
				str.read(buff, 0, streamLength + 4);
				int parse0 = findObjectKeyword(buff);
				int ptr = parseLengthValue(buff, parse0);
				OffsetSource src = new OffsetSource(getDocument(), getPageIndex(), ptr);
				PdfDictionary dict = new PdfDictionary(src, buff, findStreamStart(buff));
				res = new PdfStream(dict, context);
			}
		}
		
		return res;
		
	}

	/**
	 * Returns the index of the first 'o' from index 1 on; the loop has no bound, so such a byte
	 * must exist.
	 */
	private int findObjectKeyword(byte[] buff) {
		int parse0 = 1;
		while(buff[parse0] != 'o')
			++parse0;
		return parse0;
	}
	
	/**
	 * Walks back from just before omax over bytes below '0', then reads the number right to left,
	 * multiplying each digit weight by 10. For "7 3 obj" with omax 4 it skips the space at 3 and
	 * returns 3; a lone '0' preceded by whitespace returns 0 at once.
	 */
	private  int parseLengthValue(byte[] buff, int omax) {
		int ptr = 0;
		int lptr = omax - 1; 

		while(unsignedByte(buff[lptr]) < '0')
			--lptr;
		if(buff[lptr] == '0'){
			if(lptr == 0 || unsignedByte(buff[lptr - 1]) <= ' ')
				return 0;
		}
		int unit = 1;
		if(lptr < 0 || unsignedByte(buff[lptr]) < '0')
			return ptr;
		do {
			ptr += ((unsignedByte(buff[lptr--])) - '0') * unit;
			unit *= 10;
		} while(lptr >= 0 && unsignedByte(buff[lptr]) >= '0');
		return ptr;
	}
	
	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255 and high bytes never compare as whitespace.
	 */
	private int unsignedByte(byte val) {
		int retValue = val;
		if (val < 0) retValue += 256;
		return retValue;
	}
	
	/**
	 * Starts at index 0 and returns the position after the first 'j', past whitespace and
	 * comments.
	 */
	private int findStreamStart(byte[] buff){
		int pval = 0;
		while(buff[pval] != 'j')
			++pval;
		++pval;
		pval = skipWhitespaceAndComments(buff, pval);
		return pval;
	}
	
	/**
	 * Skips bytes up to space, then a '%' comment through to the line end, repeating until neither
	 * follows.
	 */
	private int skipWhitespaceAndComments(byte[] buff, int pval) {
		
		while(unsignedByte(buff[pval]) <= ' ')
			++pval;
		if (buff[pval] == '%') {
			++pval;
			while(buff[pval] != '\n' && buff[pval] != '\r')
				++pval;
			return skipWhitespaceAndComments(buff, pval);
		}else
			return pval;
		
	}
	
	/**
	 * Same as findStreamStart, but the search for 'j' begins at pval.
	 */
	private int findStreamStartAt(byte[] buff, int pval) {
		while(buff[pval] != 'j')
			++pval;
		++pval;
		return skipWhitespaceAndComments(buff, pval);
	}
	
	void setOffset(int val) {
		this.offset = val;
	}
	
	/**
	 * Stores len minus offset minus 5, so setOffset must come first; len 1000 with offset 200
	 * gives 795.
	 */
	void setLength(int len) {
		this.streamLength = len - offset - 5;
	}
	
	}
