/*
 * Converts input bytes into Data Matrix C40 values, collected in c40Stack and written to the
 * target through the base class's writePackedValues. Each byte becomes two to four values: an
 * index into the basic set plus 3, or a shift value (0, 1 or 2) followed by a value; bytes above
 * 127 first get 1, 30 and are then encoded as the byte minus 128. With a capacity limit,
 * objAllCharsTemp keeps a copy of the most recent stack that still fitted. When a value overflows,
 * that copy is written, the symbol is closed, and the byte is retried in a new symbol. Any values
 * left at the end are flushed, and padding is added when enabled.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class C40Encoder extends DataMatrixEncoderBase {

	private static String C40_BASIC_SET = unmask(prepare(""));
	private static String C40_SHIFT_SET = unmask(prepare(""));

	C40Encoder(int backwardsNeutrentCount, boolean isNumericModeProfficient, boolean onlyPadFinal, DataMatrixEncodingType symbolFormat, boolean enableGs1Support) {
		super(backwardsNeutrentCount, symbolFormat, onlyPadFinal, isNumericModeProfficient, enableGs1Support);

	}

	/**
	 * Reads a signed byte as 0..255; for example, -1 gives 255.
	 */
	private static int toUnsigned(byte value) {
		if (value < 0) {
			return 256 + value;
		} else {
			return value;
		}
	}

	// XOR-decodes a masked string constant
	private static String unmask(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key = i % 5;
			chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 10 : 126 : 94 : 114 : 14));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	ByteArrayBuilder encode(byte[] data, boolean isC40, ByteArrayBuilder target) {

		ByteArrayBuilder objAllCharsTemp = new ByteArrayBuilder();
		ByteArrayBuilder c40Stack = new ByteArrayBuilder();

		for (int i = 0; i < data.length; i++) {

			if (isC40 && ((byte) '~' == data[i] && i < data.length - 1 && (byte) '1' == data[i + 1]
					|| (byte) '~' == data[i] && i + 7 <= data.length && (byte) '2' == data[i + 1])) {

				// True for "~1", false for "~2"; only the "~2" form passes the six following bytes
				// to encodeTildeInMode.
				boolean isFinal = (byte) '~' == data[i] && i < data.length - 1 && (byte) '1' == data[i + 1];

				encodeTildeInMode(objAllCharsTemp, c40Stack, data, i + 2, i + 7 + 1, isFinal, target, DataMatrixEncodingType.C40);
				// The pending values were handed to encodeTildeInMode together with the escape, so
				// both stacks start empty afterwards.
				objAllCharsTemp = new ByteArrayBuilder();
				c40Stack = new ByteArrayBuilder();
				// Combined with the loop increment, this skips two bytes for "~1" and eight for
				// "~2" (the tilde, the digit and six more).
				i++;
				if (isFinal)
					continue;
				i += 6;
				continue;
			}

			if (C40Encoder.C40_BASIC_SET.indexOf((char) data[i]) >= 0) {
				c40Stack.append((byte) (C40Encoder.C40_BASIC_SET.indexOf((char) data[i]) + 3));
			} else if (data[i] >= (byte) 0 && data[i] <= (byte) 31) {
				// A control byte 0..31 becomes shift value 0 followed by the byte itself; for
				// example, byte 13 gives 0, 13.
				c40Stack.append((byte) 0);
				c40Stack.append(data[i]);
			} else if (C40Encoder.C40_SHIFT_SET.indexOf((char) data[i]) >= 0) {
				c40Stack.append((byte) 1);
				c40Stack.append((byte) C40Encoder.C40_SHIFT_SET.indexOf((char) data[i]));
			} else if (data[i] >= (byte) 96 && data[i] <= (byte) 127) {
				// A byte here that is not in either set becomes 2 and then the byte minus 96, so
				// 'a' (97) gives 2, 1.
				c40Stack.append((byte) 2);
				c40Stack.append((byte) (data[i] - (byte) 96));
			} else if (C40Encoder.toUnsigned(data[i]) > 127 && C40Encoder.toUnsigned(data[i]) <= 255) {
				// The upper-shift pair 1, 30 comes before the encoding of the low seven bits,
				// chosen by the same rules as plain bytes.
				byte enc = (byte) (C40Encoder.toUnsigned(data[i]) - 128);
				if (C40Encoder.C40_BASIC_SET.indexOf((char) enc) >= 0) {
					c40Stack.append((byte) 1);
					c40Stack.append((byte) 30);
					c40Stack.append((byte) (C40Encoder.C40_BASIC_SET.indexOf((char) enc) + 3));
				} else {
					c40Stack.append((byte) 1);
					c40Stack.append((byte) 30);
					if (enc >= (byte) 0 && enc <= (byte) 31) {
						c40Stack.append((byte) 0);
						c40Stack.append(enc);
					} else if (C40Encoder.C40_SHIFT_SET.indexOf((char) enc) >= 0) {
						c40Stack.append((byte) 1);
						c40Stack.append((byte) C40Encoder.C40_SHIFT_SET.indexOf((char) enc));
					} else if (enc >= (byte) 96 && enc <= (byte) 127) {
						c40Stack.append((byte) 2);
						c40Stack.append((byte) (enc - (byte) 96));
					}
				}
			}

			// Capacity is checked only once at least three values are pending.
			if (isCapacityLimited()
					&& c40Stack.getSize() >= 3) {
				if (!isCapacityLimited() || fitsCapacity(target.getSize() + getPackedLength(c40Stack.getSize()), getCapacity() - 2)) {
					// The snapshot's buffer is reallocated when its length differs so that
					// arraycopy can fill it with the whole stack.
					if (c40Stack.getBuffer().length != objAllCharsTemp.getBuffer().length) {
						objAllCharsTemp = new ByteArrayBuilder(c40Stack.getBuffer().length);
					}
					System.arraycopy(c40Stack.getBuffer(), 0, objAllCharsTemp.getBuffer(), 0, c40Stack.getSize());
					objAllCharsTemp.setSize(c40Stack.getSize());
				} else if (objAllCharsTemp.getSize() > 0) {

					if (getCurrentEncoding() != DataMatrixEncodingType.C40) {
						writeUnlatch(getCurrentEncoding(), target);

					}
					if (getCurrentEncoding() != DataMatrixEncodingType.C40) {
						writeLatch(DataMatrixEncodingType.C40, target);
					}

					writePackedValues(objAllCharsTemp, target);

					// Only the snapshot is written, so the current byte is undone here and encoded
					// again in the next symbol.
					i--;
					objAllCharsTemp = new ByteArrayBuilder();
					c40Stack = new ByteArrayBuilder();

					// C40 is unlatched before the symbol closes so that the next symbol starts
					// from the base encoding.
					writeUnlatch(getCurrentEncoding(), target);
					target = startNextSymbol(target);
				} else if (objAllCharsTemp.getSize() == 0 && c40Stack.getSize() > 0) {
					target = startNextSymbol(target);
					writeLatch(DataMatrixEncodingType.C40, target);
					writePackedValues(c40Stack, target);
					objAllCharsTemp = new ByteArrayBuilder();
					c40Stack = new ByteArrayBuilder();
				}
			}
		}

		if (c40Stack.getSize() > 0) {
			// The final values are written to the current symbol if they fit within capacity minus
			// 2, and otherwise to a new symbol.
			if (!isCapacityLimited() || fitsCapacity(target.getSize() + getPackedLength(c40Stack.getSize()), getCapacity() - 2)) {
				if (getCurrentEncoding() != DataMatrixEncodingType.C40) {
					writeUnlatch(getCurrentEncoding(), target);
				}
				if (getCurrentEncoding() != DataMatrixEncodingType.C40) {
					writeLatch(DataMatrixEncodingType.C40, target);
				}

				writePackedValues(c40Stack, target);
			} else {
				target = startNextSymbol(target);
				writeLatch(DataMatrixEncodingType.C40, target);
				writePackedValues(c40Stack, target);
			}
		}

		if (isPaddingEnabled()) {
			return addPadding(target);
		}
		return target;
	}
}
