package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the schemas that an XmpMetadata packet is made of; each schema
 * writes its own rdf:Description.
 */
public abstract class XmpSchema {

	protected XmpSchema() {
	}

	/**
	 * Writes the schema to the XMP packet.
	 * 
	 * @param writer
	 *            The XmpWriter.
	 */
	protected abstract void draw(XmpWriter writer);

	/**
	 * Returns whether the schema is the PDF/A identification schema.
	 * 
	 * @return true for a PdfASchema.
	 */
	public boolean isPdfASchema() {
		return false;
	}
}
