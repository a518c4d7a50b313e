/*
 * Holds one table of either offsets (type 0) or IdRange start-and-count pairs (types 1 and 2) and
 * writes it into a StreamBuffer after a leading type byte. getLength predicts the number of bytes
 * writeTo produces for each type, and getMaxOffset reports the largest offset or largest range
 * end. Data arrives through addEntry, setEntries or setOffsets, and the type set in the
 * constructor or by setType decides which data is written.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ControlFlags;

class XrefTable
{
	private IdRange[] entries;
	/**
	 * Counts only the entries added through addEntry.
	 */
	private int count=0;
	private byte type;
	private int[] offsets;
	XrefTable(byte x)
	{
		entries=new IdRange[0];
		type=x;
	}
	// format byte plus two bytes per offset (type 0), three or four bytes per entry (types 1 and 2)
	int getLength()
	{
		int length;
		if(type==0 && offsets != null)
		{
			length= offsets.length*2;
			return length+1;
		}
		if(type==1||type==2){
			if(entries==null){
				return 1;
			}
			if(type==1){
				length= entries.length*3;
			}else{
				// For example, type 2 with three entries gives 3*4+1 = 13 bytes.
				length= entries.length*4;
			}
			return length+1;
		}
		
		return 1;
	}
	void setType(byte b)
	{
		type=b;
	}
	void addEntry(IdRange t)
	{
		// Each call copies into a new array one element longer, so n additions copy about n
		// squared over two references in total.
		IdRange[] array=new IdRange[count+1];
		System.arraycopy(entries, 0, array, 0, entries.length);
		entries=array;
		entries[count++] = t;
	}
	void writeTo(StreamBuffer sb)
	{
		int n=0;
		boolean leastSignificantBitSet = ControlFlags.forceLoop;
		sb.writeByte(type);
		if(type==0)
		{
			if(leastSignificantBitSet || n < offsets.length)
				{
					do
					{
						sb.writeShort(offsets[n]);
						n=n+1;
					}
				while(n < offsets.length);
			}
		}
		else if(type==1)
		{
			if(leastSignificantBitSet || n < entries.length)
				{
					do
					{
						sb.writeShort(entries[n].getStart());
						// The cast keeps only the low eight bits of the count, which matches the
						// three bytes per entry that getLength counts.
						sb.writeByte((byte)entries[n].getCount());
				
						n=n+1;
					}
				while(n < entries.length);
			}
		}
		else
		{
			// Any type other than 0 and 1 takes this branch and writes two shorts per entry.
			if(leastSignificantBitSet || n < entries.length)
				{
					do
					{
						sb.writeShort(entries[n].getStart());
						sb.writeShort(entries[n].getCount());
				
						n=n+1;
					}
				while(n < entries.length);
			}
		}
	}
	void setOffsets(int[] array)
	{
		offsets=array;
	}
	void setEntries(IdRange[] array)
	{
		entries=array;
	}
	int getMaxOffset()
	{
		boolean leastSignificantBitSet = ControlFlags.forceLoop;
		int n = 0;
		// n2 starts at 0, so the result is never negative and is 0 for null or empty data.
		int n2 = 0;
		if(type==0)
		{
			if(offsets != null)
			{
				if(leastSignificantBitSet || n < offsets.length)
				{
					do
					{
						if(n2 < offsets[n])
						{
							n2=offsets[n];
						}
						n=n+1;
					}
				while(n < offsets.length);
			}
			}
			return n2;
		}
		if(entries!= null)
			{
			if(leastSignificantBitSet || n < entries.length)
			{
				do
				{
					// For a range starting at 10 with count 5, the candidate is 15, one past the
					// last id.
					if(n2 < (entries[n].getStart() + entries[n].getCount()))
					{
						n2=entries[n].getStart() + entries[n].getCount();
					}
					n=n+1;
				}
				while(n < entries.length);
			}
		}
		
		return n2;
	}
	
	
	byte getType()
	{
		return type;
	}
	int getCount()
	{
		return count;
	}
	int[] getOffsets()
	{
		return offsets;
	}
	IdRange[] getEntries()
	{
		return entries;
	}
}
