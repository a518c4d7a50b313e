package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The choice field that a {@link ListBox} element writes, with its widget annotation when
 * it has no child fields.
 */
public class ListBoxWidget extends FormField {
	private ListBox listBox;
	private ListBoxWidget listedField = null;

	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	ListBoxWidget(String fieldName, ListBox listBox) {
		super(fieldName, listBox.getFieldFlags());
		this.listBox = listBox;
		applyNames();
	}

	ListBoxWidget(String fieldName, ListBox listBox, float width, float height, float aTop, float aLeft, float aRight, float aBottom, int aPageIndex) {
		this(fieldName, listBox);
		this.rectTop = aTop;
		this.rectLeft = aLeft;
		this.rectRight = aRight;
		this.rectBottom = aBottom;
		this.pageIndex = aPageIndex;
	}

	private void applyNames() {
		if (listBox.getToolTip() != null) {
			super.setAlternateName(listBox.getToolTip());
		}
		if (listBox.getMappingName() != null) {
			super.setMappingName(listBox.getMappingName());
		}
	}

	/**
	 * Puts a parent field of the same name in the place of this widget in the list and moves
	 * the widget under it; returns the parent.
	 */
	FormField addToList(FormFieldList formFieldList) {
		if (listedField == null) {
			listedField = new ListBoxWidget(this.getName(), listBox);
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
		this.listBox = listBox;
		super.setFlag(listBox.getFieldFlags());
		applyNames();
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		if (!(getParent() instanceof ListBoxWidget)) {
			outStream.writeName(ComboBoxWidget.fieldTypeKey);
			outStream.writeName(ComboBoxWidget.choiceFieldTypeValue);
		}
		super.drawDictionary(outStream);
		if (!inheritsValue()) {
			ComboBoxWidget.drawOptions(outStream, listBox.getItems());
			ChoiceItem[] selected = listBox.getItems().getSelectedItems();
			if (selected.length > 0) {
				outStream.writeName((byte) 'V');
				drawValue(outStream, selected);
				outStream.writeName(text_DV);
				drawValue(outStream, selected);
			}
		}

		if (!hasChildFields()) {
			outStream.writeName(Resource.text_Type);
			outStream.writeName(text_Annot);
			outStream.writeName(Resource.text_SubType);
			outStream.writeName(text_Widget);

			if (listBox.getPrintMode() != AnnotationFlags.NONE) {
				outStream.writeName((byte) 'F');
				outStream.writeNumber(listBox.getPrintMode().getValue());
			}

			outStream.writeName((byte) 'P');
			outStream.writeReferenceShallow(outStream.getPageObject(pageIndex));
			outStream.writeName(text_Rect);
			outStream.writeArrayOpen();
			outStream.writeNumber(rectLeft);
			outStream.writeNumber(rectBottom);
			outStream.writeNumber(rectRight);
			outStream.writeNumber(rectTop);
			outStream.writeArrayClose();

			if (listBox.getBorderStyle() != null) {
				listBox.getBorderStyle().draw(outStream);
			}
			ComboBoxWidget.drawMarkingCharacteristics(outStream, listBox);

			if (listBox.getFont() != null) {
				getForm().getAppearance().addFont(listBox.getFont());
			}
			getForm().drawDefaults(outStream);
			getForm().drawFontAppearance(outStream, listBox.getFont(), listBox.getFontSize(), listBox.getTextColor());

			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
		}
	}

	/**
	 * Writes the value: the selected item, or an array of them when several are selected.
	 */
	private void drawValue(DocumentWriter outStream, ChoiceItem[] selected) {
		if (selected.length == 1) {
			outStream.writeText(ComboBoxWidget.getExportText(selected[0]));
		} else {
			outStream.writeArrayOpen();
			for (int i = 0; i < selected.length; i++) {
				outStream.writeText(ComboBoxWidget.getExportText(selected[i]));
			}
			outStream.writeArrayClose();
		}
	}

	public RgbColor getBackgroundColor() {
		return listBox.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return listBox.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return listBox.getBorderStyle();
	}

	public Font getFont() {
		return listBox.getFont();
	}

	public float getFontSize() {
		return listBox.getFontSize();
	}

	public int getRotate() {
		return listBox.getRotate();
	}

	public DeviceColor getTextColor() {
		return listBox.getTextColor();
	}
}
