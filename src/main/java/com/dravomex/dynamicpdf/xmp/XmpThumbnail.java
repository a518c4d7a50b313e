/*
 * Holds thumbnails as four parallel arrays indexed together (height, width, format and the image's
 * Base64 text) and writes each one as a described item in one XMP list. add checks its input and
 * appends, growing all four arrays in step. draw writes nothing until add has been called at least
 * once; after that it writes an opening, one description block per stored thumbnail, and a
 * closing.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base64Codec;

public class XmpThumbnail extends XmpDataType {
	private static String[] strings = {            decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")) };
	/**
	 * Number of accepted thumbnails; it indexes the same slot in all four arrays.
	 */
	private int count = 0;
	private int[] heights;
	private int[] widths;
	private String[] formats;
	private String[] images;

	@Override
	public void draw(XmpWriter writer) {
		// The first add creates the arrays even when it rejects its input, so a list with zero
		// items can still be written with just its opening and closing.
		if ((this.images != null) && (this.formats != null)) {
			writer.draw(strings[2]);

			for (int idx = 0; idx < this.count; ++idx) {
				writer.draw(strings[3]);
				writer.beginDescription(strings[0], strings[14]);
				// Width is written before height, the reverse of add's parameter order.
				writer.draw(strings[9] + this.widths[idx] + strings[13]);
				writer.draw(strings[10] + this.heights[idx] + strings[1]);
				writer.draw(strings[11] + this.formats[idx] + strings[8]);
				writer.draw(strings[7] + this.images[idx] + strings[12]);
				writer.draw(strings[5]);
				writer.draw(strings[4]);
			}

			writer.draw(strings[6]);
		}
	}

	XmpThumbnail() {
	}

	public void add(int height, int width, String format, byte[] image) {
		if (this.images == null) {
			this.heights = new int[1];
			this.widths = new int[1];
			this.formats = new String[1];
			this.images = new String[1];
		}

		// A zero or negative size, or a null format or image, is dropped without an error and
		// leaves count unchanged.
		if ((height > 0) && (width > 0) && (format != null) && (image != null)) {
			ensureCapacity(1);
			this.heights[this.count] = height;
			this.widths[this.count] = width;
			this.formats[this.count] = format;
			// The image is encoded when added, so later changes to the caller's byte array do not
			// affect output.
			this.images[this.count] = Base64Codec.encode(image);
			++this.count;
		}
	}

	private void ensureCapacity(int required) {
		// The heights length stands for all four arrays because they are always created and grown
		// together.
		if ((this.heights.length - this.count) < required) {
			int[] newHeights = new int[this.heights.length * 2];
			int[] newWidths = new int[this.widths.length * 2];
			String[] newFormats = new String[this.formats.length * 2];
			String[] newImages = new String[this.images.length * 2];
			System.arraycopy(this.heights, 0, newHeights, 0, this.heights.length);
			System.arraycopy(this.widths, 0, newWidths, 0, this.widths.length);
			System.arraycopy(this.formats, 0, newFormats, 0, this.formats.length);
			System.arraycopy(this.images, 0, newImages, 0, this.images.length);
			this.heights = newHeights;
			this.widths = newWidths;
			this.formats = newFormats;
			this.images = newImages;
		}

	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] src) {
		int l = src.length;

		for (int i = 0; l > i; ++i) {
			char c = src[i];
			int v = 0;

			switch (i % 5) {
			case 0:
				v = 0x08;
				break;

			case 1:
				v = 0x58;
				break;

			case 2:
				v = 0x52;
				break;

			case 3:
				v = 0x54;
				break;

			case 4:
				v = 0x6F;
				break;
			}

			src[i] = (char) (c ^ v);
		}

		return new String(src).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x6F;

		return chars;
	}
}
