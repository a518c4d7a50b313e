package com.dravomex.dynamicpdf.merger;

/**
 * The state of one read pass over a source document: the input the objects are
 * read from. A context is created by {@link DocumentSource#createContext()} and
 * closed when the pass is done.
 */
public class MergeContext
{
	public static int counter;

	private ByteSource input;

	public MergeContext(ByteSource input)
	{
		this.input = input;
	}

	/**
	 * Gets the input the objects of the source document are read from.
	 */
	public ByteSource getByteSource()
	{
		return input;
	}

	/**
	 * Gets the input the objects of the source document are read from.
	 */
	public ByteSource getInput()
	{
		return input;
	}

	/**
	 * Ends the read pass and releases the input.
	 */
	public void close()
	{
		input.close();
	}
}
