/*
 * Holds a width, a height and a unit and writes them as one description in the XMP packet, each
 * value between two entries of the z table that the static block fills once when the class loads.
 */
package com.dravomex.dynamicpdf.xmp;

public class PageDimensions2 extends XmpDataType
{
	private static String[] z;
	static {
		z = new String[]{ z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")) };
	}	

	// Decodes a string in place with a five-step rotating XOR key
	private static String z(char[] data) {
		// The key repeats every five chars, so char 5 uses the same key as char 0; XORing twice
		// with the same keys gives back the input.
		for(int i = 0, len = data.length; i < len; i++) {
			char c = data[i];
			int modKey = 0;
			switch (i % 5) {
			case 0: modKey = 73; break;
			case 1: modKey = 86; break;
			case 2: modKey = 50; break;
			case 3: modKey = 2; break;
		    default: modKey = 77;
			}
			c = (char)(c ^ modKey);
			data[i] = c;
		}
		return (new String(data)).intern();
	}

	// Strings shorter than two characters get an extra XOR on their first character
	private static char[] z(String key) {
		// Only a one-char input gets the extra XOR; empty and longer inputs pass through as they
		// are.
		char[] temp = key.toCharArray();
		if (temp.length == 1)
			temp[0] = (char)(temp[0] ^ 77);
		return temp;
	}		
	private float b;
	private float c;
	private String d;

	PageDimensions2()
	{
	}
	PageDimensions2(float widthIn, float heightIn, String unitIn)
	{
		this.b = widthIn;
		this.c = heightIn;
		this.d = unitIn;
	}
	void setWidth(float widthIn)
	{
		this.b = widthIn;
	}
	void setUnit(String unitIn)
	{
		this.d = unitIn;
	}
	void setHeight(float heightIn)
	{
		this.c = heightIn;
	}
	@Override
	public void draw(XmpWriter xmpWriter)
	{
		xmpWriter.beginDescription(z[8], z[6]);
		// Floats are appended in Float.toString form, so a width of 612 appears as 612.0.
		xmpWriter.draw((new StringBuffer(z[5]))
				.append(this.b)
				.append(z[4]).toString());
		xmpWriter.draw((new StringBuffer(z[3]))
				.append(this.c)
				.append(z[7]).toString());
		xmpWriter.draw((new StringBuffer(z[1]))
				.append(this.d)
				.append(z[0]).toString());
		xmpWriter.draw(z[2]);
	}
	public float getHeight()
	{
		return this.c;
	}
	public String getUnit()
	{
		return this.d;
	}						
	public float getWidth()
	{
		return this.b;
	}				
}
