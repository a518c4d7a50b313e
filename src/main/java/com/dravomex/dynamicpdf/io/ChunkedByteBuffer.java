/*
 * Output is appended to the current chunk at position, and the write methods index that array
 * directly. A caller therefore first passes the number of bytes it is about to write to
 * ensureCapacity, which closes the chunk by recording its length and adding it to chunkOffset,
 * then switches to a reused or new chunk. The three mark fields capture chunk, position and
 * running offset together, and resetToMark, insertBytes, getLengthSinceMark and deflateTo all read
 * them. The write overloads copy any chunk range to an OutputStream, either directly or through an
 * Encrypter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

// Stores the whole PDF output in a list of byte chunks. A mark can be set at the current position,
// so that writing can later resume there or data can be inserted at it.
public class ChunkedByteBuffer extends Buffer {

	private static String decode(char[] chars) {
		int length = chars.length;
		int index = 0;
		while(length > index) {
			int mod = index % 5;
			chars[index] = (char) (chars[index] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 4 : 80 : 104 : 107 : 58));
			++index;
		}

		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if(c.length == 1) {
			c[0]^=(char)4;
		}
		return c;
	}

	/**
	 * Index 0 is the exception message used when a number is too large for writeFloat or
	 * writeDecimal; index 1 is the charset name that writeString encodes with.
	 */
	private static String[] encodedStrings = { decode(toChars("")), 
		decode(toChars("")) };
	private static final int BUFFER_SIZE = 0x200;
	private static final int CHUNK_SIZE = 0x200;
	/**
	 * Next free index in currentChunk; writeInt resets it to 0 each time it moves to another
	 * chunk.
	 */
	private int position;
	private byte[] currentChunk;
	private byte[][] chunks;
	/**
	 * Bytes used in each finished chunk, filled in when writeInt leaves it; the entry for the
	 * current chunk is stale until then, so readers use position for that chunk instead.
	 */
	private int[] chunkLengths;
	/**
	 * Total bytes in all chunks before chunkIndex, so chunkOffset + position is the absolute
	 * output offset.
	 */
	private int chunkOffset;
	private int chunkIndex; 
	/**
	 * Counts chunks allocated by writeInt; a chunk index below it is reused rather than
	 * reallocated after resetToMark rewinds.
	 */
	private int chunkCount;
	/**
	 * Size of the next freshly allocated chunk, starting at 1024 and growing by 512 per allocation
	 * of that size.
	 */
	private int nextChunkSize;
	/**
	 * Chunk index, in-chunk position and chunkOffset, captured together by mark().
	 */
	private int markChunk;
	private int markPosition;
	private int markOffset;

	/**
	 * Starts with five chunk slots and a 512-byte first chunk; writeInt triples the slot arrays
	 * when the last slot is reached.
	 */
	ChunkedByteBuffer() {
		this.chunks = new byte[5][];
		this.chunkLengths = new int[5];
		this.chunkOffset = 0;
		this.chunkIndex = 0;
		this.chunkCount = 0;
		this.currentChunk = new byte[512];
		this.nextChunkSize = 1024;
		this.markChunk = 0;
		this.markPosition = 0;
		this.markOffset = 0;
		this.chunks[0] = this.currentChunk;
	}

	int getChunkIndex() {
		return this.chunkIndex;
	}

	// Deflate the stream with  ZLIB compression level parameter.
	public int deflateTo(int compression_level, FlateStream output) {
		// Returns how many bytes output grew. Every byte from the mark to the current position
		// goes to one Deflater, so the result is a single zlib stream however many chunks the
		// range spans.
		int flag = DocumentWriter.I;
		int startPos = output.getLength();
		Deflater deflater = new Deflater(compression_level);
		// The mark is in the current chunk, so the whole range is one slice of it.
		if(this.markChunk == this.chunkIndex) {
			deflater.setInput(this.chunks[this.markChunk], this.markPosition, this.position-this.markPosition);
			deflater.finish();
			output.finishDeflate(deflater);
			if(flag == 0) {
				return output.getLength()-startPos;
			}
		}

		// Otherwise the range starts with the tail of the mark chunk, up to its recorded length.
		deflater.setInput(this.chunks[this.markChunk], this.markPosition, this.chunkLengths[this.markChunk]-this.markPosition);
		output.deflate(deflater);
		int chunk = this.markChunk+1;
		// When the mark chunk directly precedes the current one, no whole chunks lie between them,
		// so only the head of the current chunk remains.
		if(flag == 0 && chunk >= this.chunkIndex) {
			deflater.setInput(this.chunks[this.chunkIndex], 0, this.position);
			deflater.finish();
			output.finishDeflate(deflater);
			return output.getLength()-startPos;
		}

		// Feeds the whole middle chunks; e.g. a mark in chunk 1 with current chunk 4 feeds chunks
		// 2 and 3 here, and then chunk 4 up to position below.
		do {
			deflater.setInput(this.chunks[chunk], 0, this.chunkLengths[chunk]);
			output.deflate(deflater);
			++chunk;
		} while(chunk < this.chunkIndex);

		deflater.setInput(this.chunks[this.chunkIndex], 0, this.position);
		deflater.finish();
		output.finishDeflate(deflater);
		return output.getLength()-startPos;
	}

	public void writeByte(byte value) {
		byte[] chunk = this.currentChunk;
		int pos = this.position;
		this.position = pos+1;
		chunk[pos] = value;
	}

	// Writes the value with up to three decimal places.
	public void writeFloat(float value) {
		int flag = DocumentWriter.I;
		// Scales to thousandths and truncates toward zero, so 1.2349 becomes 1234 and prints as
		// 1.234; magnitudes from 100000 upward throw below.
		int scaled = (((int)(value * 1000f)));
		if(scaled < 0) {
			scaled = -scaled;
			// 45 is '-', written before the digits of the absolute value.
			this.currentChunk[this.position++] = 45;
		}

		int digitWritten = 0;
		int divisor;
		integerPart: {
			// Below 1000 there are no integer digits. Divisor 100 goes straight to the first
			// fractional digit, so 0.25 prints as .25 with no leading zero.
			if(scaled < 1000) {
				divisor = 100;
				if(flag == 0) {
					break integerPart;
				}
			}
			divisorChosen: {
				// Picks the divisor of the leading integer digit: 1000 for 1000..9999, 100000
				// below 1000000 and 10000000 below 100000000. The larger divisors begin with zero
				// digits that the loop below skips.
				if(scaled >= 10000 || flag != 0) {
					if(scaled < 1000000) {
						divisor = 100000;
						if(flag == 0) {
							break divisorChosen;
						}
					}
					if(scaled < 100000000) {
						divisor = 10000000;
						if(flag == 0) {
							break divisorChosen;
						}
					}
					throw new GeneratorException(ChunkedByteBuffer.encodedStrings[0]);
				}
				divisor = 1000;
			}

			// Emits integer digits down to the units place (divisor 1000), suppressing leading
			// zeros; e.g. 12500 with divisor 100000 writes 1 and 2 and leaves 500.
			for(; divisor >= 1000; divisor /= 10) {
				int digit = scaled/divisor;
				if(digitWritten != 0 || digit > 0) {
					this.currentChunk[this.position++] = (((byte)(digit+48)));
					digitWritten = 1;
				}

				scaled -= digit*divisor;
			}
		}

		fractionPart: {
			fractionDigits: {
				// A decimal point appears only when a fraction remains, so 3.0 prints as 3.
				if(scaled > 0) {
					this.currentChunk[this.position++] = 46;
					if(flag != 0) {
						break fractionDigits;
					}
				}
				if(scaled <= 0) {
					break fractionPart;
				}
			}

			// Writes fractional digits until the remainder is zero, which drops trailing zeros:
			// 500 with divisor 100 gives 5, so 12.5 prints as 12.5.
			do {
				int digit = scaled/divisor;
				this.currentChunk[this.position++] = (((byte)(digit+48)));
				scaled -= digit*divisor;
				divisor /= 10;
				digitWritten = 1;
			} while(scaled > 0);
		}

		// Zero produced no digits at all, so a single 0 is emitted.
		if(digitWritten == 0) {
			this.currentChunk[this.position++] = 48;
		}
	}

	// Makes sure that the given number of bytes fits, moving on to the next chunk if needed.
	public void ensureCapacity(int required) {
		// Moves to a new chunk when the given number of bytes would not fit in the current one;
		// nothing is written.
		writeInt(required);
	}

	public void writeInt(int required) {
		int flag = DocumentWriter.I;
		if(this.position+required >= this.currentChunk.length) {
			// When the last slot is in use, the slot arrays triple (5 to 15 to 45), keeping the
			// existing chunks and lengths.
			if(this.chunkIndex+1 == this.chunks.length) {
				byte[][] grownChunks = new byte[this.chunks.length*3][];
				int[] grownLengths = new int[this.chunks.length * 3];
				System.arraycopy(this.chunks, 0, grownChunks, 0, this.chunks.length);
				System.arraycopy(this.chunkLengths, 0, grownLengths, 0, this.chunkLengths.length);
				this.chunks = grownChunks;
				this.chunkLengths = grownLengths;
			}

			// Closes the chunk by recording its used length and adding it to the running offset
			// before the index advances.
			this.chunkOffset += this.position;
			int[] lengths = this.chunkLengths;
			int previous = this.chunkIndex;
			this.chunkIndex = previous+1;
			lengths[previous] = this.position;
			nextChunk: {
				// A chunk left from before a resetToMark is reused, but it is replaced by an
				// exact-size array when it is too small for the request.
				if(this.chunkIndex < this.chunkCount) {
					if(required > this.chunks[this.chunkIndex].length) {
						this.currentChunk = new byte[required];
						if(flag == 0) {
							break nextChunk;
						}
					}

					this.currentChunk = this.chunks[this.chunkIndex];
					if(flag == 0) {
						break nextChunk;
					}
				}

				++this.chunkCount;
				// New chunks are nextChunkSize bytes (1024, then 1536, and so on), or exactly
				// required bytes when that is larger, in which case nextChunkSize does not grow.
				if(this.nextChunkSize < required) {
					this.currentChunk = new byte[required];
					if(flag != 0) {
						this.currentChunk = new byte[this.nextChunkSize];
						this.nextChunkSize += 512;
					}
				}
				else {
					this.currentChunk = new byte[this.nextChunkSize];
					this.nextChunkSize += 512;
				}
			}

			// Writing restarts at the beginning of the chosen chunk, which is stored in its slot.
			this.position = 0;
			this.chunks[this.chunkIndex] = this.currentChunk;
		}
	}

	void writeString(String message) {
		try {
			// Encodes with the charset named in encodedStrings[1]; if that charset is unsupported,
			// the error is printed and nothing is written.
			byte[] bytes = message.getBytes(ChunkedByteBuffer.encodedStrings[1]);
			System.arraycopy(bytes, 0, this.currentChunk, this.position, bytes.length);
			this.position += bytes.length;
		}
		catch(UnsupportedEncodingException e) {
			System.err.print(e);
		}
	}

	public void writeBytes(byte[] data) {
		// This and the next two copies rely on ensureCapacity having been called for the byte
		// count; otherwise arraycopy throws.
		System.arraycopy(data, 0, this.currentChunk, this.position, data.length);
		this.position += data.length;
	}

	void writeBytesPrefix(byte[] data, int count) {
		System.arraycopy(data, 0, this.currentChunk, this.position, count);
		this.position += count;
	}

	void writeBytesRange(byte[] data, int offset, int count) {
		System.arraycopy(data, offset, this.currentChunk, this.position, count);
		this.position += count;
	}

	int getPosition() {
		return this.position;
	}

	// Writes a value between 0 and 1 with up to four decimal places.
	void writeFraction(float value) {
		int flag = DocumentWriter.I;
		// Values at or below 0 print 0 and values at or above 1 print 1; the rest are truncated to
		// ten-thousandths.
		if(value <= 0f) {
			this.currentChunk[this.position++] = 48;
			if(flag == 0) {
				return;
			}
		}
		if(value >= 1f) {
			this.currentChunk[this.position++] = 49;
			if(flag == 0) {
				return;
			}
		}

		// For example, 0.05 gives 500, where divisor 1000 yields the digit 0 and then 5, printing
		// .05; 0.5 gives 5000 and prints .5.
		int scaled = (((int)(value * 10000f)));
		int digitWritten = 0;
		int divisor = 1000;
		this.currentChunk[this.position++] = 46;
		if(flag != 0 || scaled > 0) {
			do {
				byte digit = (((byte)(scaled/divisor)));
				this.currentChunk[this.position++] = (((byte)(digit+48)));
				scaled -= digit*divisor;
				divisor /= 10;
				digitWritten = 1;
			}
			while(scaled > 0);
		}

		// Reached when the value is below 0.0001; e.g. 0.00005 scales to 0.
		if(digitWritten == 0) {
			// nothing followed the decimal point, so it is replaced by a zero
			int last = this.position-1;
			this.position = last;
			byte[] chunk = this.currentChunk;
			this.position = last+1;
			chunk[last] = 48;
		}
	}

	void writeIntValue(int value) {
		int flag = DocumentWriter.I;
		if(value < 0) {
			value = -value;
			this.currentChunk[this.position++] = 45;
		}

		// The divisor matches the leading digit: 1, 10 or 100 below 1000, 1000 for 1000..9999,
		// 100000 up to 999999 and 1000000000 beyond. Oversized divisors only produce leading
		// zeros, which are skipped.
		int divisor = 1000;
		if((value < 10) && flag == 0) {
			divisor = 1;
		}
		else if((value < 100) && flag == 0) {
			divisor = 10;
		}
		else if((value < 1000) && flag == 0) {
			divisor = 100;
		}
		else if(value >= 10000 || flag != 0) {
			if(value < 1000000) {
				divisor = 100000;
				if(flag != 0) {
					divisor = 1000000000;
				}
			}
			else {
				divisor = 1000000000;
			}
		}

		int digitWritten = 0;
		if(flag != 0 || divisor >= 1) {
			// For example, 4096 with divisor 1000 writes 4, 0, 9, 6; the inner 0 is kept because a
			// digit has already been written.
			do {
				byte digit = (((byte)(value/divisor)));
				if(digitWritten != 0 || digit > 0) {
					this.currentChunk[this.position++] = (((byte)(digit+48)));
					digitWritten = 1;
				}

				value -= digit*divisor;
				divisor /= 10;
			}
			while(divisor >= 1);
		}

		if(digitWritten == 0) {
			this.currentChunk[this.position++] = 48;
		}
	}

	// Writes the bytes as a PDF literal string, escaping CR, backslash and parentheses.
	void writeLiteralString(byte[] data) {
		int flag = DocumentWriter.I;
		// 40 is '('. Each input byte can become two output bytes, so the caller needs room for 2 *
		// data.length + 2.
		this.currentChunk[this.position++] = 40;
		int index = 0;
		if((flag != 0 || index < data.length)) {
			do {
				// CR (13) becomes backslash r; '(' (40), ')' (41) and backslash (92) get a
				// backslash prefix; other bytes are copied unchanged.
				switch(data[index]) {
					case 13:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = 114;
						if(flag == 0) {
							continue;
						}
					case 40:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					case 41:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					case 92:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					default:
						this.currentChunk[this.position++] = data[index];
				}
			}
			while(++index < data.length);
		}

		this.currentChunk[this.position++] = 41;
	}

	// Inserts the given bytes at the mark.
	void insertBytes(byte[] data, int count) {
		int flag = DocumentWriter.I;
		// When the mark is in the current chunk and there is room, the bytes after the mark shift
		// right by count and data fills the gap. For example, mark 10, position 30 and count 5
		// move bytes 10..29 to 15..34 and leave position at 35.
		if(this.markChunk == this.chunkIndex) {
			if(this.currentChunk.length-this.position >= count) {
				System.arraycopy(this.currentChunk, this.markPosition, this.currentChunk, this.markPosition + count, this.position-this.markPosition);
				System.arraycopy(data, 0, this.currentChunk, this.markPosition, count);
				this.position += count;
				if(flag == 0) {
					return;
				}
			}

			// Without enough room, the current chunk is replaced by an array of exactly position +
			// count bytes holding the head, data and tail.
			byte[] grown = new byte[this.position+count];
			System.arraycopy(this.currentChunk, 0, grown, 0, this.markPosition);
			System.arraycopy(data, 0, grown, this.markPosition, count);
			System.arraycopy(this.currentChunk, this.markPosition, grown, this.markPosition+count, this.position-this.markPosition);
			this.chunks[this.chunkIndex] = grown;
			this.currentChunk = grown;
			this.position += count;
			if(flag == 0) {
				return;
			}
		}

		// When the mark is in an earlier, finished chunk, that chunk is rebuilt with count extra
		// bytes. Its recorded length and chunkOffset grow, so totals include the insertion while
		// position stays where it is.
		byte[] grown = new byte[this.chunkLengths[this.markChunk]+count];
		System.arraycopy(this.chunks[this.markChunk], 0, grown, 0, this.markPosition);
		System.arraycopy(data, 0, grown, this.markPosition, count);
		System.arraycopy(this.chunks[this.markChunk], this.markPosition, grown, this.markPosition+count, this.chunkLengths[this.markChunk]-this.markPosition);
		this.chunks[this.markChunk] = grown;
		this.chunkLengths[this.markChunk] += count;
		this.chunkOffset += count;
	}

	// Writes the given range as a PDF literal string, escaping CR, backslash and parentheses.
	void writeEscapedRange(byte[] data, int offset, int count) {
		// Same escaping as writeLiteralString, applied from data[offset] up to but not including
		// data[offset + count].
		int flag = DocumentWriter.I;
		int end = count + offset;
		this.currentChunk[this.position++] = 40;
		int index = offset;
		if((flag != 0 || index < end)) {
			do {
				switch(data[index]) {
					case 13:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = 114;
						if(flag == 0) {
							continue;
						}
					case 40:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					case 41:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					case 92:
						this.currentChunk[this.position++] = 92;
						this.currentChunk[this.position++] = data[index];
						if(flag == 0) {
							continue;
						}
					default:
						this.currentChunk[this.position++] = data[index];
				}
			}
			while(++index < end);
		}

		this.currentChunk[this.position++] = 41;
	}

	int getMarkPosition() {
		return this.markPosition;
	}

	// Writes the value with up to two decimal places.
	public void writeDecimal(float value) {
		int flag = DocumentWriter.I;
		// Scales to hundredths and truncates, e.g. 72.256 becomes 7225; magnitudes from 1000000
		// upward throw.
		int scaled = (((int)(value * 100f)));
		if(scaled < 0) {
			scaled = -scaled;
			this.currentChunk[this.position++] = 45;
		}

		int digitWritten = 0;
		int divisor;
		// Below 100 (under 1.0) there are no integer digits, and divisor 10 starts the fraction,
		// so 0.5 prints as .5.
		if(scaled >= 100 || flag != 0) {
			divisorChosen: {
				if(scaled < 10000) {
					divisor = 1000;
					if(flag == 0) {
						break divisorChosen;
					}
				}
				if(scaled < 1000000) {
					divisor = 100000;
					if(flag == 0) {
						break divisorChosen;
					}
				}
				if(scaled < 100000000) {
					divisor = 10000000;
					if(flag == 0) {
						break divisorChosen;
					}
				}
				throw new GeneratorException(ChunkedByteBuffer.encodedStrings[0]);
			}

			// Writes integer digits down to the units place (divisor 100), skipping leading zeros;
			// 7225 from divisor 1000 writes 7 and 2 and leaves 25, which prints as .25.
			for(; divisor >= 100; divisor /= 10) {
				int digit = scaled/divisor;
				if(digitWritten != 0 || digit > 0) {
					this.currentChunk[this.position++] = (((byte)(digit+48)));
					digitWritten = 1;
				}

				scaled -= digit*divisor;
			}
		}
		else {
			divisor = 10;
		}

		fractionPart: {
			fractionDigits: {
				if(scaled > 0) {
					this.currentChunk[this.position++] = 46;
					if(flag != 0) {
						break fractionDigits;
					}
				}
				if(scaled <= 0) {
					break fractionPart;
				}
			}

			do {
				int digit = scaled/divisor;
				this.currentChunk[this.position++] = (((byte)(digit+48)));
				scaled -= digit*divisor;
				divisor /= 10;
				digitWritten = 1;
			} while(scaled > 0);
		}

		if(digitWritten == 0) {
			this.currentChunk[this.position++] = 48;
		}
	}

	int getMarkChunk() {
		return this.markChunk;
	}

	// getLengthSinceMark() method, returns the number of bytes written since the last mark
	int getLengthSinceMark() {
		// Difference between the absolute offsets now and at the mark; e.g. mark at offset 1000
		// position 200 and now offset 2024 position 50 gives 874.
		return this.chunkOffset-this.markOffset+this.position-this.markPosition;
	}

	int getTotalLength() {
		return this.chunkOffset + this.position;
	}

	void writeSpace() {
		byte[] chunk = this.currentChunk;
		int pos = this.position;
		this.position = pos+1;
		chunk[pos] = 32;
	}

	void writeNewline() {
		byte[] chunk = this.currentChunk;
		int pos = this.position;
		this.position = pos+1;
		chunk[pos] = 10;
	}

	//mark() method, set a bookmark at a current position of a chunk
	public void mark() {
		// Captures chunkOffset too, so resetToMark restores the absolute offset and
		// getLengthSinceMark can span chunks.
		this.markChunk = this.chunkIndex;
		this.markPosition = this.position;
		this.markOffset = this.chunkOffset;
	}

	//resetToMark() method, moves the write position back to the last mark
	public void resetToMark() {
		// Discards everything after the mark; later chunks stay allocated, and writeInt can reuse
		// them.
		this.position = this.markPosition;
		this.currentChunk = this.chunks[this.chunkIndex = this.markChunk];
		this.chunkOffset = this.markOffset;
	}

	//writes the bytes from the start chunk and offset up to the end chunk and offset to the stream
	@Override
	public void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset) {
		// endOffset is exclusive within endChunk, while the starting and middle chunks run to
		// their recorded lengths; IOExceptions are wrapped in GeneratorException.
		if(startChunk == endChunk) {
			try {
				stream.write(this.chunks[startChunk], startOffset, endOffset-startOffset);
			}
			catch(IOException e) {
				throw new GeneratorException(e.toString(), e);
			}

			return;
		}

		try {
			stream.write(this.chunks[startChunk], startOffset, this.chunkLengths[startChunk]-startOffset);
		}
		catch(IOException e) {
			throw new GeneratorException(e.toString(), e);
		}

		int chunk = startChunk+1;
		if((DocumentWriter.I != 0 || chunk < endChunk)) {
			do {
				try {
					stream.write(this.chunks[chunk], 0, this.chunkLengths[chunk]);
				}
				catch(IOException e) {
					throw new GeneratorException(e.toString(), e);
				}
			}
			while(++chunk < endChunk);
		}

		try {
			stream.write(this.chunks[endChunk], 0, endOffset);
		}
		catch(IOException e) {
			throw new GeneratorException(e.toString(), e);
		}
	}

	@Override
	public void write(OutputStream stream, int startChunk, int startOffset, int endChunk, int endOffset, Encrypter encrypter) {
		if(startChunk == endChunk) {
			// Walks the same range as the plain write, passing each piece to the encrypter
			// together with the stream.
			encrypter.encrypt(stream, this.chunks[startChunk], startOffset, endOffset-startOffset);
			return;
		}

		encrypter.encrypt(stream, this.chunks[startChunk], startOffset, this.chunkLengths[startChunk]-startOffset);
		int chunk = startChunk+1;
		if((DocumentWriter.I != 0 || chunk < endChunk)) {
			do {
				encrypter.encrypt(stream, this.chunks[chunk], 0, this.chunkLengths[chunk]);
			}
			while(++chunk < endChunk);
		}

		encrypter.encrypt(stream, this.chunks[endChunk], 0, endOffset);
	}
}
