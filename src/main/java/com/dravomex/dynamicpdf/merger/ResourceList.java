/*
 * Turns a PDF array into one resource provider per item, and later into output resources. Indirect
 * references are resolved through the merger, and inline dictionaries become ResourceReference
 * objects. structCount counts ResourceReference providers and directCount counts every other
 * resolved provider. These counts drive hasResources and size the array that createResources
 * returns. writeResources and createResources both ask each non-null provider for a resource,
 * using the caller's direct and indirect choice.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class ResourceList
{
	private int directCount = 0;
	private int structCount = 0;
	private ResourceProvider resources[];

	ResourceList(DocumentMerger merger, PdfArray arr, MergeContext ctx, PdfPage page)
	{
		// Each slot matches an array index and each provider receives its index c. An item that is
		// neither a reference nor a dictionary leaves its slot null.
		resources = new ResourceProvider[arr.size()];
		int c = 0;
		if (PdfDocument.loopGuard || c < resources.length)
		{
			do
			{
				if (arr.getItem(c) instanceof IndirectRef)
				{
					resources[c] =
							merger.getIndirectObject((IndirectRef) arr.getItem(c))
							.resolveReference(this, c, ctx, page);
					// A resolved provider that is not a ResourceReference, including a null one,
					// is counted as direct.
					if (resources[c] instanceof ResourceReference)
					{
						++structCount;
					}
					else
					{
						++directCount;
					}
				}
				if (arr.getItem(c) instanceof PdfDictionary)
				{
					resources[c] = new ResourceReference(this, c,
							(PdfDictionary) arr.getItem(c), page);
					++structCount;
				}
				++c;
			}
			while (c < resources.length);
		}
	}

	void writeResources(DocumentWriter writer, FormFieldList fields, boolean direct, boolean indirect,
			int pageNumber, boolean taggedPdf)
	{
		int i = 0;
		if (PdfDocument.loopGuard || i < resources.length)
		{
			do
			{
				Resource resource = resources[i] == null ? null :
						resources[i].createResource(writer.getDocument(), fields, direct, indirect,
								pageNumber, taggedPdf);
				// Null resources are skipped and nothing is written in their place, so fewer
				// references than slots may be written.
				if (resource != null)
				{
					writer.writeReference(resource);
				}
				++i;
			}
			while (i < resources.length);
		}
	}

	public boolean containsField(PdfFormField field)
	{
		// When no direct providers were counted, this returns false without scanning. Otherwise
		// fields are matched by identity.
		if (directCount == 0) return false;
		int i = 0;
		if (PdfDocument.loopGuard || i < resources.length)
		{
			do
			{
				if (resources[i] instanceof FormFieldReference)
				{
					if (field == ((FormFieldReference) resources[i]).getPdfField())
						return true;
				}
				++i;
			}
			while (i < resources.length);
		}
		return false;
	}

	boolean hasResources(boolean direct, boolean indirect)
	{
		// & binds tighter than |, so this reads (direct and any direct providers) or (indirect and
		// any struct providers).
		return direct & directCount > 0 | indirect & structCount > 0;
	}

	Resource[] createResources(ResourceBuildContext ctx, boolean direct, boolean indirect,
			FlagHolder map)
	{
		int resourceCount = 0;
		if (direct)
		{
			resourceCount += directCount;
		}
		if (indirect)
		{
			resourceCount += structCount;
		}
		// Slots from p onward stay null when a provider returns null for a counted slot.
		Resource[] result = new Resource[resourceCount];
		int p = 0;
		int i = 0;
		if (PdfDocument.loopGuard || i < resources.length)
		{
			do
			{
				Resource resource = resources[i] == null ? null :
						resources[i].createResource(ctx.getDocument(), ctx.getFormFields(), direct,
								indirect, ctx.getDocument().getPages().size() + 1, ctx.isTagged());
				if (map != null && resources[i] != null && resources[i].getOriginalObjectNumber() > 0)
				{
					map.put(resources[i].getOriginalObjectNumber(), resource);
				}
				if (resource != null)
				{
					result[p++] = resource;
				}
				++i;
			}
			while (i < resources.length);
		}
		return result;
	}
	
}
