package com.dravomex.dynamicpdf.merger;

/**
 * An outline (bookmark) of a source document.
 *
 * @see PdfOutlineList
 * @see PdfDocument#getOutlines()
 */
public class PdfOutline
{
	private PdfDocument document;
	private BookmarkNode node;
	private PdfOutlineList childOutlines = null;

	PdfOutline(PdfDocument document, BookmarkNode node)
	{
		this.document = document;
		this.node = node;
	}

	/**
	 * Gets the bookmark read from the source document.
	 */
	public BookmarkNode getBookmarkNode()
	{
		return node;
	}

	/**
	 * Gets the outlines below this outline.
	 */
	public PdfOutlineList getChildOutlines()
	{
		if (childOutlines == null)
		{
			childOutlines = new PdfOutlineList(document, node.getChild());
		}
		return childOutlines;
	}
}
