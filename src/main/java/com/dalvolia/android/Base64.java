package com.dalvolia.android;

import java.io.IOException;

/**
 * Base64 for the sync code, delegating to android.util.Base64. Encoded text has no line breaks.
 */
public class Base64 {

	private Base64() {

	}

	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			throw new IOException("Cannot decode null");
		}
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
