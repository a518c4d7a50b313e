package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
* <p>
* Represents a list of page groups called sections having distinct
* page numbering.
* </p>
**/

public class SectionList
{

	private static String indexErrorMessage =
		decode(toChars(""));

	private static byte[] pageLabelsKey =
		new byte[] {'P', 'a', 'g', 'e', 'L', 'a', 'b', 'e', 'l', 's'};

	private static byte[] numsKey =
		new byte[] {'N', 'u', 'm', 's'};

	private Document document;
	private ArrayList sections;
	private Section currentSection;

	/**
	* <p>
	* Creates a new instance of the SectionList class.
	* </p>
	**/
	SectionList(Document document)
	{
		this.document = document;
	}

	private static String decode(char[] rg)
	{
		String s = null;
		for (int i = 0, length = rg.length; length > i; i++)
		{
			char c = rg[i];
			switch (i % 5)
			{
				case 0:
					{
						c ^= 39;
					}
					break;
				case 1:
					{
						c ^= 'q';
					}
					break;
				case 2:
					{
						c ^= ':';
					}
					break;
				case 3:
					{
						c ^= ' ';
					}
					break;
				default:
					{
						c ^= 3;
					}
					break;
			}
			rg[i] = c;
		}
		s = new String(rg);
		return s.intern();
	}

	private static char[] toChars(String s)
	{
		char[] rg = s.toCharArray();
		if (rg.length == 1)
		{
			rg[0] ^= 3;
		}
		return rg;
	}

	/*
	* getCurrentSection()
	*
	* Returns the current Section object.
	*/
	public Section getCurrentSection()
	{
		return this.currentSection;
	}

	/**
	* <p>
	* Gets the section at the specified index.
	* </p>
	**/
	public Section getSection(int index)
	{
		try
		{
			return (Section)sections.get(index);
		}
		catch (IndexOutOfBoundsException ex)
		{
			throw new GeneratorException(
				indexErrorMessage + ex);
		}
	}

	/**
	* <p>
	* Adds a section, ending the current section first.
	* </p>
	*
	* <param name="index">
	* Index at which the current section is ended.
	* </param>
	* <param name="section">
	* The Section object being added.
	* </param>
	**/
	public void addSection(int index, Section section)
	{
		if (this.sections == null)
		{
			this.sections = new ArrayList();
			if (this.document.getPages().size() > 0)
			{
				currentSection = new Section();
				this.sections.add(currentSection);
			}
		}
		if (this.currentSection != null)
		{
			endSection(index);
		}
		this.currentSection = section;
		this.sections.add(section);
	}

	/**
	* <p>
	* Gets the number of sections currently in the SectionList.
	* </p>
	**/
	public int getSectionCount()
	{
		return (this.sections == null) ? 0 : this.sections.size();
	}

	/**
	* <p>
	* Ends the current section.
	* </p>
	*
	* <param name="index">
	* Zero based index of the page following the last page of the
	* section.
	* </param>
	**/
	public void endSection(int index)
	{
		this.currentSection.setTotalPages(index - this.currentSection.getPageIndex());
	}

	/**
	* <p>
	* Begins a new section with distinct page numbering.
	* </p>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin()
	{
		return begin(NumberingStyle.NUMERIC, "", null);
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="numberingStyle">
	* A numbering style.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(NumberingStyle numberingStyle)
	{
		return begin(numberingStyle, "", null);
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="numberingStyle">
	* A numbering style.
	* </param>
	* <param name="template">
	* A page template.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(NumberingStyle numberingStyle, Template template)
	{
		return begin(numberingStyle, "", template);
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="numberingStyle">
	* A numbering style.
	* </param>
	* <param name="prefix">
	* A value prepended to each page number in the section.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(NumberingStyle numberingStyle, String prefix)
	{
		return begin(numberingStyle, prefix, null);
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="numberingStyle">
	* A numbering style.
	* </param>
	* <param name="prefix">
	* A value prepended to each page number in the section.
	* </param>
	* <param name="template">
	* A page template.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(NumberingStyle numberingStyle, String prefix,
		Template template)
	{
		if (this.sections == null)
		{
			this.sections = new ArrayList();
			if (document.getPages().size() > 0)
			{
				currentSection = new Section();
				this.sections.add(currentSection);
			}
		}
		if (currentSection != null)
		{
			endSection(document.getPages().size());
		}
		currentSection = new Section(document.getPages().size(), numberingStyle, prefix, template);
		this.sections.add(currentSection);
		return currentSection;
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="template">
	* A page template.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(Template template)
	{
		return begin(NumberingStyle.NUMERIC, "", template);
	}

	/**
	* <p>
	* Begins a new section with distinct page numbering.
	* </p>
	*
	* <param name="prefix">
	* A value prepended to each page number in the section.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(String prefix)
	{
		return begin(NumberingStyle.NUMERIC, prefix, null);
	}

	/**
	* <p>
	* Begins a new section with distinct attributes.
	* </p>
	*
	* <param name="prefix">
	* A value prepended to each page number in the section.
	* </param>
	* <param name="template">
	* A page template.
	* </param>
	*
	* <remarks>
	* The current section is ended on the previous page (if a
	* section is currently in effect).
	* </remarks>
	**/
	public Section begin(String prefix, Template template)
	{
		return begin(NumberingStyle.NUMERIC, prefix, template);
	}

	/*
	* Draw( DocumentWriter oWriter )
	*
	* Draws the page label catalog entry for the package.
	*
	* Parameters:
	* oWriter - Reference to the DocumentWriter object
	* which will receive the object.
	*/
	public void draw(DocumentWriter oWriter)
	{
		if ((sections == null))
		{
			return;
		}
		oWriter.writeName(pageLabelsKey);
		oWriter.writeDictionaryOpen();
		oWriter.writeName(numsKey);
		oWriter.writeArrayOpen();
		for (int i = 0; (i < sections.size()); i++)
		{
			((Section)sections.get(i)).draw(oWriter);
		}
		oWriter.writeArrayClose();
		oWriter.writeDictionaryClose();
	}
}
