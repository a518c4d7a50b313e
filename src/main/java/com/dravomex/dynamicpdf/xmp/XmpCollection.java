package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the collection values of a schema (arrays, language
 * alternatives, jobs).
 */
public abstract class XmpCollection {

	XmpCollection() {
	}

	/**
	 * Writes the collection to the XMP packet.
	 * 
	 * @param writer
	 *            The XmpWriter.
	 */
	public abstract void draw(XmpWriter writer);

	/**
	 * Gets the number of items in the collection.
	 * 
	 * @return The item count.
	 */
	public abstract int getSize();

	/**
	 * Gets the number of items in the collection.
	 * 
	 * @return The item count.
	 */
	public abstract int size();
}
