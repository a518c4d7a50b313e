package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;

import java.util.ArrayList;

/**
 * Builds the structure elements of the kids of the structure tree root of a source
 * document that belong to the imported pages.
 */
public class MergeStructureBuilder
{
	private ArrayList elements = new ArrayList();

	public MergeStructureBuilder()
	{
	}

	/**
	 * Reads the kids (a structure element dictionary or an array of them).
	 *
	 * @param kids the K entry of the structure tree root.
	 * @param context the context used to resolve objects.
	 * @param treeRoot the structure tree root of the merged document.
	 * @param startPage the number of the first imported page (from 1).
	 * @param pageCount the number of imported pages.
	 */
	public void build(PdfObject kids, MergeContext context, StructureTreeRoot treeRoot, int startPage, int pageCount)
	{
		PdfObject value = kids.resolve(context);
		int[] pageNumbers = new int[Math.max(pageCount, 0)];
		for (int i = 0; i < pageNumbers.length; i++)
		{
			pageNumbers[i] = startPage - 1 + i;
		}
		if (value instanceof PdfArray)
		{
			PdfArray array = (PdfArray) value;
			for (int i = 0; i < array.size(); i++)
			{
				add(array.get(i).resolve(context), context, treeRoot, pageNumbers, startPage, pageCount);
			}
		}
		else
		{
			add(value, context, treeRoot, pageNumbers, startPage, pageCount);
		}
	}

	private void add(PdfObject kid, MergeContext context, StructureTreeRoot treeRoot, int[] pageNumbers, int startPage,
			int pageCount)
	{
		if (kid instanceof PdfDictionary)
		{
			ContentStructureElement element = new ContentStructureElement((PdfDictionary) kid, context);
			elements.add(element.load(null, pageNumbers, startPage, pageCount, treeRoot) ? element : null);
		}
	}

	/**
	 * Gets the number of kids read.
	 */
	public int getCount()
	{
		return elements.size();
	}

	/**
	 * Gets the element of a kid, or null when it is not on the imported pages.
	 */
	public StructureElement getElement(int index)
	{
		return (StructureElement) elements.get(index);
	}
}
