package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The choice field that a {@link ComboBox} element writes, with its widget annotation when
 * it has no child fields.
 */
public class ComboBoxWidget extends FormField {
	static byte[] fieldTypeKey = new byte[]{'F', 'T'};
	static byte[] choiceFieldTypeValue = new byte[]{'C', 'h'};
	static byte[] optionsKey = new byte[]{'O', 'p', 't'};

	private ComboBox comboBox;
	private ComboBoxWidget listedField = null;

	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	ComboBoxWidget(String fieldName, ComboBox comboBox) {
		super(fieldName, comboBox.buildFlags());
		this.comboBox = comboBox;
		applyNames();
	}

	ComboBoxWidget(String fieldName, ComboBox comboBox, float width, float height, float aTop, float aLeft, float aRight, float aBottom, int aPageIndex) {
		this(fieldName, comboBox);
		this.rectTop = aTop;
		this.rectLeft = aLeft;
		this.rectRight = aRight;
		this.rectBottom = aBottom;
		this.pageIndex = aPageIndex;
	}

	private void applyNames() {
		if (comboBox.getToolTip() != null) {
			super.setAlternateName(comboBox.getToolTip());
		}
		if (comboBox.getMappingName() != null) {
			super.setMappingName(comboBox.getMappingName());
		}
	}

	/**
	 * Puts a parent field of the same name in the place of this widget in the list and moves
	 * the widget under it; returns the parent.
	 */
	ComboBoxWidget addToList(FormFieldList formFieldList) {
		if (listedField == null) {
			listedField = new ComboBoxWidget(this.getName(), comboBox);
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
		this.comboBox = comboBox;
		super.setFlag(comboBox.buildFlags());
		applyNames();
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		if (!(getParent() instanceof ComboBoxWidget)) {
			outStream.writeName(fieldTypeKey);
			outStream.writeName(choiceFieldTypeValue);
		}
		super.drawDictionary(outStream);
		if (!inheritsValue()) {
			drawOptions(outStream, comboBox.getItems());
			ChoiceItem[] selected = comboBox.getItems().getSelectedItems();
			if (selected.length > 0) {
				outStream.writeName((byte) 'V');
				outStream.writeText(getExportText(selected[0]));
				outStream.writeName(text_DV);
				outStream.writeText(getExportText(selected[0]));
			}
		}

		if (!hasChildFields()) {
			outStream.writeName(Resource.text_Type);
			outStream.writeName(text_Annot);
			outStream.writeName(Resource.text_SubType);
			outStream.writeName(text_Widget);

			if (comboBox.getPrintMode() != AnnotationFlags.NONE) {
				outStream.writeName((byte) 'F');
				outStream.writeNumber(comboBox.getPrintMode().getValue());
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

			if (comboBox.getBorderStyle() != null) {
				comboBox.getBorderStyle().draw(outStream);
			}
			drawMarkingCharacteristics(outStream, comboBox);

			if (comboBox.getFont() != null) {
				getForm().getAppearance().addFont(comboBox.getFont());
			}
			getForm().drawDefaults(outStream);
			getForm().drawFontAppearance(outStream, comboBox.getFont(), comboBox.getFontSize(), comboBox.getTextColor());

			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
		}
	}

	/**
	 * Writes the /Opt array: the text of each item, or a pair of its export value and text.
	 */
	static void drawOptions(DocumentWriter outStream, ChoiceItemList items) {
		outStream.writeName(optionsKey);
		outStream.writeArrayOpen();
		for (int i = 0; i < items.size(); i++) {
			ChoiceItem item = items.getChoiceItem(i);
			if (item.getExportValue() != null && !item.getExportValue().equals(item.getItemName())) {
				outStream.writeArrayOpen();
				outStream.writeText(item.getExportValue());
				outStream.writeText(item.getItemName());
				outStream.writeArrayClose();
			} else {
				outStream.writeText(item.getItemName());
			}
		}
		outStream.writeArrayClose();
	}

	static String getExportText(ChoiceItem item) {
		return item.getExportValue() != null ? item.getExportValue() : item.getItemName();
	}

	static void drawMarkingCharacteristics(DocumentWriter outStream, FormElement element) {
		outStream.writeName(text_MK);
		outStream.writeDictionaryOpen();
		int i = element.getRotate() % 360;
		if (i > 0) {
			outStream.writeName((byte) 'R');
			outStream.writeNumber(i);
		}
		if (element.getBorderColor() != null) {
			outStream.writeName(text_BC);
			element.getBorderColor().drawArray(outStream);
		}
		if (element.getBackgroundColor() != null) {
			outStream.writeName(text_BG);
			element.getBackgroundColor().drawArray(outStream);
		}
		outStream.writeDictionaryClose();
	}

	public RgbColor getBackgroundColor() {
		return comboBox.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return comboBox.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return comboBox.getBorderStyle();
	}

	public Font getFont() {
		return comboBox.getFont();
	}

	public float getFontSize() {
		return comboBox.getFontSize();
	}

	public int getRotate() {
		return comboBox.getRotate();
	}

	public DeviceColor getTextColor() {
		return comboBox.getTextColor();
	}
}
