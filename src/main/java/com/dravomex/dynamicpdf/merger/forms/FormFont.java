package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IntObject;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * A font of the default resources of the form of a source document. The font is
 * copied to the merged document; text of new field appearances can be set in a
 * replacement font.
 */
public class FormFont extends Font
{
	private String name;
	private PdfDictionary font;
	private Font replacementFont;
	private boolean originalFontUsed;
	private int firstChar = 0;
	private int[] widths = new int[0];
	private int ascent = 750;
	private int descent = -250;

	/**
	 * Creates a form font.
	 *
	 * @param name the name of the font in the form's default resources.
	 * @param font the font dictionary.
	 * @param context the context used to resolve objects.
	 * @param replacementFont the font new text is set in, or null to use the font itself.
	 * @param originalFontUsed whether the font itself stays in use with the replacement font.
	 */
	public FormFont(String name, PdfDictionary font, MergeContext context, Font replacementFont,
			boolean originalFontUsed)
	{
		this.name = name;
		this.font = font;
		this.replacementFont = replacementFont;
		this.originalFontUsed = originalFontUsed;
		for (DictionaryEntry entry = font.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			PdfObject value = entry.getValue().resolve(context);
			switch (entry.getKey().getId())
			{
				// FirstChar
				case 111780998:
					firstChar = ((IntObject) value).intValue();
					break;
				// Widths
				case 396774683:
				{
					PdfArray array = (PdfArray) value;
					widths = new int[array.size()];
					for (int i = 0; i < widths.length; i++)
					{
						widths[i] = ((IntObject) array.get(i).resolve(context)).intValue();
					}
					break;
				}
				// FontDescriptor
				case 598973023:
					readDescriptor((PdfDictionary) value, context);
					break;
			}
		}
	}

	private void readDescriptor(PdfDictionary descriptor, MergeContext context)
	{
		for (DictionaryEntry entry = descriptor.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch (entry.getKey().getId())
			{
				// Ascent
				case 30292314:
					ascent = ((IntObject) entry.getValue().resolve(context)).intValue();
					break;
				// Descent
				case 77017937:
					descent = ((IntObject) entry.getValue().resolve(context)).intValue();
					break;
			}
		}
	}

	/**
	 * Gets the font new text is set in, or null when it is set in this font.
	 */
	public Font getReplacementFont()
	{
		return replacementFont;
	}

	/**
	 * Returns whether this font stays in use with the replacement font.
	 */
	public boolean usesOriginalFont()
	{
		return originalFontUsed;
	}

	@Override
	public boolean isFormFont()
	{
		return true;
	}

	@Override
	public String getResourceName()
	{
		return name;
	}

	@Override
	public int getGlyphWidth(char c)
	{
		int index = c - firstChar;
		return index >= 0 && index < widths.length ? widths[index] : 0;
	}

	@Override
	public byte[] encodeText(char[] text, int start, int length)
	{
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
		{
			char c = text[start + i];
			bytes[i] = (byte) (c < 256 ? c : '?');
		}
		return bytes;
	}

	@Override
	public int getAscentValue()
	{
		return ascent;
	}

	@Override
	public int getDescentValue()
	{
		return descent;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		font.draw(writer);
		writer.writeEndObject();
	}
}
