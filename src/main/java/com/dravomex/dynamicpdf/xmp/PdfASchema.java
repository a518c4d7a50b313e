/*
 * Writes the PDF/A identification block of the XMP packet for one conformance level. draw opens a
 * description, writes fixed fragments from strings chosen by that level, and closes it.
 * isPdfASchema lets callers tell this schema apart from the others.
 */
package com.dravomex.dynamicpdf.xmp;

public class PdfASchema extends XmpSchema {

	private static String[] strings = { 
		decrypt(toKeyChars("")), 
		decrypt(toKeyChars("")), 
		decrypt(toKeyChars("")), 
		decrypt(toKeyChars("")), 
		decrypt(toKeyChars("")) 
    };

	private static String decrypt(char[] chars)
	{
		int count = chars.length;
		for (int i = 0; i < count; i++)
		{
			char cp = chars[i];
			switch (i % 5)
			{
			case (0):
				cp ^= (char) 40;
				break;
			case (1):
				cp ^= (char) 21;
				break;
			case (2):
				cp ^= (char) 48;
				break;
			case (3):
				cp ^= (char) 10;
				break;
			default:
				cp ^= (char) 14;
				break;
			}
			chars[i] = cp;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char) 14;
		}
		return chars;
	}

	private PdfAStandard standard = PdfAStandard.PDF_A_1b_2005;
	

	/**
	 * Replaces the PDF/A-1b field default; a null argument sends draw into the non-1a branch.
	 */
	public PdfASchema(PdfAStandard standard)
	{
		this.standard = standard;
	}

	@Override
	public boolean isPdfASchema() 
	{
		return true;
	}
	
	public PdfAStandard getStandard()
	{
		return standard;
	}
		
	
	@Override
	protected void draw(XmpWriter writer) 
	{
		// A reference comparison suffices here because PdfAStandard has only its two static
		// instances.
		if (this.standard == PdfAStandard.PDF_A_1a_2005)
		{
			writer.beginDescription(strings[4], strings[1], " ");
			writer.draw(strings[3]);
		    writer.draw(strings[2]);
		    // Only the 1a branch reads the shared XmpDataType.flag, which other schemas also read
		    // and toggle while drawing.
		    if (XmpDataType.flag)
		    {
				writer.draw(strings[3]);
			    writer.draw(strings[0]);
		    }
		}
		else
		{
			writer.beginDescription(strings[4], strings[1], " ");
			writer.draw(strings[3]);
		    writer.draw(strings[0]);
		}

		
	    writer.endDescription();
	}

}
