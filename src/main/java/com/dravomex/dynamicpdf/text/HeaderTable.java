/*
 * Parses fixed fields from a table's raw bytes when it is constructed: a short at offset 4, ten
 * bytes copied from offset 32 and a short at offset 62. When the data is longer than 78 bytes, it
 * also reads an int at offset 78, and bits 17 to 21 of that int decide a boolean flag. The getters
 * only return what the constructor stored, so with empty data every field keeps its default.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ControlFlags;
import com.dravomex.dynamicpdf.io.FontFileReader;

public class HeaderTable extends FontTable
{
	private int objectCount;
	private byte[] fileId;
	private int xrefOffset;
	private boolean flagSet;
	HeaderTable(FontFileReader fontFileReader, byte[] b, int n)
	{
		super(fontFileReader,b,n);
		// This reset is needed because parseFlags can only ever set the flag to true.
		flagSet=false;
		
		if(getData().length > 0)
		{
			objectCount = readShort(4);
			fileId = new byte[10];
			System.arraycopy(getData(), 32, fileId, 0, 10);
			xrefOffset = readShort(62);
			if(getData().length > 78)
			{
				parseFlags(readInt(78));
				finishParsing();
			}
		}
	}
	
	// sets the flag if any of bits 17 to 21 is set
	private void parseFlags(int i)
	{
		int n = i;
		String s = "";
		boolean leastSignificantBitSet = ControlFlags.forceLoop;
		// binary digits, least significant first
		if(leastSignificantBitSet || n > 0)
		{
			do
			{
				// Each pass appends the lowest remaining bit. For 0x20000 (bit 17 alone), s
				// becomes seventeen '0's and then '1', so digits[17] is '1'. Zero or negative
				// input produces no digits unless ControlFlags.forceLoop is set.
				int n2 = n % 2;
				String s2 = new StringBuffer().append(s).append(n2).toString();
				s=s2;
				n =n / 2;
			} 
			while(n > 0);
		}
		char[] digits = s.toCharArray();
		
		int bit = 0;
		if (leastSignificantBitSet || bit < digits.length)
		{
			do
			{
				// The index equals the bit number because the digits were built least significant
				// first. When ControlFlags.forceLoop is false, the first hit returns early.
				if ((bit == 17 || bit == 18 || bit == 19 || bit == 20 || bit == 21) && Character.getNumericValue(digits[bit]) == 1)
					{
						flagSet=true;
						if(!leastSignificantBitSet)
						{
							return;
						}
					}
				}
			while (++bit < digits.length);
		}			
	}
	
	public boolean isFlagSet()
	{
		return flagSet;
	}
	byte[] getFileId()
	{
		return fileId;
	}
	int getObjectCount()
	{
		return objectCount;
	}
	int getXrefOffset()
	{
		return xrefOffset;
	}
}
