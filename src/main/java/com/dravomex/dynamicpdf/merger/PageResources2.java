/*
 * Wraps a source page's resources dictionary so that content added to the page can be merged into
 * it. The constructor indexes the seven resource categories it recognizes and finds a free number
 * for new resource names. drawMerged then writes one combined dictionary, in which each category
 * that received added resources holds the source entries followed by the added ones, while
 * drawResources writes the source dictionary unchanged.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

/**
 * The resources dictionary of a source page.
 */
class PageResources2
{
	private static byte[] resourcesKey = {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
	/**
	 * Keep categoryNames, categoryIds, the addedCounts array in drawMerged and the cases of
	 * drawAdded in the same order, because one index selects the same category in all four.
	 */
	private static byte[][] categoryNames = {{'F', 'o', 'n', 't'}, {'X', 'O', 'b', 'j', 'e', 'c', 't'},
			{'E', 'x', 't', 'G', 'S', 't', 'a', 't', 'e'}, {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'},
			{'P', 'a', 't', 't', 'e', 'r', 'n'}, {'S', 'h', 'a', 'd', 'i', 'n', 'g'},
			{'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'}};
	private static int[] categoryIds = {1768372, 406725201, 87121142, 276615959, 277299595, 329388686, 572024150};

	private PdfDictionary resources;
	/**
	 * Parallel to categoryIds; an element stays null when the page has no such entry or its value
	 * does not resolve to a dictionary.
	 */
	private PdfDictionary[] categories = new PdfDictionary[categoryIds.length];
	private int nextNameNumber = 0;

	PageResources2(PdfDictionary resources, MergeContext context)
	{
		this.resources = resources;
		if (resources == null)
		{
			return;
		}
		for (DictionaryEntry entry = resources.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			int category = indexOf(entry.getKey().getId());
			// The value is resolved before the type test so that a category given as an indirect
			// reference is indexed too.
			PdfObject value = entry.getValue().resolve(context);
			if (category >= 0 && value instanceof PdfDictionary)
			{
				categories[category] = (PdfDictionary) value;
				for (DictionaryEntry name = categories[category].getFirstEntry(); name != null; name = name.getNext())
				{
					// Names F3 and Im12 give 13; a name without trailing digits counts as 0, so
					// any name raises the result to at least 1.
					nextNameNumber = Math.max(nextNameNumber, trailingNumber(name.getKey().getName()) + 1);
				}
			}
		}
	}

	private static int indexOf(int id)
	{
		for (int i = 0; i < categoryIds.length; i++)
		{
			if (categoryIds[i] == id)
			{
				return i;
			}
		}
		return -1;
	}

	private static int trailingNumber(String name)
	{
		int start = name.length();
		// At most 9 digits are taken, so parseInt stays within int range and the +1 in the
		// constructor cannot overflow.
		while (start > 0 && Character.isDigit(name.charAt(start - 1)) && name.length() - start < 9)
		{
			--start;
		}
		return start == name.length() ? 0 : Integer.parseInt(name.substring(start));
	}

	/**
	 * Gets a number above the numbers that end the resource names of the page, so
	 * that resources added to the page get other names.
	 */
	int getNextNameNumber()
	{
		return nextNameNumber;
	}

	/**
	 * Writes the resources entry of the page dictionary.
	 */
	void drawResources(DocumentWriter writer)
	{
		if (resources != null)
		{
			writer.writeName(resourcesKey);
			resources.draw(writer);
		}
	}

	/**
	 * Writes the resources entry of the page dictionary with the resources of the
	 * content added to the page.
	 */
	void drawMerged(DocumentWriter writer, PageResources added)
	{
		if (resources == null)
		{
			added.draw(writer);
			return;
		}
		int[] addedCounts = {added.getFonts().getCount(), added.getXObjects().getCount(),
				added.getExtGStates().getCount(), added.getColorSpaces().getCount(), added.getPatterns().getCount(),
				added.getShadings().getCount(), added.getProperties().getCount()};
		writer.writeName(resourcesKey);
		writer.writeDictionaryOpen();
		for (DictionaryEntry entry = resources.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			int category = indexOf(entry.getKey().getId());
			// Entries with unrecognized keys and categories with nothing added are copied as they
			// are; the other categories are rewritten in the loop below.
			if (category < 0 || addedCounts[category] == 0)
			{
				entry.writeEntry(writer);
			}
		}
		for (int i = 0; i < categoryIds.length; i++)
		{
			if (addedCounts[i] > 0)
			{
				writer.writeName(categoryNames[i]);
				writer.writeDictionaryOpen();
				// Null when the page had no dictionary for this category, so only the added
				// entries are written.
				if (categories[i] != null)
				{
					categories[i].drawEntries(writer);
				}
				drawAdded(writer, added, i);
				writer.writeDictionaryClose();
			}
		}
		writer.writeDictionaryClose();
	}

	private static void drawAdded(DocumentWriter writer, PageResources added, int category)
	{
		switch (category)
		{
			case 0:
				added.getFonts().drawEntries(writer);
				break;
			case 1:
				added.getXObjects().drawEntries(writer);
				break;
			case 2:
				added.getExtGStates().drawEntries(writer);
				break;
			case 3:
				added.getColorSpaces().drawEntries(writer);
				break;
			case 4:
				added.getPatterns().drawEntries(writer);
				break;
			case 5:
				added.getShadings().drawEntries(writer);
				break;
			default:
				added.getProperties().drawEntries(writer);
				break;
		}
	}
}
