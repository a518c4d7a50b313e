package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IndirectRef;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * A field of the interactive form of a source document.
 */
public class PdfFormField
{
	private PdfForm form;
	private PdfFormField parent;
	private int objectNumber;
	private PdfDictionary dictionary;
	private String name = "";
	private boolean terminal = true;
	private FormField formField = null;

	private PdfFormField(MergeContext context, PdfForm form, int objectNumber, PdfFormField parent,
			PdfDictionary dictionary)
	{
		this.form = form;
		this.objectNumber = objectNumber;
		this.parent = parent;
		this.dictionary = dictionary;
		for (DictionaryEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch (entry.getKey().getId())
			{
				// T
				case 20:
				{
					PdfObject value = entry.getValue().resolve(context);
					if (value instanceof PdfStringObject)
					{
						name = ((PdfStringObject) value).getText();
					}
					entry.setIncluded(false);
					break;
				}
				// Parent
				case 277293402:
				{
					entry.setIncluded(false);
					break;
				}
				// Kids
				case 3053875:
				{
					if (readKids(context, (PdfArray) entry.getValue().resolve(context)))
					{
						entry.setIncluded(false);
					}
					break;
				}
			}
		}
	}

	/**
	 * Reads the kids that are fields; returns whether the kids are fields (and not
	 * only the widget annotations of this field).
	 */
	private boolean readKids(MergeContext context, PdfArray kids)
	{
		for (int i = 0; i < kids.size(); i++)
		{
			if (kids.get(i) instanceof IndirectRef && isField((PdfDictionary) kids.get(i).resolve(context)))
			{
				terminal = false;
			}
		}
		if (!terminal)
		{
			for (int i = 0; i < kids.size(); i++)
			{
				if (kids.get(i) instanceof IndirectRef)
				{
					IndirectRef ref = (IndirectRef) kids.get(i);
					ref.getTarget().createFormField(ref, form, this, context);
				}
			}
		}
		return !terminal;
	}

	private static boolean isField(PdfDictionary dictionary)
	{
		for (DictionaryEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			if (entry.getKey().getId() == 20)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a field of a source document.
	 *
	 * @param context the context used to resolve objects.
	 * @param form the form of the source document.
	 * @param objectNumber the object number of the field in the source document.
	 * @param parent the parent field, or null.
	 * @param dictionary the field dictionary.
	 */
	public static PdfFormField create(MergeContext context, PdfForm form, int objectNumber, PdfFormField parent,
			PdfDictionary dictionary)
	{
		return new PdfFormField(context, form, objectNumber, parent, dictionary);
	}

	/**
	 * Gets the field as a field of a merged document, adding it to the given fields
	 * (or to the fields of its parent) when it is first asked for.
	 *
	 * @param fields the fields of the merged document.
	 * @param document the merged document.
	 * @param pageNumber the number of the page the field is placed on.
	 */
	public FormField getFormField(FormFieldList fields, Document document, int pageNumber)
	{
		if (formField == null)
		{
			formField = new ImportedFormField(this);
			if (parent != null)
			{
				parent.getFormField(fields, document, pageNumber).getChildFields().add(formField);
			}
			else
			{
				fields.add(formField);
			}
		}
		return formField;
	}

	/**
	 * Gets the field dictionary.
	 */
	public PdfDictionary getObject()
	{
		return dictionary;
	}

	/**
	 * Gets the object number of the field in the source document.
	 */
	public int getObjectNumber()
	{
		return objectNumber;
	}

	/**
	 * Gets the partial name of the field.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns whether the field has no child fields.
	 */
	public boolean isTerminal()
	{
		return terminal;
	}

	/**
	 * A field of a source document written to a merged document: the entries of
	 * the form field, followed by the entries of the source dictionary.
	 */
	private static class ImportedFormField extends FormField
	{
		private PdfFormField source;

		ImportedFormField(PdfFormField source)
		{
			super(source.getName());
			this.source = source;
		}

		@Override
		protected void drawDictionary(DocumentWriter writer)
		{
			super.drawDictionary(writer);
			source.getObject().drawEntries(writer);
		}

		@Override
		public PdfFormField getMergerField()
		{
			return source;
		}
	}
}
