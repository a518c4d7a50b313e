/*
 * Lazily resolves one object of a source document and caches its wrapper in cached, a
 * MergeReference whose subclass depends on which method set it. getResource, getObjectRef,
 * drawReference and getPageDict cache a ResourceReference2; resolveReference caches a
 * ContentReferenceWrapper; createFormField caches a FormFieldReference for terminal fields;
 * createPage caches a PdfPageReference; getPageContent caches an UnsupportedReference. Subclasses
 * supply resolveObject, which reads the object with a given context.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * An object of a source document that is resolved and wrapped on demand.
 */
public abstract class PageReference {

	private PdfDocument document;
	
	private int pageIndex;

	private MergeReference cached;
	
	PageReference(int index, PdfDocument source) {
		cached = null;
		pageIndex = index;
		document = source;
		
	}
	
	abstract PdfObject resolveObject(MergeContext context);
	
	/**
	 * Gets the {@link Resource} for the current indexed object.
	 * @return The {@link Resource}.
	 */
	public Resource getResource() {
		// Without a caller context, a fresh one is created from the source and closed right after
		// resolving.
		if (cached == null)
		{
			MergeContext context = document.getSource().createContext();
			cached = new ResourceReference2(resolveObject(context));
			context.close();
		}
		return cached.getResource();
	}
	
	PdfObject getObjectRef(MergeContext context) {
		if(cached == null)
			cached = new ResourceReference2(resolveObject(context));
		return cached.getObject();
	}
	

	/**
	 * A cached form field is returned as is. Otherwise a missing cache, or one whose asReference
	 * returns null, is replaced by a ContentReferenceWrapper built from a fresh resolve, which
	 * must yield a dictionary.
	 */
	public ResourceProvider resolveReference(ResourceList resList, int pageNum, MergeContext context, PdfPage caller) {
		if (cached instanceof FormFieldReference)
		{
			return cached.asReference();
		}
		if ((cached == null || cached.asReference() == null))
		{
			PdfObject baseRes = resolveObject(context);
			ResourceReference baseReference = new ResourceReference(resList, pageNum, (PdfDictionary)baseRes, caller);
			cached = new ContentReferenceWrapper(baseReference);
		}
		return cached.asReference();
	}
	
	public void drawReference(DocumentWriter writer) {
		if(cached == null)
		{
			MergeContext context = document.getSource().createContext();
			cached = new ResourceReference2(resolveObject(context));
			context.close();
		}
		cached.writeReference(writer);
	}
	
	/**
	 * Resolves the object again on every call instead of using the cache; only a terminal field
	 * replaces the cache, after which resolveReference returns its FormFieldReference.
	 */
	public PdfFormField createFormField(IndirectRef field, PdfForm form, PdfFormField parent, MergeContext context) {
		PdfObject baseFieldRef = resolveObject(context);
		PdfFormField created = PdfFormField.create(context, form, field.getObjectNumber(), parent, (PdfDictionary)baseFieldRef);
		if(created.isTerminal()) {
			cached = new FormFieldReference(created);
		}
		return created;
	}
	
	public int getPageIndex() {
		 return pageIndex; 
	 }
	
	public void setPageIndex(int value) 
	{ pageIndex = value; }
	
	public MergeReference getReference() 
	{ return cached; }
	
	PdfDocument getDocument() {
		return document;
	}

	/**
	 * Gets the object once it was resolved, or null.
	 */
	public PdfObject getObject() {
		return cached == null ? null : cached.getObject();
	}

	/**
	 * Requires an earlier call that set cached; otherwise it throws a NullPointerException.
	 */
	public PdfPage getPage() {
		return cached.getPage();
	}

	/**
	 * Requires cached to hold a dictionary object; the new PdfPageReference then replaces it.
	 */
	public PdfPage createPage(int index, PageInheritance inherit) {
		PdfPage resolved = new PdfPage((PdfDictionary)cached.getObject(), index, inherit);
		cached = new PdfPageReference(resolved);
		return resolved;
	}

	PdfStream getPageDict(MergeContext ancestor) {
		if(cached == null)
			cached = new ResourceReference2(resolveObject(ancestor));
		return (PdfStream)cached.getObject();
	}
	
	/**
	 * Creates the UnsupportedReference only when nothing is cached; an existing cache is asked for
	 * its page ref instead.
	 */
	ObjectStream getPageContent(MergeContext ancestor) {
		if(cached == null) {
			ObjectStream ref = new ObjectStream((PdfStream)resolveObject(ancestor));
			cached = new UnsupportedReference(ref);
		}
		return cached.getPageRef();
	}
}
