/*
 * Converts input bytes into Data Matrix ASCII-mode codewords and appends them to a
 * ByteArrayBuilder. When the capacity limit would be passed, it moves to the next symbol through
 * the base class. Each byte or pair of bytes takes one rule: a tilde escape when isC40 is set, two
 * digits packed into one codeword, a byte below 128, or an upper-shift pair for a byte above 127.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class AsciiEncoder extends DataMatrixEncoderBase {

	private static String[] errorMessages = {unmask(prepare("")),
			unmask(prepare(""))};

	/**
	 * The base constructor takes onlyPadFinal before isNumericModeProfficient, which is the
	 * reverse of this constructor's order, and the encoding type is fixed to AUTOASCII.
	 */
	AsciiEncoder(int backwardsNeutrentCount, boolean isNumericModeProfficient, boolean onlyPadFinal, boolean enableGs1Support) {
		super(backwardsNeutrentCount, DataMatrixEncodingType.AUTOASCII, onlyPadFinal, isNumericModeProfficient, enableGs1Support);
	}

	// XOR-decodes a masked string constant
	private static String unmask(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key = i % 5;
			chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 36 : 70 : 17 : 123 : 18));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	ByteArrayBuilder encode(byte[] data, boolean isC40, ByteArrayBuilder target) {
		for (int i = 0; i < data.length; i++) {
			int putLen = 1;
			// A "~2" escape with at least six bytes after it is reserved four codewords in the
			// capacity check instead of one.
			if (isC40 && (byte) '~' == data[i]
					&& i < data.length - 1
					&& (byte) '2' == data[i + 1] && i + 7 <= data.length) {
				putLen = 4;
			}

			if (isCapacityLimited()
					&& target.getSize() + putLen > getCapacity() - 4) {
				// If the target is empty and still cannot take the value, a new symbol would not
				// help, so encoding fails.
				if (target.getSize() == 0) {
					throw new BarCodeException(AsciiEncoder.errorMessages[1]);
				}
				target = startNextSymbol(target);
				// Cancels the loop increment so the same byte is tried again in the fresh symbol.
				i--;
				continue;
			}

			if (isC40
					&& (byte) '~' == data[i]
					&& i < data.length - 1
					&& (byte) '1' == data[i + 1]) {
				target.append((byte) 232);
				i++;
				continue;
			}
			else if (isC40
					&& (byte) '~' == data[i]
					&& i < data.length - 1
					&& (byte) '2' == data[i + 1]
					&& i + 7 <= data.length) {
				encodeTildeSequence(data, i + 2, i + 7 + 1, target);
				i = i + 7;
				continue;
			} else if ((byte) '0' <= data[i] && (byte) '9' >= data[i] && i < data.length - 1
					&& (byte) '0' <= data[i + 1] && (byte) '9' >= data[i + 1]) {
				// For example, "47" gives 130 + 4*10 + 7 = 177, and both digits are consumed.
				target.append((byte) (130 + ((byte) data[i] - (byte) '0') * 10 + ((byte) data[i + 1] - (byte) '0')));
				i++;
				continue;
			}
			else if ((byte) 0 <= data[i] && (byte) 127 >= data[i]) {
				target.append((byte) (((byte) data[i]) + 1));
				continue;
			}
			else if ((data[i] & 0xFF) > 127) {
				target.append((byte) (235 & 0xFF));
				// Emits codeword 235 and then the byte minus 128 plus one, so 0xC4 (196) becomes
				// 235, 69.
				target.append((byte) (data[i] - 128 + 1));
				continue;
			}
			else {
				throw new BarCodeException(AsciiEncoder.errorMessages[0]);
			}
		}

		if (isPaddingEnabled()) {
			return addPadding(target);
		}
		return target;
	}
}
