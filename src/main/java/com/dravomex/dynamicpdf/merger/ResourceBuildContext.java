package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * What is imported with the pages of a source document, and into which document.
 */
class ResourceBuildContext
{
	private Document document;
	private boolean annotations;
	private boolean fields;
	private boolean pageEntries;
	private boolean structure;
	private FlagHolder owner;

	/**
	 * @param document the document the pages are imported into.
	 * @param annotations whether the annotations of the pages are imported.
	 * @param fields whether the form fields of the pages are imported.
	 * @param pageEntries whether the other entries of the page dictionaries are kept.
	 * @param structure whether the logical structure of the pages is imported.
	 * @param owner receives the imported annotations by their object number, or null.
	 */
	ResourceBuildContext(Document document, boolean annotations, boolean fields, boolean pageEntries,
			boolean structure, FlagHolder owner)
	{
		this.document = document;
		this.annotations = annotations;
		this.fields = fields;
		this.pageEntries = pageEntries;
		this.structure = structure;
		this.owner = owner;
	}

	Document getDocument()
	{
		return document;
	}

	FormFieldList getFormFields()
	{
		return document.getForm().getFields();
	}

	FlagHolder getOwner()
	{
		return owner;
	}

	boolean includeAnnotations()
	{
		return annotations;
	}

	boolean includeFields()
	{
		return fields;
	}

	boolean includePageEntries()
	{
		return pageEntries;
	}

	boolean includeStructure()
	{
		return structure;
	}

	boolean isTagged()
	{
		return document.getTag() != null;
	}
}
