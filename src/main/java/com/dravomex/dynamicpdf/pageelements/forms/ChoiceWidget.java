package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The choice field that a {@link ComboBox} or {@link ListBox} element writes, with its widget
 * annotation when it has no child fields. It also holds the writers of the widget annotation
 * entries that the other widgets of this package share.
 */
abstract class ChoiceWidget extends FormField {
	static byte[] fieldTypeKey = new byte[]{'F', 'T'};
	private static byte[] choiceFieldTypeValue = new byte[]{'C', 'h'};
	private static byte[] optionsKey = new byte[]{'O', 'p', 't'};

	private ChoiceField choiceField;

	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	ChoiceWidget(String fieldName, FormFieldFlags flags, ChoiceField choiceField) {
		super(fieldName, flags);
		this.choiceField = choiceField;
		applyNames();
	}

	ChoiceWidget(String fieldName, FormFieldFlags flags, ChoiceField choiceField, float aTop, float aLeft, float aRight, float aBottom, int aPageIndex) {
		this(fieldName, flags, choiceField);
		this.rectTop = aTop;
		this.rectLeft = aLeft;
		this.rectRight = aRight;
		this.rectBottom = aBottom;
		this.pageIndex = aPageIndex;
	}

	private void applyNames() {
		if (choiceField.getToolTip() != null) {
			super.setAlternateName(choiceField.getToolTip());
		}
		if (choiceField.getMappingName() != null) {
			super.setMappingName(choiceField.getMappingName());
		}
	}

	ChoiceField getChoiceField() {
		return choiceField;
	}

	/**
	 * Takes the items, value and flags of an element drawn under the name of this field.
	 */
	void applySettings(ChoiceField choiceField, FormFieldFlags flags) {
		this.choiceField = choiceField;
		super.setFlag(flags);
		applyNames();
	}

	/**
	 * Writes the value of the field from its selected items.
	 */
	abstract void drawValue(DocumentWriter outStream, ChoiceItem[] selected);

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		// a field under a parent of its own kind inherits the field type from it
		if (!getClass().isInstance(getParent())) {
			outStream.writeName(fieldTypeKey);
			outStream.writeName(choiceFieldTypeValue);
		}
		super.drawDictionary(outStream);
		if (!inheritsValue()) {
			drawOptions(outStream, choiceField.getItems());
			ChoiceItem[] selected = choiceField.getItems().getSelectedItems();
			if (selected.length > 0) {
				outStream.writeName((byte) 'V');
				drawValue(outStream, selected);
				outStream.writeName(text_DV);
				drawValue(outStream, selected);
			}
		}

		if (!hasChildFields()) {
			drawAnnotation(outStream, choiceField, outStream.getPageObject(pageIndex), rectLeft, rectBottom, rectRight, rectTop);
			drawBorderAndCharacteristics(outStream, choiceField, null);
			drawDefaultAppearance(outStream, this);

			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
		}
	}

	/**
	 * Writes the /Opt array: the text of each item, or a pair of its export value and text.
	 */
	private static void drawOptions(DocumentWriter outStream, ChoiceItemList items) {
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

	/**
	 * Writes the entries that make a field its own widget annotation: the type, the annotation
	 * flags of the element, the page and the rectangle.
	 */
	static void drawAnnotation(DocumentWriter outStream, FormElement element, int pageObject, float left, float bottom, float right, float top) {
		outStream.writeName(Resource.text_Type);
		outStream.writeName(text_Annot);
		outStream.writeName(Resource.text_SubType);
		outStream.writeName(text_Widget);

		if (element.getPrintMode() != AnnotationFlags.NONE) {
			outStream.writeName((byte) 'F');
			outStream.writeNumber(element.getPrintMode().getValue());
		}

		outStream.writeName((byte) 'P');
		outStream.writeReferenceShallow(pageObject);
		outStream.writeName(text_Rect);
		outStream.writeArrayOpen();
		outStream.writeNumber(left);
		outStream.writeNumber(bottom);
		outStream.writeNumber(right);
		outStream.writeNumber(top);
		outStream.writeArrayClose();
	}

	/**
	 * Writes the border style of the element and its /MK dictionary: the rotation, the border
	 * and background colours and the caption when there is one.
	 */
	static void drawBorderAndCharacteristics(DocumentWriter outStream, FormElement element, String caption) {
		if (element.getBorderStyle() != null) {
			element.getBorderStyle().draw(outStream);
		}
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
		if (caption != null) {
			outStream.writeName(ButtonField.text_CA);
			outStream.writeText(caption);
		}
		outStream.writeDictionaryClose();
	}

	/**
	 * Writes the default resources and the default appearance of a field from the font, size
	 * and colour of its text; the font joins the fonts of the form.
	 */
	static void drawDefaultAppearance(DocumentWriter outStream, FormField field) {
		if (field.getFont() != null) {
			field.getForm().getAppearance().addFont(field.getFont());
		}
		field.getForm().drawDefaults(outStream);
		field.getForm().drawFontAppearance(outStream, field.getFont(), field.getFontSize(), field.getTextColor());
	}

	public RgbColor getBackgroundColor() {
		return choiceField.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return choiceField.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return choiceField.getBorderStyle();
	}

	public Font getFont() {
		return choiceField.getFont();
	}

	public float getFontSize() {
		return choiceField.getFontSize();
	}

	public int getRotate() {
		return choiceField.getRotate();
	}

	public DeviceColor getTextColor() {
		return choiceField.getTextColor();
	}
}
