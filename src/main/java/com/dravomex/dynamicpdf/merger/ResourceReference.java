/*
 * Wraps an inline dictionary from a ResourceList. The constructor scans the keys by hash. Hash
 * 277293402 sets flagged, hash 16 records a parent flag, and hash 663829106 records a structure
 * parent index; the latter two also clear their entries' flags. createResource, when indirect
 * output is requested, builds the ReferenceResource that writeContents and writeResourceRef both
 * use, so it must run first. writeContents links the matching structure element and writes the
 * dictionary, adding a parent reference when hasParentFlag is set.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ResourceReference implements ResourceProvider
{
	private boolean hasParentFlag = false;
	private boolean hasStructure = false;
	private int structParent = -1;
	private PdfPage page = null;
	ReferenceResource resource = null;
	private boolean flagged = false;
	private PdfDictionary contents;
	private ResourceList owner;
	private int index;
	
	
	public ResourceReference(ResourceList owner, int index, PdfDictionary contents, PdfPage page)
	{
		this.contents = contents;
		this.owner = owner;
		this.index = index;
		this.page = page;
		DictionaryEntry entry = contents.getFirstEntry();
		if (PdfDocument.loopGuard || entry != null)
		{
			do
			{
				switch (entry.getKey().getHash())
				{
				case 277293402:
					flagged = true;
					break;
				case 16:
					hasParentFlag = true;
					entry.setFlagged(false);
					if (!PdfDocument.loopGuard)
					{
						break;
					}
				case 663829106:
					hasStructure = true;
					structParent = ((IntObject) entry.getValue()).getValue();
					entry.setFlagged(false);
					if (PdfDocument.loopGuard)
					{
						flagged = true;
					}
					break;
				}
				entry = entry.getNext();
			}
			while (entry != null);
		}
	}
	
	public PdfDictionary getContents()
	{
		return contents;
	}
	
	public void writeReference(DocumentWriter writer)
	{
		// The object number is looked up by this provider's index shifted by the writer's index
		// offset.
		writer.writeReferenceShallow(writer.getObjectNumber(index - writer.getIndexOffset()));
	}
	
	void writeContents(DocumentWriter writer, int parentObjectNumber)
	{
		StructureTreeRoot root = writer.getDocument().getStructureTreeRoot();
		// An element is looked up only for dictionaries that carry a structure parent index and
		// documents that have a structure tree root.
		StructureElement element = hasStructure && root != null ?
				root.findElement(page, structParent) : null;
		if (element != null)
		{
			resource.setStructureElement(element);
			element.applyResource(resource, page.getNumber());
			root.addElement(element);
		}
		writer.writeDictionaryOpen();
		// The writer knows the owning list and index only while the entries are drawn, and it is
		// cleared before the parent key is written.
		writer.setResourceList(owner);
		writer.setResourceIndex(index);
		contents.drawEntries(writer);
		writer.setResourceList((ResourceList) null);
		if (hasParentFlag)
		{
			writer.writeName((byte) 80);
			writer.writeReferenceShallow(parentObjectNumber);
		}
		// A nested owner's contents are written inside this dictionary when a struct index has
		// been assigned.
		if (resource.getStructIndex() != -1 && resource.getOwner() != null)
		{
			resource.getOwner().writeContents(writer, resource.getStructIndex());
		}
		writer.writeDictionaryClose();
	}

	public void writeResourceRef(DocumentWriter writer)
	{
		Long uid = new Long(resource.getUid());
		// When the resource's uid has no object number in the writer's map, a null object is
		// written instead.
		if (writer.getResources().getObjectNumberMap().containsKey(uid))
		{
			writer.writeReferenceShallow(((Integer) writer.getResources().getObjectNumberMap().get(uid)).intValue());
		}
		else
		{
			writer.writeNull();
		}
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	@Override
	public int getOriginalObjectNumber()
	{
		// Returns -1 so that ResourceList.createResources never records these providers in its
		// object-number map.
		return -1;
	}

	@Override
	public Resource createResource(Document doc, FormFieldList fields, boolean direct,
			boolean indirect, int startPage, boolean taggedPdf)
	{
		// Returns null for direct-only requests, and each indirect call replaces the stored
		// resource.
		if (indirect)
		{
			resource = new ReferenceResource(this, startPage);
			if (hasStructure && taggedPdf)
			{
				resource.setFlagged(true);
			}
			return resource;
		}
		return null;
	}


}
