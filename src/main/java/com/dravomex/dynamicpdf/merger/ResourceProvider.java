package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * An object of a source page (an annotation or a form field) that becomes a
 * resource of the merged document.
 */
public interface ResourceProvider
{
	/**
	 * Creates the resource written for the object, or returns null when the
	 * object is not imported.
	 *
	 * @param doc the merged document.
	 * @param fields the form fields of the merged document.
	 * @param direct whether form fields are imported.
	 * @param indirect whether other annotations are imported.
	 * @param pageNumber the number of the page the object is placed on.
	 * @param taggedPdf whether the merged document is tagged.
	 */
	Resource createResource(Document doc, FormFieldList fields, boolean direct, boolean indirect,
			int pageNumber, boolean taggedPdf);

	/**
	 * Gets the object number of the object in the source document, or -1.
	 */
	int getOriginalObjectNumber();
}
