/*
 * Wraps a form field read from a source document so the merge can turn it into an output FormField
 * and write references to it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class FormFieldReference extends MergeReference implements ResourceProvider{

	private PdfFormField pdfField;
	
	FormFieldReference(PdfFormField field) {
		super(field.getObject());
		
		this.pdfField = field;
		
	}
	
	/**
	 * Builds the field on every call but returns it only for the first instance, null otherwise; a
	 * non-terminal field, or one whose form is disabled, is disabled first.
	 */
	@Override
	public Resource createResource(Document doc, FormFieldList fieldList,
			boolean isFirstInstance, boolean isPrimary, int pageNum, boolean isTerminal) {
		FormField formField = pdfField.getFormField(fieldList, doc, pageNum);
		if(!isTerminal || !formField.getForm().isEnabled()) {
			formField.setEnabled(false);
		}
		if(isFirstInstance)
			return formField;
		return null;
	}


	@Override
	void writeReference(DocumentWriter writer) {
		// Looks the field up in the writing document's form field list, using page number 0.
		FormField obj = pdfField.getFormField(writer.getDocument().getForm().getFields(), writer.getDocument(), 0);
		writer.writeReference(obj);
	}
	
	@Override
	ResourceProvider asReference() {
		return this;
	}
	
	public PdfFormField getPdfField() 
	{return pdfField;}


	@Override
	public int getOriginalObjectNumber() {
		return pdfField.getObjectNumber();
	}
}
