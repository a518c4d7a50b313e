package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * <p>
 * Represents an Extensible Metadata Platform (XMP) packet that is attached to a
 * document as metadata.
 * </p>
 */
public class XmpMetadata extends Resource {
	private ArrayList schemas;
	private DublinCoreSchema dublinCore;
	private BasicSchema basicSchema;
	private PdfSchema pdfSchema;

	/**
	 * <p>
	 * Initializes a new instance of the XmpMetadata class.
	 * </p>
	 */
	public XmpMetadata() {
		init();
	}

	/**
	 * <p>
	 * Adds an additional schema to the collection of schemas defined for the
	 * document.
	 * </p>
	 * 
	 * @param schema
	 *            [Required] XMP schema object.
	 */
	public void addSchema(XmpSchema schema) {
		if (this.schemas == null) {
			this.schemas = new ArrayList();
		}

		this.schemas.add(schema);
	}

	/**
	 * Draw the XMP relative to the current document.
	 * 
	 * @param writer
	 *            The DocumentWriter.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		XmpWriter xmpWriter = new XmpWriter(writer);

		xmpWriter.writeHeader();

		if (this.schemas != null) {
			for (int idx = 0; idx < this.schemas.size(); ++idx) {
				((XmpSchema) this.schemas.get(idx)).draw(xmpWriter);
			}
		}

		this.dublinCore.draw(xmpWriter);
		this.basicSchema.draw(xmpWriter);
		this.pdfSchema.draw(xmpWriter);

		xmpWriter.writeFooter();
		xmpWriter.draw(writer);
	}

	/**
	 * <p>
	 * Gets the DublinCoreSchema object associated with the XmpMetadata object.
	 * </p>
	 * 
	 * @return DublinCoreSchema object.
	 */
	public DublinCoreSchema getDublinCore() {
		return this.dublinCore;
	}

	/**
	 * <p>
	 * Gets the BasicSchema object associated with the XmpMetadata object.
	 * </p>
	 * 
	 * @return BasicSchema object.
	 */
	public BasicSchema getBasicSchema() {
		return this.basicSchema;
	}

	public ArrayList getSchemas() {
		return this.schemas;
	}

	/**
	 * Gets the required number of PDF objects.
	 * 
	 * @return The PDF object count.
	 */
	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}

	private void init() {
		this.dublinCore = new DublinCoreSchema();
		this.basicSchema = new BasicSchema();
		this.pdfSchema = new PdfSchema();
	}

}
