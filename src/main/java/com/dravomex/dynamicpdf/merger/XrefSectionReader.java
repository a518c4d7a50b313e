package com.dravomex.dynamicpdf.merger;

/**
 * Reads a cross-reference section in table form ("xref" keyword, entries and trailer).
 */
class XrefSectionReader
{
	private DocumentMerger merger;
	private int highestObject = 0;
	private int lowestObject = 0;
	private int xrefStreamOffset = 0;

	XrefSectionReader(DocumentMerger merger)
	{
		this.merger = merger;
	}

	/**
	 * Reads the section; the input is positioned after the "x" of the keyword.
	 *
	 * @return the offset of the previous section (Prev), or -1.
	 */
	int parse(ByteSource input, DocumentSource2 source)
	{
		XrefTableReader table = new XrefTableReader(input);
		table.readSubsection(merger);
		lowestObject = table.getStartObjectNumber();
		TrailerParser trailer = new TrailerParser(input);
		int prev = trailer.readTrailer(merger, source);
		// the trailer parser keeps XRefStm as its "root" and Size as its "info" value
		xrefStreamOffset = trailer.getRootRef();
		highestObject = trailer.getInfoRef() - 1;
		return prev;
	}

	int getHighestObject()
	{
		return highestObject;
	}

	int getLowestObject()
	{
		return lowestObject;
	}

	int getXrefStreamOffset()
	{
		return xrefStreamOffset;
	}
}
