/*
 * Wraps a ResourceReference: its contents go to MergeReference, and both asReference and
 * writeReference pass straight to it, so the annotation is written as that reference.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An annotation of a source page (see {@link ResourceReference}).
 */
class ContentReferenceWrapper extends MergeReference
{
	private ResourceReference reference;

	ContentReferenceWrapper(ResourceReference reference)
	{
		super(reference.getContents());
		this.reference = reference;
	}

	@Override
	ResourceProvider asReference()
	{
		return reference;
	}

	@Override
	void writeReference(DocumentWriter writer)
	{
		reference.writeReference(writer);
	}
}
