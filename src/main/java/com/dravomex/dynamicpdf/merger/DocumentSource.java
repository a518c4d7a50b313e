package com.dravomex.dynamicpdf.merger;

/**
 * Where the bytes of a source PDF come from.
 */
public abstract class DocumentSource
{
	private PdfDocument document;

	DocumentSource()
	{
		this.document = null;
	}

	DocumentSource(PdfDocument document)
	{
		this.document = document;
	}

	/**
	 * Opens a new reader on the bytes of the source.
	 */
	abstract ByteSource open();

	/**
	 * Creates a context for reading the source; close it when done.
	 */
	public MergeContext createContext()
	{
		return new MergeContext(open());
	}

	/**
	 * Gets the document the objects read through this source belong to.
	 */
	public PdfDocument getDocument()
	{
		return document;
	}

	/**
	 * Gets the cross-reference table of the document.
	 */
	public DocumentMerger getXref()
	{
		return document.getXrefTable();
	}

	/**
	 * Tells whether the stream data read through this source must be passed to
	 * {@link #registerData(byte[], int, int)} before use.
	 */
	public boolean isBuffered()
	{
		return false;
	}

	/**
	 * Prepares stream data read through this source for use.
	 */
	public void registerData(byte[] data, int offset, int length)
	{
	}
}
