/*
 * Wraps a resolved source object and builds its Resource lazily, on the first getResource or
 * writeReference call, then reuses it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a Resource element shared with the output document.
 */
class ResourceReference2 extends MergeReference {

	/**
	 * The resource created for the reference.
	 */
	private Resource resource;
	
	ResourceReference2(PdfObject obj) {
		super(obj);
		
		resource = null;
	}
	
	@Override
	Resource getResource() {
		if(resource == null) {
			resource = buildResource();
		}
		return resource;
	}

	@Override
	void writeReference(DocumentWriter writer) {
		if(resource == null)
			resource = buildResource();
		
		writer.writeReference(resource);
	}
	
	/**
	 * Scans the dictionary for key hash 5479461 and stops at the first match: a name value with
	 * hash 1768372 yields a TypedResource, any other name a PlainResource. The value is cast to
	 * NameObject. Non-dictionaries and dictionaries without the key also get a PlainResource.
	 */
	private PlainResource buildResource() {
		if(super.getObject() instanceof PdfDictionary) {
			PdfDictionary rec = (PdfDictionary)super.getObject();
			for(DictionaryEntry item = rec.getFirstEntry(); item != null; item = item.getNext()) {
				if(item.getKey().getNameHash() == 5479461) {
					if(((NameObject)item.getValue()).getNameHash() == 1768372) {
						return new TypedResource(rec);
					}
					return new PlainResource(super.getObject());
				}
			}
		}
		return new PlainResource(super.getObject());
	}
}
