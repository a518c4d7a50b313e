package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The choice field that a {@link ComboBox} element writes, with its widget annotation when
 * it has no child fields.
 */
public class ComboBoxWidget extends ChoiceWidget {
	private ComboBoxWidget listedField = null;

	ComboBoxWidget(String fieldName, ComboBox comboBox) {
		super(fieldName, comboBox.buildFlags(), comboBox);
	}

	ComboBoxWidget(String fieldName, ComboBox comboBox, float width, float height, float aTop, float aLeft, float aRight, float aBottom, int aPageIndex) {
		super(fieldName, comboBox.buildFlags(), comboBox, aTop, aLeft, aRight, aBottom, aPageIndex);
	}

	/**
	 * Puts a parent field of the same name in the place of this widget in the list and moves
	 * the widget under it; returns the parent.
	 */
	ComboBoxWidget addToList(FormFieldList formFieldList) {
		if (listedField == null) {
			listedField = new ComboBoxWidget(this.getName(), (ComboBox) getChoiceField());
			formFieldList.add(listedField);
			reset();
			listedField.getChildFields().add(this);
		}
		return listedField;
	}

	/**
	 * Takes the items, value and flags of a combo box drawn under the name of this field.
	 */
	void applySettings(ComboBox comboBox) {
		applySettings(comboBox, comboBox.buildFlags());
	}

	@Override
	void drawValue(DocumentWriter outStream, ChoiceItem[] selected) {
		outStream.writeText(getExportText(selected[0]));
	}
}
