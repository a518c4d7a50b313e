package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
* <p>
* Represents a spot color ink used by the separation color space.
* </p>
**/

public class SpotColorInk extends ColorSpace
{

	private static String spaceSubstitute =
		decode(toChars(""));

	private static byte[] separationKey =
		new byte[] {'S', 'e', 'p', 'a', 'r', 'a', 't', 'i', 'o', 'n'};

	private static byte[] rangeKey =
		new byte[] {'R', 'a', 'n', 'g', 'e'};

	private static byte[] domainKey =
		new byte[] {'D', 'o', 'm', 'a', 'i', 'n'};

	private static byte[] nKey =
		new byte[] {'F', 'u', 'n', 'c', 't', 'i', 'o', 'n', 'T', 'y', 'p', 'e'};

	private static byte[] c0Key =
		new byte[] {'C', '0'};

	private static byte[] c1Key =
		new byte[] {'C', '1'};

	private String name;
	private CmykColor alternateColor;

	/**
	* <p>
	* Creates an instance of the SpotColorInk class.
	* </p>
	*
	* <param name="name">The ink name.</param>
	* <param name="alternateColor">The alternate CMYK color.</param>
	**/
	public SpotColorInk(String name, CmykColor alternateColor)
	{
		this.name = name;
		this.alternateColor = alternateColor;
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
						c ^= '~';
					}
					break;
				case 1:
					{
						c ^= '\u0004';
					}
					break;
				case 2:
					{
						c ^= '\u0002';
					}
					break;
				case 3:
					{
						c ^= '/';
					}
					break;
				default:
					{
						c ^= 'D';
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
			rg[0] ^= 'D';
		}
		return rg;
	}

	/*
	* Draw( DocumentWriter oWriter )
	*
	* Draws the separation color space.
	*
	* Parameters:
	* oWriter - Reference to the DocumentWriter object which will
	* receive the object.
	*/
	@Override
	public void draw(DocumentWriter oWriter)
	{
		oWriter.writeBeginObject();
		oWriter.writeArrayOpen();
		oWriter.writeName(separationKey);
		oWriter.writeName(name.replaceAll(" ", spaceSubstitute));
		alternateColor.getColorSpace().drawColorSpace(oWriter);
		oWriter.writeDictionaryOpen();
		oWriter.writeName(nKey);
		oWriter.writeNumber(2);
		oWriter.writeName((byte)'N');
		oWriter.writeNumber1();
		oWriter.writeName(domainKey);
		oWriter.writeArrayOpen();
		oWriter.writeNumber0();
		oWriter.writeNumber1();
		oWriter.writeArrayClose();
		oWriter.writeName(rangeKey);
		oWriter.writeArrayOpen();
		oWriter.writeNumber0();
		oWriter.writeNumber1();
		oWriter.writeNumber0();
		oWriter.writeNumber1();
		oWriter.writeNumber0();
		oWriter.writeNumber1();
		oWriter.writeNumber0();
		oWriter.writeNumber1();
		oWriter.writeArrayClose();
		oWriter.writeName(c0Key);
		oWriter.writeArrayOpen();
		oWriter.writeNumber0();
		oWriter.writeNumber0();
		oWriter.writeNumber0();
		oWriter.writeNumber0();
		oWriter.writeArrayClose();
		oWriter.writeName(c1Key);
		alternateColor.drawArray(oWriter);
		oWriter.writeDictionaryClose();
		oWriter.writeArrayClose();
		oWriter.writeEndObject();
	}

	/*
	* drawColorSpace( DocumentWriter oWriter )
	*
	* Draws the color space
	*
	* Parameters:
	* oWriter - Reference to the DocumentWriter object which will
	* receive the object.
	*/
	@Override
	public void drawColorSpace(DocumentWriter oWriter)
	{
		oWriter.writeName(separationKey);
	}

	/**
	* <p>
	* Adds this color space to the resources of the page.
	* </p>
	*
	* <param name="oPage">
	* Reference to the PageWriter object which will receive the
	* object.
	* </param>
	**/
	@Override
	public void drawName(PageWriter oPage)
	{
		oPage.getResources().getColorSpaces().add(this, oPage);
	}

	/**
	* <p>
	* Gets the alternate CMYK color for this ink.
	* </p>
	**/
	public CmykColor getAlternateColor()
	{
		return alternateColor;
	}

	/**
	* <p>
	* Gets the ink name.
	* </p>
	**/
	public String getName()
	{
		return name;
	}
}
