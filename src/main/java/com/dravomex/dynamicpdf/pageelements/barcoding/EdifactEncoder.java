/*
 * Converts bytes into Data Matrix EDIFACT codewords, four input bytes to three output bytes, and
 * sends tilde escapes and the trailing bytes through encodeAsciiSegment. The tail length t is
 * data.length modulo 4, or 4 when the length divides evenly and is not zero, so the last one to
 * four bytes are always encoded as ASCII. When isC40 is set and a four-byte window holds a tilde
 * escape, that stretch is encoded as ASCII and the remaining input is encoded by a recursive call,
 * which then gives the result. Overflow moves to the next symbol through the base class, and
 * padding is added at the end when enabled.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class EdifactEncoder extends DataMatrixEncoderBase {

	/**
	 * Texts for thrown BarCodeExceptions: entry 0 is used when a value cannot fit even an empty
	 * symbol, and entry 2 when a group holds a byte outside the EDIFACT range.
	 */
	private static String[] errorMessages = {unmask(prepare("")),
			unmask(prepare("")), unmask(prepare(""))};

	EdifactEncoder(int backwardsNeutrentCount, boolean isNumericModeProfficient, boolean onlyPadFinal, DataMatrixEncodingType symbolFormat, boolean enableGs1Support) {
		super(backwardsNeutrentCount, symbolFormat, onlyPadFinal, isNumericModeProfficient, enableGs1Support);
	}

	// XOR-decodes a masked string constant
	private static String unmask(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key = i % 5;
			chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 16 : 66 : 64 : 79 : 72));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	ByteArrayBuilder encode(byte[] data, boolean isC40, ByteArrayBuilder target) {
		// Refers to the same builder as target; startNextSymbol and the recursive calls may
		// replace it.
		ByteArrayBuilder edifactStack = target;
		int t = data.length % 4;
		// For example, a length of 10 gives t = 2 and datalen = 8, while a length of 8 gives t = 4
		// and datalen = 4.
		int datalen = data.length - t;
		// the last (up to four) bytes are always left for ASCII encoding
		if (t == 0 && datalen > 0) {
			datalen -= 4;
			t = 4;
		}

		for (int i = 0; i < datalen; i++) {
			if (isC40) {
				boolean handled = false;

				// Finds the first tilde in the window of bytes i..i+3; the handled flag stops
				// later matches from overriding it.
				int tildaPos = -1;
				if ((byte) '~' == data[i + 0]) {
					tildaPos = 0;
					handled = true;
				}
				if (!handled && (byte) '~' == data[i + 1]) {
					tildaPos = 1;
					handled = true;
				}
				if (!handled && (byte) '~' == data[i + 2]) {
					tildaPos = 2;
					handled = true;
				}
				if (!handled && (byte) '~' == data[i + 3]) {
					tildaPos = 3;
				}

				if (tildaPos >= 0) {
					// A "~1" that starts inside the window keeps within those four bytes, so the
					// window is encoded as ASCII and the loop moves to the next group.
					if (tildaPos <= 2 && (byte) '1' == data[i + tildaPos + 1]) {
						byte[] buf = new byte[4];
						for (int s = 0; s < 4; s++) {
							buf[s] = data[i + s];
						}
						edifactStack = encodeAsciiSegment(buf, edifactStack, isC40);
						i += 3;
						continue;
					}
					// The window always has a byte after it, because i is at most datalen - 4 and
					// t is at least 1 whenever the loop runs, so i + 4 is a valid index.
					if (tildaPos >= 3 && (byte) '1' == data[i + tildaPos + 1]) {
						int tmpDataStart = i + 5;
						byte[] buf = new byte[5];
						for (int s = 0; s < 5; s++) {
							buf[s] = data[i + s];
						}

						edifactStack = encodeAsciiSegment(buf, edifactStack, isC40);

						// The rest of the input, from the byte after "~1" to the end including the
						// tail, is encoded again from its own start, which recomputes t for it.
						byte[] tmpData = new byte[datalen - tmpDataStart + t];
						System.arraycopy(data, tmpDataStart, tmpData, 0, tmpData.length);
						return encode(tmpData, isC40, edifactStack);
					}
					if (tildaPos <= 3 && (byte) '2' == data[i + tildaPos + 1] && i + tildaPos + 7 <= data.length) {
						// Takes the bytes of the window before the tilde, the tilde, the '2' and
						// six following bytes, which is tildaPos + 8 bytes.
						byte[] buf = new byte[tildaPos + 8];
						for (int s = 0; s < buf.length; s++) {
							buf[s] = data[i + s];
						}

						edifactStack = encodeAsciiSegment(buf, edifactStack, isC40);
						int tmpDataStart = i + tildaPos + 8;
						int tmpDataLength = datalen - tmpDataStart + t;

						if (tmpDataLength > 0) {
							byte[] excess = new byte[tmpDataLength];
							System.arraycopy(data, tmpDataStart, excess, 0, excess.length);
							ByteArrayBuilder objTemp = encode(excess, isC40, edifactStack);
							return objTemp;
						}

						// Nothing follows the escape, so padding is added here rather than at the
						// end of the method.
						if (tmpDataLength == 0) {
							if (isPaddingEnabled()) {
								return addPadding(edifactStack);
							}
						}

						return edifactStack;
					}					
				}

			}

			// Three EDIFACT bytes must fit while leaving four codewords spare; when the symbol is
			// full, the group is retried in a new symbol.
			if (isCapacityLimited()
					&& edifactStack.getSize() + 4 > getCapacity() - 4) {
				if (edifactStack.getSize() == 0) {
					throw new BarCodeException(EdifactEncoder.errorMessages[0]);
				}
				edifactStack = startNextSymbol(edifactStack);
				i--;
				continue;
			}

			// Latches into EDIFACT only when the current mode differs.
			if (getCurrentEncoding() != DataMatrixEncodingType.EDIFACT) {
				writeUnlatch(getCurrentEncoding(), edifactStack);
				writeLatch(DataMatrixEncodingType.EDIFACT, edifactStack);
			}

			if ((byte) ' ' <= data[i] && (byte) '^' >= data[i]
					&& (byte) ' ' <= data[i + 1] && (byte) '^' >= data[i + 1]
					&& (byte) ' ' <= data[i + 2] && (byte) '^' >= data[i + 2]
					&& (byte) ' ' <= data[i + 3] && (byte) '^' >= data[i + 3]) {
				// Takes the low six bits of each byte: "ABCD" gives 1, 2, 3, 4, so encbits is
				// 0x0420C4, and the bytes written are 0x04, 0x20 and 0xC4.
				int encbits = (((int) data[i] & 63) << 18) | (((int) data[i + 1] & 63) << 12) | (((int) data[i + 2] & 63) << 6) | ((int) data[i + 3] & 63);
				edifactStack.append((byte) ((encbits >> 16) & 255));
				edifactStack.append((byte) ((encbits >> 8) & 255));
				edifactStack.append((byte) (encbits & 255));
				i += 3;
			}
			else {
				throw new BarCodeException(EdifactEncoder.errorMessages[2]);
			}
		}

		// Sends the tail of one to four bytes to ASCII encoding.
		if (t != 0 && t >= 1) {
			byte[] buf = new byte[t];
			for (int s = 0; s < t; s++) {
				buf[s] = data[datalen + s];
			}
			edifactStack = encodeAsciiSegment(buf, edifactStack, isC40);
		}
		if (isPaddingEnabled()) {
			return addPadding(edifactStack);
		}
		return edifactStack;
	}

	private static int toUnsigned(byte value) {
		if (value < 0) {
			return 256 + value;
		} else {
			return value;
		}
	}

	/**
	 * Applies the same ASCII rules and capacity handling as the standalone ASCII encoder, first
	 * unlatching from any mode other than AUTOASCII. It does not add padding; its callers do that.
	 */
	private ByteArrayBuilder encodeAsciiSegment(byte[] data, ByteArrayBuilder edifactStack, boolean isC40) {
		if (getCurrentEncoding() != DataMatrixEncodingType.AUTOASCII) {
			writeUnlatch(getCurrentEncoding(), edifactStack);
		}

		for (int i = 0; i < data.length; i++) {
			int putLen = 1;
			if (isC40 && (byte) '~' == data[i]
					&& i < data.length - 1 && (byte) '2' == data[i + 1] && i + 7 <= data.length) {
				putLen = 4;
			}

			if (isCapacityLimited()
					&& edifactStack.getSize() + putLen > getCapacity() - 4) {
				if (edifactStack.getSize() == 0) {
					throw new BarCodeException(EdifactEncoder.errorMessages[0]);
				}
				edifactStack = startNextSymbol(edifactStack);
				// Cancels the loop increment so the same byte is retried in the new symbol.
				i--;
				continue;
			}

			if (isC40) {
				if ((byte) '~' == data[i] && i < data.length - 1 && (byte) '1' == data[i + 1]) {
					edifactStack.append((byte) (0xE8 & 0xFF));
					i++;
					continue;
				}
				else if ((byte) '~' == data[i] && i < data.length - 1 && (byte) '2' == data[i + 1] && i + 7 <= data.length) {
					encodeTildeSequence(data, i + 2, i + 7 + 1, edifactStack);
					i = i + 7;
					continue;
				}
			}

			if ((byte) '0' <= data[i] && (byte) '9' >= data[i] && i < data.length - 1
					&& (byte) '0' <= data[i + 1] && (byte) '9' >= data[i + 1]) {
				edifactStack.append((byte) (130 + ((byte) data[i] - (byte) '0') * 10 + ((byte) data[i + 1] - (byte) '0')));
				i++;
				continue;
			}
			else if ((byte) 0 <= data[i] && (byte) 127 >= data[i]) {
				edifactStack.append((byte) (((byte) data[i]) + 1));
				continue;
			}
			else if (EdifactEncoder.toUnsigned(data[i]) > 127
					&& EdifactEncoder.toUnsigned(data[i]) <= 255) {
				edifactStack.append((byte) (235 & 0xFF));
				// Emits the upper-shift codeword 235 and then the byte minus 128 plus one; for
				// example, 0xC4 gives 235, 69.
				edifactStack.append((byte) (data[i] - 128 + 1));
				continue;
			} else {
				throw new BarCodeException(EdifactEncoder.errorMessages[1]);
			}
		}
		return edifactStack;
	}
}
