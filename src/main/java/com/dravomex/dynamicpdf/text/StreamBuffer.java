/*
 * Collects bytes in a growable in-memory array, then emits them either raw to an OutputStream or
 * as a compressed stream object through a DocumentWriter. Every write goes through ensureCapacity,
 * which quadruples the array as needed, and position marks both the write point and the size. The
 * constructor also allocates an offsets table with one slot per flag in the supplied inUse array,
 * each set to -1. The buffer only stores and returns both arrays.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ControlFlags;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class StreamBuffer implements FontWriter, ByteWriter
{
	private static String[] strings;
	/**
	 * Starting size in bytes; grow multiplies it by four each time.
	 */
	private static int initialCapacity=32768;
	private static byte[] lengthKey={'L','e','n','g','t','h'};
	private static byte[] filterKey={'F','i','l','t','e','r'};
	private static byte[] filterName={'F','l','a','t','e','D','e','c','o','d','e'};
	private static byte[] subtypeKey={'S','u','b','t','y','p','e'};
	private int position;
	private int capacity;
	private int objectIndex;
	private byte[] buffer;
	private int[] offsets;
	private boolean[] inUse;
	static {
		strings = new String[2];
		char[] xc0 = toXorChars("");
		strings[0] = decrypt(xc0);
		char[] xc1 = toXorChars("");
		strings[1] = decrypt(xc1);
	}
	StreamBuffer(boolean[] inUseFlags)
	{
		position = 0;
		capacity = initialCapacity;
		buffer = new byte[capacity];
		inUse=inUseFlags;
		// Made the same length as inUse so the indices of the two arrays line up.
		offsets= new int[inUse.length];
		int i=0;
		boolean leastSignificantBitSet = ControlFlags.forceLoop;
		if(leastSignificantBitSet || i < offsets.length)
		{
			do
			{
				offsets[i] = -1;
				i = i + 1;
			}
			while(i < offsets.length);
		}
	}
	private static String decrypt(char[] in){
		char[] out=in;
		int len=out.length;
		for(int i=0;len>i;i++){
			int mod=i%5;
			int k;
			if(mod==0)
				k=92;
			else if(mod==1)
				k=31;
			else if(mod==2)
				k=87;
			else
				k=30;
			out[i]=(char)(in[i]^k);
		}
		String result=new String(out).intern();
		return result;
	}
	private static char[] toXorChars(String in){
		char[] out= in.toCharArray();
		if(out.length == 1)
			out[0]^=0x1e;
		return out;
	}
	void grow()
	{
		capacity = 4 * capacity;
		byte[] array=new byte[capacity];
		// Copies the whole old array, including any bytes past position.
		System.arraycopy(buffer, 0, array, 0, buffer.length);
		buffer=array;
	}
	void writeByte(byte b){
		ensureCapacity(1);
		buffer[position++] = b;
	}
	void ensureCapacity(int n){
		// This loops because a single quadrupling may not be enough. At capacity 32768 and
		// position 32000, a request for 5000 bytes grows the array once, to 131072.
		while(capacity - position < n)
			grow();
	}
	void writeObject(DocumentWriter io)
	{
		io.writeBeginObject();
		io.writeDictionaryOpen();
		io.writeName(lengthKey);
		// Length is written as a reference because the compressed size n is only known after
		// writeStreamWithCompression returns. The object written right after the stream carries
		// that number.
		io.writeReference(io.getObjectNumber(1));
		io.writeName(filterKey);
		io.writeName(filterName);
		io.writeName(subtypeKey);
		io.writeName(strings[1]);
		io.writeDictionaryClose();
		int n=io.writeStreamWithCompression(buffer,position);
		io.writeEndObject();
		// the referenced length object
		io.writeBeginObject();
		io.writeNumber(n);
		io.writeEndObject();
	}
	void writeTo(OutputStream os)
	{
		try
		{
			// Only the first position bytes are written; the rest of the array is unused capacity.
			os.write(buffer, 0, position);
		}
		catch(IOException ioe)
		{
			throw new GeneratorException(strings[0]+ioe);
		}
	}
	public void writeBytes(byte[] b)
	{
		ensureCapacity(b.length);
		System.arraycopy(b, 0, buffer, position, b.length);
		position += b.length;
	}
	void writeBytes(byte[] b,int n0,int n1)
	{
		ensureCapacity(n1);
		System.arraycopy(b,n0,buffer,position,n1);
		position=position+n1;
	}
	public void begin()
	{
		align();
	}
	public void write(byte[] b)
	{
		writeBytes(b);
	}
	public void align(){
		// Pads by moving position to the next multiple of four: at 10, n is 2 and position becomes
		// 12; at 12, n is 4 and nothing changes. No bytes are written and capacity is not checked
		// here.
		int n= 4-position%4;
		if(n>3)
			return;
		position=position+n;
	}
	void writeShort(int n)
	{
		ensureCapacity(2);
		buffer[position++] = (byte) (n >> 8);
		buffer[position++] = (byte) n;
	}
	void skip(int n)
	{
		// Reserves n bytes and moves past them without writing anything.
		ensureCapacity(n);
		position = position + n;
	}
	byte[] getBuffer()
	{
		return buffer;
	}
	void setObjectIndex(int n)
	{
		objectIndex=n;
	}
	boolean[] getInUse()
	{
		return inUse;
	}
	int[] getOffsets()
	{
		return offsets;
	}
	int getSize()
	{
		// Returns the same value as getWritePos, since position is both the size and the write
		// point.
		return position;
	}
	int getWritePos()
	{
		return position;
	}
	int getObjectIndex()
	{
		return objectIndex;
	}
}
