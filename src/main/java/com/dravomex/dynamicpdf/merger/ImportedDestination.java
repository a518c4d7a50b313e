/*
 * Holds a destination object read from a source document and writes it as a Dest entry when the
 * outline action is drawn.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The destination of an outline of a source document.
 */
public class ImportedDestination extends Action
{
	private static byte[] destKey = {'D', 'e', 's', 't'};
	private PdfObject destination;

	public ImportedDestination(PdfObject destination)
	{
		this.destination = destination;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeName(destKey);
		this.destination.draw(writer);
	}
}
