package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A name object (<code>/Name</code>) read from a source PDF.
 */
public class NameObject extends PdfObject
{
	private int id;
	private int nameEnd;
	private String name = null;

	NameObject(byte[] data, int offset)
	{
		super(data);
		int pos = offset + 1;
		while (pos < data.length && !isWhiteSpace(data[pos]) && !isDelimiter(data[pos]))
		{
			++pos;
		}
		nameEnd = pos;
		id = computeId(data, offset + 1, pos);
		setOffsets(offset, skipWhiteSpace(pos));
	}

	/**
	 * Computes the identifier of a name: the name is split in groups of five
	 * characters, each group is read as a base-64 number of the low six bits of (character - 64),
	 * and the groups are combined with XOR.
	 */
	public static int computeId(String name)
	{
		int id = 0;
		int group = 0;
		for (int i = 0; i < name.length(); i++)
		{
			group = (group << 6) + ((name.charAt(i) - 64) & 63);
			if (i % 5 == 4)
			{
				id ^= group;
				group = 0;
			}
		}
		return id ^ group;
	}

	static int computeId(byte[] data, int start, int end)
	{
		int id = 0;
		int group = 0;
		for (int i = start; i < end; i++)
		{
			group = (group << 6) + (((data[i] & 0xff) - 64) & 63);
			if ((i - start) % 5 == 4)
			{
				id ^= group;
				group = 0;
			}
		}
		return id ^ group;
	}

	/**
	 * Gets the name without the leading slash, with <code>#xx</code> escapes decoded.
	 */
	static String decodeName(byte[] data, int start, int end)
	{
		StringBuilder text = new StringBuilder(end - start);
		for (int i = start; i < end; i++)
		{
			int c = data[i] & 0xff;
			if (c == '#' && i + 2 < end)
			{
				c = Integer.parseInt(new String(data, i + 1, 2, java.nio.charset.StandardCharsets.ISO_8859_1), 16);
				i += 2;
			}
			text.append((char) c);
		}
		return text.toString();
	}

	public int getId()
	{
		return id;
	}

	public int getHash()
	{
		return id;
	}

	public int getHashCode()
	{
		return id;
	}

	public int getNameHash()
	{
		return id;
	}

	public String getName()
	{
		if (name == null)
		{
			name = decodeName(getData(), getStart() + 1, nameEnd);
		}
		return name;
	}

	public String getValue()
	{
		return getName();
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeName(getData(), getStart() + 1, nameEnd - getStart() - 1);
	}
}
