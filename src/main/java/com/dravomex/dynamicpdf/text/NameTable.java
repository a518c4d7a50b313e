/*
 * Extracts a name string from a table of 12-byte name records and keeps the raw bytes so they can
 * be written back. The constructor runs up to three searches in order, each only if the previous
 * ones left the name empty: id 6 on platform 3 encoding 1, then id 6 on platform 3 encoding 0,
 * then id 4 on platform 3 encoding 1 with spaces removed. The static block fills strings once;
 * strings[1] is the charset name for every conversion and strings[0] prefixes the error message.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ControlFlags;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.FontFileReader;

import java.io.UnsupportedEncodingException;

public class NameTable extends FontTable
{
	private static String[] strings;
	private String fontName;
	static {
		strings = new String[2];
		char[] xc0 = toXorChars("");
		strings[0] = decrypt(xc0);
		char[] xc1 = toXorChars("");
		strings[1] = decrypt(xc1);
	}
	NameTable(FontFileReader fontFileReader, byte[] b, int n0)
	{
		super(fontFileReader,b,n0);
		fontName="";
		boolean leastSignificantBitSet = ControlFlags.forceLoop;
		// Offset 4 holds the base of the string storage and offset 2 holds the record count. Each
		// name's bytes start at this base plus the record's own offset.
		int n1 = readShort(4);
		int n2 = readShort(2);
		try
		{
			// name records are 12 bytes each, starting at offset 6:
			// platform, encoding, language, name id, length, offset
			int n3 = n2*12;
			int n4 = 6;
			if(leastSignificantBitSet || n4 < n3)
			{
				do
				{
					if(readShort(n4 + 6) == 6 && readShort(n4) == 3 && readShort(n4 + 2) == 1)
					{
						// Takes the length from record byte 8 and the offset from record byte 10,
						// then trims whitespace at both ends.
						fontName=(new String(super.getData(),n1+readShort(n4+10),readShort(n4+8),strings[1])).trim();
						if(!leastSignificantBitSet)
						{
							break;
						}
					}
					n4 = n4 + 12;
				}
				while(n4 < n3);
			}
			if(fontName.length()== 0)
			{
				int n5 = 6;
				if(leastSignificantBitSet || n5 < n3)
				{
					do
					{
						if(readShort(n5 + 6) == 6 && readShort(n5) == 3 && readShort(n5 + 2) == 0)
						{
							fontName=(new String(super.getData(),n1+readShort(n5+10),readShort(n5+8),strings[1])).trim();
							if(!leastSignificantBitSet)
							{
								break;
							}
						}
						n5 = n5 + 12;
					}
					while(n5 < n3);
				}
			}
			if(fontName.length()== 0)
			{
				if(leastSignificantBitSet || 6 < n3)
				{
					int n6 = 6;
					do
					{
						if(readShort(n6 + 6) == 4 && readShort(n6) == 3 && readShort(n6 + 2) == 1)
						{
							// Unlike the two earlier passes, this one removes every space, not
							// just those at the ends.
							fontName=(new String(super.getData(),n1+readShort(n6+10),readShort(n6+8),strings[1])).trim().replaceAll(" ","");
							if(! (leastSignificantBitSet))
							{
								break;
							}
						}
						n6 = n6 + 12;
					}
					while(n6 < n3);
				}
			}
		}
		catch(UnsupportedEncodingException uee)
		{
			// An unknown charset name is rethrown as an unchecked GeneratorException.
			throw new GeneratorException(strings[0]+uee);
		}
		super.finishParsing();
	}
	private static String decrypt(char[] in){
		// out aliases in, so the caller's array is overwritten. Each char is XORed with one of
		// five key values chosen by index mod 5, and the result is interned.
		char[] out=in;
		int len=out.length;
		for(int i=0;len>i;i++){
			int mod=i%5;
			int k;
			if(mod==0)
				k=95;
			else if(mod==1)
				k=100;
			else if(mod==2)
				k=19;
			else if(mod==3)
				k=4;
			else
				k=0x53;
			out[i]=(char)(in[i]^k);
		}
		String result=new String(out).intern();
		return result;
	}
	private static char[] toXorChars(String in){
		char[] out= in.toCharArray();
		// Only one-character strings get this extra XOR; all others pass through unchanged.
		if(out.length == 1)
			out[0]^=0x53;
		return out;
	}
	void write(FontWriter dw)
	{
		// Pads to a four-byte boundary first, then writes the table bytes back unchanged.
		dw.align();
		dw.writeBytes(super.getData());
	}
	public String getText()
	{
		return fontName;
	}
}
