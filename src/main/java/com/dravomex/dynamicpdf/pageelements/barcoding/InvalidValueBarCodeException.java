/*
 * Signals an invalid barcode value through BarCodeException; the no-argument constructor passes
 * defaultMessage, which the static initializer decodes once before any constructor can run.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

public class InvalidValueBarCodeException extends BarCodeException {
	private static String defaultMessage;

	public InvalidValueBarCodeException() {
		super(defaultMessage);
	};

	public InvalidValueBarCodeException(String message) {
		super(message);
	};

	/**
	 * Each char is XORed in place with a key picked by its index mod 5, so index 6 uses 'l'.
	 */
	private static final String decryptString(final char[] buf) {
		final int count = buf.length;
		for (int i = 0; count > i; i++) {
			final char encryptedChar = buf[i];
			int xorKey;
			switch (i % 5) {
			case 0:
				xorKey = 'Y';
				break;
			case 1:
				xorKey = 'l';
				break;
			case 2:
				xorKey = 4;
				break;
			case 3:
				xorKey = 'T';
				break;
			default:
				xorKey = 7;
				break;
			}
			buf[i] = (char) (encryptedChar ^ xorKey);
		}
		return new String(buf).intern();
	}

	private static final char[] toXorChars(final String source) {
		char[] unXoredChars = source.toCharArray();
		if (unXoredChars.length == 1)
			unXoredChars[0] ^= '\007';
		return unXoredChars;
	}

	static {
		defaultMessage = decryptString(toXorChars(""));
	}
}
