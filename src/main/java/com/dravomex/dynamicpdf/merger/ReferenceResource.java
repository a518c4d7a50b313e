package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An annotation of a source page written to the merged document.
 */
class ReferenceResource extends Resource
{
	private ResourceReference owner;
	private int pageNumber;
	private int structIndex = -1;
	private boolean flagged = false;
	private StructureElement structureElement = null;

	/**
	 * @param owner the annotation of the source page.
	 * @param pageNumber the number of the page of the merged document the annotation is on.
	 */
	ReferenceResource(ResourceReference owner, int pageNumber)
	{
		this.owner = owner;
		this.pageNumber = pageNumber;
	}

	ResourceReference getOwner()
	{
		return owner;
	}

	/**
	 * Gets the index of the owner's entry that is written for a structure element, or -1.
	 */
	int getStructIndex()
	{
		return structIndex;
	}

	/**
	 * Sets whether the annotation is a structure element content item of a tagged document.
	 */
	void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	void setStructureElement(StructureElement structureElement)
	{
		this.structureElement = structureElement;
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.ANNOTATION;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		owner.writeContents(writer, writer.getPageObject(pageNumber));
		writer.writeEndObject();
	}
}
