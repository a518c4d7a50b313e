package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object of a source document copied as it is to the merged document.
 */
public class PlainResource extends Resource
{
	private PdfObject object;

	public PlainResource(PdfObject object)
	{
		this.object = object;
	}

	PdfObject getObject()
	{
		return object;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		if (object == null)
		{
			writer.writeNull();
		}
		else
		{
			object.draw(writer);
		}
		writer.writeEndObject();
	}
}
