package com.dravomex.dynamicpdf.merger;

/**
 * An object stored in an object stream of the source file.
 */
class IndirectObject extends PageReference
{
	private int streamNumber;
	private int streamIndex;

	/**
	 * @param index the object number
	 * @param doc the document
	 * @param streamNumber the object number of the object stream holding the object
	 * @param streamIndex the index of the object within the object stream
	 */
	IndirectObject(int index, PdfDocument doc, int streamNumber, int streamIndex)
	{
		super(index, doc);
		this.streamNumber = streamNumber;
		this.streamIndex = streamIndex;
	}

	@Override
	PdfObject resolveObject(MergeContext context)
	{
		PageReference stream = getDocument().getXrefTable().getIndirectObject(streamNumber);
		if (stream == null)
		{
			return null;
		}
		return stream.getPageContent(context).getObject(new DocumentSource2(getDocument()), streamIndex);
	}
}
