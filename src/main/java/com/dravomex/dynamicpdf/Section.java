package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
* <p>
* Represents a section of the document with distinct page numbering.
* </p>
**/

public class Section
{

	private static byte[] startNumberKey =
		{
			'S',
			't'
		};

	private NumberingStyle numberingStyle;
	private String prefix;
	private int startingPageNumber;
	private int pageIndex;
	private Template template;
	private int totalPages;

	private Template stampTemplate;

	/*
	* Section()
	*
	* Constructor creates empty Section used for no numbering style
	* for pages before the first section start.
	*/
	Section()
	{
		this.pageIndex = 0;
		this.numberingStyle = NumberingStyle.NONE;
		this.prefix = "";
		this.template = null;
		startingPageNumber = 1;
		this.stampTemplate = null;
		this.totalPages = -1;
	}

	/**
	* <p>
	* Creates a new instance of the Section class.
	* </p>
	*
	* <param name="pageIndex">
	* PageIndex of the Section.
	* </param>
	* <param name="numberingStyle">
	* Numbering style of the Section.
	* </param>
	* <param name="prefix">
	* String that is to be used as the section prefix.
	* </param>
	* <param name="startingPageNumber">
	* Integer representing the number to start with on the
	* page that starts the section.
	* </param>
	**/
	public Section(int pageIndex, NumberingStyle numberingStyle,
		String prefix, int startingPageNumber)
	{
		this.stampTemplate = null;
		this.totalPages = -1;
		this.pageIndex = pageIndex;
		this.numberingStyle = numberingStyle;
		this.prefix = prefix;
		this.startingPageNumber = startingPageNumber;
		this.template = null;
	}

	/**
	* <p>
	* Creates a new instance of the Section class with a template.
	* </p>
	*
	* <param name="pageIndex">
	* PageIndex of the Section.
	* </param>
	* <param name="numberingStyle">
	* Numbering style of the Section.
	* </param>
	* <param name="prefix">
	* String that is to be used as the section prefix.
	* </param>
	* <param name="template">
	* Template of the Section.
	* </param>
	**/
	Section(int pageIndex, NumberingStyle numberingStyle,
		String prefix, Template template)
	{
		this.stampTemplate = null;
		this.totalPages = -1;
		this.pageIndex = pageIndex;
		this.numberingStyle = numberingStyle;
		this.prefix = prefix;
		this.template = template;
		this.startingPageNumber = 1;
	}

	/**
	* <p>
	* Gets the total number of pages in the section, or -1 if it
	* has not been set.
	* </p>
	**/
	public int getTotalPages()
	{
		return this.totalPages;
	}

	/*
	* draw( DocumentWriter oWriter )
	*
	* Draws the section NumDict/Nums element.
	*
	* Parameters:
	* oWriter - Reference to the DocumentWriter object which will
	* receive the object.
	*/
	void draw(DocumentWriter oWriter)
	{
		//Write the PageIndex integer.
		oWriter.writeNumber(pageIndex);
		oWriter.writeDictionaryOpen();
		switch (numberingStyle.getValue())
		{
			case 0:
			{
				// Decimal numerals
				oWriter.writeName((byte)'S');
				oWriter.writeName((byte)'D');
				break;
			}
			case 1:
			{
				// Lowercase letters
				oWriter.writeName((byte)'S');
				oWriter.writeName((byte)'a');
				break;
			}
			case 2:
			{
				// Uppercase letters
				oWriter.writeName((byte)'S');
				oWriter.writeName((byte)'A');
				break;
			}
			case 3:
			{
				// Lowercase roman numerals
				oWriter.writeName((byte)'S');
				oWriter.writeName((byte)'r');
				break;
			}
			case 4:
			{
				// Uppercase roman numerals
				oWriter.writeName((byte)'S');
				oWriter.writeName((byte)'R');
				break;
			}
			default:
				{
				}
				break;
		}
		if ((prefix != ""))
		{
			oWriter.writeName((byte)'P');
			oWriter.writeText(prefix);
		}
		if (startingPageNumber > 1)
		{
			oWriter.writeName(startNumberKey);
			oWriter.writeNumber(startingPageNumber);
		}
		oWriter.writeDictionaryClose();
	}

	/**
	* <p>
	* Gets the NumberingStyle for this section.
	* </p>
	**/
	public NumberingStyle getNumberingStyle()
	{
		return numberingStyle;
	}

	/**
	* <p>
	* Gets the page index for this section.
	* </p>
	**/
	public int getPageIndex()
	{
		return pageIndex;
	}

	/**
	* <p>
	* Gets the prefix for this section.
	* </p>
	**/
	public String getPrefix()
	{
		return prefix;
	}

	/**
	* <p>
	* Gets the stamp Template object for this section.
	* </p>
	**/
	public Template getStampTemplate()
	{
		return stampTemplate;
	}

	/**
	* <p>
	* Gets the starting page number for the section.
	* </p>
	**/
	public int getStartingPageNumber()
	{
		return startingPageNumber;
	}

	/**
	* <p>
	* Gets the page Template object for this section.
	* </p>
	**/
	public Template getTemplate()
	{
		return template;
	}

	/**
	* <p>
	* Sets the NumberingStyle for this section.
	* </p>
	**/
	public void setNumberingStyle(NumberingStyle numberingStyle)
	{
		this.numberingStyle = numberingStyle;
	}

	/**
	* <p>
	* Sets the prefix for this section.
	* </p>
	**/
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	* <p>
	* Sets the stamp Template object for this section.
	* </p>
	**/
	public void setStampTemplate(Template stampTemplate)
	{
		this.stampTemplate = stampTemplate;
	}

	/**
	* <p>
	* Sets the starting page number for the section.
	* </p>
	**/
	public void setStartingPageNumber(int startingPageNumber)
	{
		this.startingPageNumber = startingPageNumber;
	}

	/**
	* <p>
	* Sets the page Template object for this section.
	* </p>
	**/
	public void setTemplate(Template template)
	{
		this.template = template;
	}

	/*
	* setTotalPages( int )
	*
	* Sets the total number of pages in the section.
	*
	* Parameters:
	* totalPages - Total number of pages in the section.
	*/
	public void setTotalPages(int totalPages)
	{
		this.totalPages = totalPages;
	}
}
