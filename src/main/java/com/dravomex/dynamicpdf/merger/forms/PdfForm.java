package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IndirectRef;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.PlainResource;

import java.util.ArrayList;

/**
 * The interactive form of a source document.
 *
 * @see com.dravomex.dynamicpdf.merger.PdfDocument#getForm()
 */
public class PdfForm
{
	private ArrayList fields = new ArrayList();
	private PdfStringObject defaultAppearance = null;
	private PdfObject defaultResources = null;
	private Resource defaultResourcesResource = null;

	/**
	 * Reads the form dictionary and the fields of the form.
	 */
	public PdfForm(MergeContext context, PdfDictionary form)
	{
		for (DictionaryEntry entry = form.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			switch (entry.getKey().getId())
			{
				// Fields
				case 111565591:
				{
					PdfObject value = entry.getValue().resolve(context);
					if (value instanceof PdfArray)
					{
						PdfArray array = (PdfArray) value;
						for (int i = 0; i < array.size(); i++)
						{
							if (array.get(i) instanceof IndirectRef)
							{
								IndirectRef ref = (IndirectRef) array.get(i);
								fields.add(ref.getTarget().createFormField(ref, this, null, context));
							}
						}
					}
					break;
				}
				// DA
				case 257:
				{
					PdfObject value = entry.getValue().resolve(context);
					if (value instanceof PdfStringObject)
					{
						defaultAppearance = (PdfStringObject) value;
					}
					break;
				}
				// DR
				case 274:
				{
					defaultResources = entry.getValue().resolve(context);
					break;
				}
			}
		}
	}

	/**
	 * Gets the number of top level fields.
	 */
	public int getFieldCount()
	{
		return fields.size();
	}

	/**
	 * Gets a top level field.
	 */
	public PdfFormField getField(int index)
	{
		return (PdfFormField) fields.get(index);
	}

	/**
	 * Gets the default appearance string of the form, or null.
	 */
	public PdfStringObject getDefaultAppearanceObject()
	{
		return defaultAppearance;
	}

	/**
	 * Gets the default resources of the form, copied to the merged document, or null.
	 */
	public Resource getDefaultResources()
	{
		if (defaultResourcesResource == null && defaultResources != null)
		{
			defaultResourcesResource = new PlainResource(defaultResources);
		}
		return defaultResourcesResource;
	}
}
