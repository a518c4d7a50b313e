package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

import java.util.ArrayList;

/**
 * Base of the Data Matrix (ECC 200) data encoders: the current encodation mode with its latch and
 * unlatch codewords, the packing of C40 values, padding, and the splitting of the data over
 * several symbols when a symbol capacity is set.
 */
class DataMatrixEncoderBase {
	// data codeword capacities of the square symbols 10x10 .. 144x144
	private static final int[] SQUARE_CAPACITIES = {3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 174,
			204, 280, 368, 456, 576, 696, 816, 1050, 1304, 1558};

	private int capacity;
	private DataMatrixEncodingType currentEncoding;
	private boolean paddingEnabled;
	private ArrayList symbols = new ArrayList();

	/**
	 * @param capacity the data codewords of one symbol, or 0 when the symbol size is not fixed.
	 * @param currentEncoding the encodation mode the data continues in.
	 * @param paddingEnabled whether the encoded data ends the symbol and is padded.
	 * @param numericModeProficient accepted for the encoders' callers; the encoders decide on
	 *            digit pairs themselves.
	 * @param gs1Support accepted for the encoders' callers; FNC1 is written from ~1 in the data.
	 */
	DataMatrixEncoderBase(int capacity, DataMatrixEncodingType currentEncoding, boolean paddingEnabled,
			boolean numericModeProficient, boolean gs1Support) {
		this.capacity = capacity;
		this.currentEncoding = currentEncoding;
		this.paddingEnabled = paddingEnabled;
	}

	int getCapacity() {
		return capacity;
	}

	boolean isCapacityLimited() {
		return capacity > 0;
	}

	boolean isPaddingEnabled() {
		return paddingEnabled;
	}

	DataMatrixEncodingType getCurrentEncoding() {
		return currentEncoding;
	}

	boolean fitsCapacity(int size, int capacity) {
		return size <= capacity;
	}

	/**
	 * Gets the number of codewords that count C40/Text values take (three values in two
	 * codewords).
	 */
	int getPackedLength(int count) {
		return (count + 2) / 3 * 2;
	}

	/**
	 * Writes the latch codeword to the mode, and continues in that mode.
	 */
	void writeLatch(DataMatrixEncodingType mode, ByteArrayBuilder target) {
		switch (mode.getValue()) {
		case DataMatrixEncodingType.VAR_C40:
			target.append((byte) 230);
			break;
		case DataMatrixEncodingType.VAR_TEXT:
			target.append((byte) 239);
			break;
		case DataMatrixEncodingType.VAR_ANSIX12:
			target.append((byte) 238);
			break;
		case DataMatrixEncodingType.VAR_EDIFACT:
			target.append((byte) 240);
			break;
		case DataMatrixEncodingType.VAR_BASE256:
			target.append((byte) 231);
			break;
		default:
			break;
		}
		currentEncoding = mode;
	}

	/**
	 * Writes the codeword that returns from the mode to ASCII, and continues in ASCII. Edifact
	 * data is written in whole triples, so its unlatch value 31 begins a codeword.
	 */
	void writeUnlatch(DataMatrixEncodingType mode, ByteArrayBuilder target) {
		switch (mode.getValue()) {
		case DataMatrixEncodingType.VAR_C40:
		case DataMatrixEncodingType.VAR_TEXT:
		case DataMatrixEncodingType.VAR_ANSIX12:
			target.append((byte) 254);
			break;
		case DataMatrixEncodingType.VAR_EDIFACT:
			target.append((byte) (31 << 2));
			break;
		default:
			break;
		}
		currentEncoding = DataMatrixEncodingType.AUTOASCII;
	}

	/**
	 * Packs C40/Text values three at a time into two codewords (1600 * c1 + 40 * c2 + c3 + 1); a
	 * last incomplete triple is completed with Shift 1 (0) values.
	 */
	void writePackedValues(ByteArrayBuilder values, ByteArrayBuilder target) {
		for (int i = 0; i < values.getSize(); i += 3) {
			int c1 = values.getByte(i) & 0xFF;
			int c2 = (i + 1 < values.getSize()) ? values.getByte(i + 1) & 0xFF : 0;
			int c3 = (i + 2 < values.getSize()) ? values.getByte(i + 2) & 0xFF : 0;
			int packed = 1600 * c1 + 40 * c2 + c3 + 1;
			target.append((byte) (packed / 256));
			target.append((byte) (packed % 256));
		}
	}

	/**
	 * Writes a structured append sequence (~2 and six digits in the data): 233 and three
	 * codewords, the symbol sequence indicator and the two file identification codewords, two
	 * digits each.
	 */
	void encodeTildeSequence(byte[] data, int start, int end, ByteArrayBuilder target) {
		target.append((byte) 233);
		for (int i = start; i + 1 < end; i += 2) {
			target.append((byte) ((data[i] - '0') * 10 + (data[i + 1] - '0')));
		}
	}

	/**
	 * Ends the C40/Text values gathered so far at a tilde sequence: FNC1 (~1) is written in the
	 * mode as Shift 2 and 27; a structured append (~2) is written in ASCII after the values.
	 */
	void encodeTildeInMode(ByteArrayBuilder pending, ByteArrayBuilder values, byte[] data, int start, int end,
			boolean isFnc1, ByteArrayBuilder target, DataMatrixEncodingType mode) {
		if (isFnc1) {
			values.append((byte) 1);
			values.append((byte) 27);
		}
		if (values.getSize() > 0) {
			if (currentEncoding != mode) {
				writeUnlatch(currentEncoding, target);
				writeLatch(mode, target);
			}
			writePackedValues(values, target);
		}
		if (!isFnc1) {
			writeUnlatch(currentEncoding, target);
			encodeTildeSequence(data, start, end, target);
		}
	}

	/**
	 * Pads the codewords to the capacity, or to the smallest square symbol that holds them when
	 * no capacity is set: an unlatch to ASCII when needed, then 129 and the pseudo-random pad
	 * codewords of the 253-state algorithm.
	 */
	ByteArrayBuilder addPadding(ByteArrayBuilder target) {
		int size = getSymbolCapacity(target.getSize());
		if (target.getSize() < size && currentEncoding != DataMatrixEncodingType.AUTOASCII) {
			writeUnlatch(currentEncoding, target);
			size = getSymbolCapacity(target.getSize());
		}
		if (target.getSize() < size) {
			target.append((byte) 129);
		}
		while (target.getSize() < size) {
			int position = target.getSize() + 1;
			int pad = 129 + ((149 * position) % 253) + 1;
			if (pad > 254) {
				pad -= 254;
			}
			target.append((byte) pad);
		}
		return target;
	}

	/**
	 * Pads the filled symbol, keeps it, and begins the next symbol (in ASCII).
	 */
	ByteArrayBuilder startNextSymbol(ByteArrayBuilder target) {
		symbols.add(addPadding(target));
		currentEncoding = DataMatrixEncodingType.AUTOASCII;
		return new ByteArrayBuilder();
	}

	private int getSymbolCapacity(int size) {
		if (isCapacityLimited()) {
			return capacity;
		}
		for (int i = 0; i < SQUARE_CAPACITIES.length; i++) {
			if (SQUARE_CAPACITIES[i] >= size) {
				return SQUARE_CAPACITIES[i];
			}
		}
		return size;
	}
}
