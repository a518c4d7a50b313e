/*
 * Gives a form-field appearance a fixed coordinate area that starts at (0, 0) and spans the given
 * width and height. Drawing positions pass through the base class's getPdfX and getPdfY. Both
 * scale factors stay at 1, and no operators are written before or after the contents. Copying the
 * area is refused with a GeneratorException.
 */
package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.OperatorWriter;

class FormAreaDimensions extends AreaDimensions {

	/**
	 * Built once at class load from a literal through stringToChars and decodeChars, and used only
	 * as the message when duplicate refuses.
	 */
	private static String errorMessage = decodeChars(stringToChars(""));

	public FormAreaDimensions(float width, float height) {
		// A zero origin makes the area match the appearance box exactly, so coordinates need no
		// offset.
		super(new Dimensions(0, 0, width, height));
	}

	/**
	 * Writes nothing, because the appearance has no setup operators; finishWrite likewise writes
	 * nothing.
	 */
	@Override
	public void prepareWrite(OperatorWriter ow) {
	}

	@Override
	public float toPdfX(float x) {
		return this.getPdfX(x);
	}

	@Override
	public float toPdfY(float y) {
		return this.getPdfY(y);
	}

	@Override
	public void finishWrite(OperatorWriter ow) {
	}

	@Override
	public float getScaleX() {
		return 1f;
	}

	@Override
	public float getScaleY() {
		return 1f;
	}

	/**
	 * XORs each character in place with a key picked by its position modulo 5, so the five keys
	 * repeat in that order, then interns the result.
	 */
	private static String decodeChars(char[] chars) {
		int index = 0;
		char[] buffer = chars;
		int length = chars.length;

		while(length > index) {
			char current = buffer[index];
			int key;
			switch(index % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 68;
			}

			buffer[index] = (char)(current ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR with 68 before decoding; any other length is
	 * returned unchanged.
	 */
	private static char[] stringToChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 68);
		}

		return chars;
	}

	@Override
	public AreaDimensions duplicate() {
		throw new GeneratorException(errorMessage);
	}
}
