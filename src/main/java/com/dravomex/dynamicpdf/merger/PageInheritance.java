package com.dravomex.dynamicpdf.merger;

/**
 * The attributes a page inherits from the page tree nodes above it: resources,
 * media box, crop box and rotation.
 */
public class PageInheritance
{
	private PdfDocument document;
	private PdfDictionary node;
	private PageInheritance parent;

	/**
	 * @param document the source document.
	 * @param node the page tree node.
	 * @param parent the attributes of the node's parent, or null for the root node.
	 */
	PageInheritance(PdfDocument document, PdfDictionary node, PageInheritance parent)
	{
		this.document = document;
		this.node = node;
		this.parent = parent;
	}

	private PdfObject find(int id)
	{
		for (DictionaryEntry entry = node.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			if (entry.getKey().getId() == id)
			{
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Gets the inherited resources, or null.
	 */
	PageResources2 getResources(MergeContext context)
	{
		PdfObject value = find(308085382);
		if (value != null)
		{
			return new PageResources2((PdfDictionary) value.resolve(context), context);
		}
		return parent == null ? null : parent.getResources(context);
	}

	/**
	 * Gets the inherited rotation, 0 when there is none.
	 */
	int getRotate(MergeContext context)
	{
		PdfObject value = find(314525777);
		if (value != null)
		{
			return ((IntObject) value.resolve(context)).intValue();
		}
		return parent == null ? 0 : parent.getRotate(context);
	}

	/**
	 * Gets the inherited media and crop boxes, or null when no node has one.
	 */
	PageBoxes getBoxes(MergeContext context)
	{
		PageBoxes inherited = parent == null ? null : parent.getBoxes(context);
		PdfObject mediaBox = find(227959193);
		PdfObject cropBox = find(63633402);
		if (mediaBox == null && cropBox == null && inherited == null)
		{
			return null;
		}
		PageBoxes boxes = inherited == null ? new PageBoxes() : new PageBoxes(inherited);
		if (mediaBox != null)
		{
			boxes.setMediaBox(new PdfReference((PdfArray) mediaBox.resolve(context)));
		}
		if (cropBox != null)
		{
			boxes.setCropBox(new PdfReference((PdfArray) cropBox.resolve(context)));
		}
		return boxes;
	}
}
