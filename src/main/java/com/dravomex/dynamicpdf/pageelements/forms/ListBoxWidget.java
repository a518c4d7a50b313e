package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The choice field that a {@link ListBox} element writes, with its widget annotation when
 * it has no child fields.
 */
public class ListBoxWidget extends ChoiceWidget {
	private ListBoxWidget listedField = null;

	ListBoxWidget(String fieldName, ListBox listBox) {
		super(fieldName, listBox.getFieldFlags(), listBox);
	}

	ListBoxWidget(String fieldName, ListBox listBox, float width, float height, float aTop, float aLeft, float aRight, float aBottom, int aPageIndex) {
		super(fieldName, listBox.getFieldFlags(), listBox, aTop, aLeft, aRight, aBottom, aPageIndex);
	}

	/**
	 * Puts a parent field of the same name in the place of this widget in the list and moves
	 * the widget under it; returns the parent.
	 */
	FormField addToList(FormFieldList formFieldList) {
		if (listedField == null) {
			listedField = new ListBoxWidget(this.getName(), (ListBox) getChoiceField());
			formFieldList.add(listedField);
			reset();
			listedField.getChildFields().add(this);
		}
		return listedField;
	}

	/**
	 * Takes the items, value and flags of a list box drawn under the name of this field.
	 */
	void setListBox(ListBox listBox) {
		applySettings(listBox, listBox.getFieldFlags());
	}

	/**
	 * Writes the value: the selected item, or an array of them when several are selected.
	 */
	@Override
	void drawValue(DocumentWriter outStream, ChoiceItem[] selected) {
		if (selected.length == 1) {
			outStream.writeText(getExportText(selected[0]));
		} else {
			outStream.writeArrayOpen();
			for (int i = 0; i < selected.length; i++) {
				outStream.writeText(getExportText(selected[i]));
			}
			outStream.writeArrayClose();
		}
	}
}
