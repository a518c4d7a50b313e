package com.dravomex.dynamicpdf.merger;

/**
 * The source for an object of an encrypted document: it knows the object
 * number and generation the object key is made from.
 */
public class OffsetSource extends DocumentSource2
{
	private int objectNumber;
	private int generation;
	private byte[] key = null;

	public OffsetSource(PdfDocument document, int objectNumber, int generation)
	{
		super(document);
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	@Override
	byte[] getObjectKey()
	{
		if (key == null && getDocument().getHandler() != null)
		{
			key = getDocument().getHandler().sliceBytes(objectNumber, generation);
		}
		return key;
	}
}
