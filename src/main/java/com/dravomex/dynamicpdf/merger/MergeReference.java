package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * What an object of a source document has become once it was resolved: a page,
 * an annotation, a form field or a plain object copied to the merged document.
 */
abstract class MergeReference
{
	private PdfObject object;
	private Resource resource = null;

	MergeReference(PdfObject object)
	{
		this.object = object;
	}

	/**
	 * Gets the object read from the source document.
	 */
	PdfObject getObject()
	{
		return object;
	}

	/**
	 * Gets the page the object is, or null when it is not a page.
	 */
	PdfPage getPage()
	{
		return null;
	}

	/**
	 * Gets the object as an annotation or form field of a page, or null.
	 */
	ResourceProvider asReference()
	{
		return null;
	}

	/**
	 * Gets the object as an object stream, or null.
	 */
	ObjectStream getPageRef()
	{
		return null;
	}

	/**
	 * Gets the resource that copies the object to the merged document.
	 */
	Resource getResource()
	{
		if (resource == null)
		{
			resource = new PlainResource(object);
		}
		return resource;
	}

	/**
	 * Writes a reference to the object as it is in the merged document.
	 */
	void writeReference(DocumentWriter writer)
	{
		writer.writeReference(getResource());
	}
}
