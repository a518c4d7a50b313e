package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the structured values of a schema (thumbnails, dimensions).
 */
public abstract class XmpDataType {
	static boolean flag = false;

	XmpDataType() {
	}

	/**
	 * Writes the value to the XMP packet.
	 * 
	 * @param writer
	 *            The XmpWriter.
	 */
	public abstract void draw(XmpWriter writer);
}
