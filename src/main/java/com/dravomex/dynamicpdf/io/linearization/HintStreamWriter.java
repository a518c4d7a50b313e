/*
 * Produces the hint stream object: a binary body accumulated in an ObjectContext, and a text
 * header and footer held in buffer. writeContent must run before writeTo. It fills the context
 * with the page offset table, the shared table and four values about the root entry, then sizes
 * the buffer, writes the dictionary header, marks headerEnd just after the stream keyword and
 * appends the footer. writeTo emits the header, then the context body, then the footer, so the
 * body sits between the stream and endstream keywords. getLength adds the buffer size estimate to
 * the body length.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class HintStreamWriter extends TokenWriter
{
	private Linearizer linearizer;

	private int offset = 0;

	/**
	 * Split point in buffer between the dictionary header and the footer; set by writeContent.
	 */
	private int headerEnd = 0;

	private int headerLength;

	private int pageTableLength = 0;

	private int sharedTableLength = 0;

	private ObjectContext context;

	/**
	 * Object number written in the "N 0 obj" line.
	 */
	private int pageIndex;

	void writeTo(OutputStream stream)
	{
		try
		{
			// Depends on writeContent having allocated buffer and set headerEnd; without it buffer
			// is still null.
			stream.write(buffer, 0, headerEnd);
			context.writeTo(stream);
			stream.write(buffer, headerEnd, position - headerEnd);
		}
		catch (IOException oiex)
		{
			throw new GeneratorException(errorPrefix + oiex);
		}
	}

	void writeContent(int mainoffset)
	{
		int mode = ObjectEntry.mode;
		PageOffsetHintTable table = linearizer.getWriter().getPageOffsets();
		// Offsets must be computed from the main offset before the table is serialized, because
		// writeTable reads their bounds.
		table.computeOffsets(mainoffset);
		PageOffsetTable pageOffsetTable = new PageOffsetTable(linearizer);
		table.writeTable(context, pageOffsetTable);
		// Context length after the page offset table is the /S value, which is where the shared
		// table starts within the stream body.
		pageTableLength = context.getLength();
		pageOffsetTable.writeHintTable(context);
		// Context length after the shared hint table becomes the /I value.
		sharedTableLength = context.getLength();
		// Root entry data follows the tables: its object number, its offset, the constant 1 and
		// its length.
		context.writeInt(this.linearizer.getWriter().getRootEntry().getObjectNumber());
		context.writeInt(this.linearizer.getWriter().getRootEntry().getOffset());
		context.writeInt(1);
		context.writeInt(this.linearizer.getWriter().getRootEntry().getLength());
		// fixed part of the header plus the digits of the variable values
		headerLength = 10;
		headerLength += 40;
		headerLength += decimalDigitCount(pageIndex);
		headerLength += decimalDigitCount(context.getLength());
		headerLength += decimalDigitCount(pageTableLength);
		headerLength += decimalDigitCount(sharedTableLength);
		// Buffer sized exactly to the estimate; it includes the footer written after headerEnd.
		buffer = new byte[headerLength];
		// writeRef emits "pageIndex 0 obj\n".
		writeRef(pageIndex);
		writeDictStart();
		writeName(lengthKey);
		writeSpace();
		writeIntValue(context.getLength());
		writeNameSlash((byte)'S');
		writeSpace();
		writeIntValue(pageTableLength);
		writeNameSlash((byte)'I');
		writeSpace();
		writeIntValue(sharedTableLength);
		writeDictEnd();
		writeBytes(streamKeyword);
		// headerEnd is taken right after "stream\n", so the context bytes are inserted here and
		// the newline, endstream and endobj form the footer.
		headerEnd = position;
		writeNewline();
		writeBytes(endStreamKeyword);
		writeHintRef();
		if (Resource.counter != 0)
		{
			ObjectEntry.mode = mode + 1;
		}
	}

	/**
	 * figures becomes the object number; the context keeps a reference to this writer.
	 */
	HintStreamWriter(Linearizer linearizer, int figures)
	{
		pageIndex = figures;
		this.linearizer = linearizer;
		context = new ObjectContext(this);
	}

	int getOffset()
	{
		return offset;
	}

	void setOffset(int offset)
	{
		this.offset = offset;
	}

	Linearizer getDocument()
	{
		return this.linearizer;
	}

	/**
	 * headerLength is the whole buffer size, footer included, so this is the full object length.
	 */
	int getLength()
	{
		return headerLength+context.getLength();
	}

	private static String errorPrefix = decodeChars(encodeChars(""));

	private static byte[] lengthKey = {'L', 'e', 'n', 'g', 't', 'h'};

	private static byte[] streamKeyword = {'s', 't', 'r', 'e', 'a', 'm', '\n'};

	private static byte[] endStreamKeyword = {'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

	/**
	 * Same in-place XOR scheme as in the other writers, with its own five constants.
	 */
	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
			case 0:
				c = (char)(c ^ 92);
				break;
			case 1:
				c = (char)(c ^ 57);
				break;
			case 2:
				c = (char)(c ^ 109);
				break;
			case 3:
				c = (char)(c ^ 67);
				break;
			default:
				c = (char)(c ^ 42);
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String text)
	{
		char[] chars = text.toCharArray();
		char[] array = chars;
		if (array.length == 1)
		{
			array[0] = (char)(array[0] ^ '*');
		}
		return array;
	}
}
