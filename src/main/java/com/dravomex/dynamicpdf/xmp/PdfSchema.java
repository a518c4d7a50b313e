/*
 * Writes the PDF schema description from values the XmpWriter already holds: the keywords only
 * when they are not null, then the PDF version and the producer, each between two z table entries,
 * closed by endDescription.
 */
package com.dravomex.dynamicpdf.xmp;

class PdfSchema extends XmpSchema
{
	private static String[] z;
	static {
		z = new String[]{ z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")) };
	}	

	// Decodes a string in place with a five-step rotating XOR key
	private static String z(char[] data) {
		// The key cycles every five chars, so char 5 reuses the key of char 0.
		for(int i = 0, len = data.length; i < len; i++) {
			char c = data[i];
			int modKey = 0;
			switch (i % 5) {
			case 0: modKey = 113; break;
			case 1: modKey = 88; break;
			case 2: modKey = 43; break;
			case 3: modKey = 22; break;
		    default: modKey = 9;
			}
			c = (char)(c ^ modKey);
			data[i] = c;
		}
		return (new String(data)).intern();
	}

	// Strings shorter than two characters get an extra XOR on their first character
	private static char[] z(String key) {
		char[] temp = key.toCharArray();
		if (temp.length == 1)
			temp[0] = (char)(temp[0] ^ 9);
		return temp;
	}		
	@Override
	protected void draw(XmpWriter xmpWriter)
	{
		xmpWriter.beginDescription(z[5], z[7], " ");
		if (xmpWriter.getKeywords() != null)
		{
			xmpWriter.draw((new StringBuffer(z[2]))
					.append(xmpWriter.getKeywords())
					.append(z[6]).toString());
		}
		// The version and the producer are written even when null, which StringBuffer appends as
		// "null".
		xmpWriter.draw((new StringBuffer(z[3]))
				.append(xmpWriter.getPdfVersion())
				.append(z[1]).toString());
		xmpWriter.draw((new StringBuffer(z[0]))
				.append(xmpWriter.getProducer())
				.append(z[4]).toString());
		xmpWriter.endDescription();
	}
}
