package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ResourceType;

/**
 * A font dictionary of a source document copied to the merged document.
 */
class TypedResource extends PlainResource
{
	TypedResource(PdfDictionary font)
	{
		super(font);
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.FONT;
	}
}
