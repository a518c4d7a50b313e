package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A page object of a source document.
 */
class PdfPageReference extends MergeReference
{
	private PdfPage page;

	PdfPageReference(PdfPage page)
	{
		super(page.getDictionary());
		this.page = page;
	}

	@Override
	PdfPage getPage()
	{
		return page;
	}

	/**
	 * Writes a reference to the page where it was imported into the merged
	 * document, or null when the page was not imported.
	 */
	@Override
	void writeReference(DocumentWriter writer)
	{
		int objectNumber = writer.getPageObjectNumber(page);
		if (objectNumber < 0)
		{
			writer.writeNull();
			return;
		}
		writer.writeReference(objectNumber);
	}
}
