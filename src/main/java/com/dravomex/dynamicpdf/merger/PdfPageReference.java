package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageList;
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
		PageList pages = writer.getDocument().getPages();
		for (int i = 0; i < pages.size(); i++)
		{
			if (pages.getPage(i).getPdfPage() == page)
			{
				writer.writeReference(writer.getPageObject(i + 1));
				return;
			}
		}
		writer.writeNull();
	}
}
