/*
 * Writes a text field of the form from one or more TextField elements drawn under the same name.
 * It keeps two element references: textField gives the value and the look (colours, font, border,
 * rotation), and settingsField gives the flags and maximum length. applyTextField updates both
 * when another element is drawn under the name, and createParent moves the widget under a new
 * parent of that name. drawDictionary writes the value and MaxLen only when the value is not
 * inherited. Only a field without child fields writes the annotation, the default appearance and,
 * unless viewers are asked to build appearances, an appearance stream.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.TextFieldAppearance;

/**
 * The text field that a {@link TextField} element writes: a field of the form and, when it
 * has no child fields, its widget annotation with the appearance of the text.
 */
public class TextFieldWidget extends com.dravomex.dynamicpdf.forms.TextField {
	private static byte[] maxLengthKey = new byte[]{'M', 'a', 'x', 'L', 'e', 'n'};

	/**
	 * The element whose default value is the field's text and whose colours, font, border and
	 * rotation are drawn; it is replaced only by an element that has a value.
	 */
	private TextField textField;
	/**
	 * The element applied last; its flags and maximum length are the ones written.
	 */
	private TextField settingsField;

	/**
	 * Width and height stay 0 for a field built with the two-argument constructor; they size the
	 * appearance stream of a widget.
	 */
	private float width = 0;
	private float height = 0;
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	TextFieldWidget(String fieldName, TextField textField) {
		super(fieldName, textField.getAlign(), textField.buildFieldFlags());
		applyNames(textField);
		this.textField = textField;
		this.settingsField = textField;
	}

	TextFieldWidget(String fieldName, TextField textField, float width, float height, float aBottom, float aLeft, float aRight, float aTop, int aPageIndex) {
		this(fieldName, textField);
		this.width = width;
		this.height = height;
		this.rectBottom = aBottom;
		this.rectLeft = aLeft;
		this.rectRight = aRight;
		this.rectTop = aTop;
		this.pageIndex = aPageIndex;
	}

	private void applyNames(TextField textField) {
		if (textField.getToolTip() != null) {
			super.setAlternateName(textField.getToolTip());
		}

		if (textField.getMappingName() != null) {
			super.setMappingName(textField.getMappingName());
		}
	}

	/**
	 * Moves this widget under a new parent field of the same name, which takes its place in
	 * the list, and returns the parent.
	 */
	FormField createParent(FormFieldList formFieldList) {
		TextFieldWidget parent = new TextFieldWidget(this.getName(), this.textField);
		// The parent takes the latest settings element, not only the first, so its flags and
		// MaxLen follow what has been applied so far.
		parent.settingsField = this.settingsField;
		formFieldList.add(parent);
		reset();
		parent.getChildFields().add(this);
		return parent;
	}

	/**
	 * Takes the settings of a text field element drawn under the name of this field; its
	 * value replaces the value of the field when it has one.
	 */
	void applyTextField(TextField textField) {
		// For example, if the first element has the value "A" and a second has none, the field
		// keeps "A" and the first element's look, but takes the second's flags, alignment, maximum
		// length and names.
		if (textField.getDefaultValue() != null) {
			this.textField = textField;
		}
		this.settingsField = textField;
		super.setFlag(textField.buildFieldFlags());
		this.setAlign(textField.getAlign());
		applyNames(textField);
	}

	@Override
	public FormFieldFlags getFieldFlags() {
		return this.settingsField.buildFieldFlags();
	}

	@Override
	public String getText() {
		// A child that inherits its value reads it from its text field parent, so its appearance
		// shows the parent's text.
		if (this.inheritsValue() && this.getParent() instanceof TextFieldWidget) {
			return ((TextFieldWidget) this.getParent()).getText();
		}
		return this.textField.getDefaultValue();
	}

	@Override
	public int getMaximumLength() {
		return this.settingsField.getMaxLength();
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		super.drawDictionary(outStream);
		// Skipped when inheritsValue() is true, so an inheriting field writes no /V, /DV or
		// /MaxLen of its own.
		if (!inheritsValue()) {
			if (getText() != null) {
				outStream.writeName((byte) 'V');
				outStream.writeText(getText());
				outStream.writeName(text_DV);
				outStream.writeText(getText());
			}
			// A maximum length of 0 or less writes no /MaxLen.
			if (getMaximumLength() > 0) {
				outStream.writeName(maxLengthKey);
				outStream.writeNumber(getMaximumLength());
			}
		}

		if (!hasChildFields()) {
			ChoiceWidget.drawAnnotation(outStream, textField, outStream.getPageObject(pageIndex), rectLeft, rectBottom, rectRight, rectTop);
			ChoiceWidget.drawBorderAndCharacteristics(outStream, textField, null);
			ChoiceWidget.drawDefaultAppearance(outStream, this);

			// When the form asks viewers to build appearances, no /AP is written. Otherwise the
			// text is drawn into a stream of the widget's width and height, added to the resources
			// and referenced as the normal appearance /N.
			if (!getForm().needsAppearances()) {
				TextFieldAppearance appearance = new TextFieldAppearance(this, width, height, outStream, outStream.getByteBuffer());
				appearance.drawContents();
				appearance.finishContents();
				outStream.writeName(text_AP);
				outStream.writeDictionaryOpen();
				outStream.writeName((byte) 'N');
				outStream.writeReference(outStream.getResources().add(appearance));
				outStream.writeDictionaryClose();
			}

			// Structure is written only for a tagged document and only when the field's index is
			// not -1.
			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
		}
	}

	public RgbColor getBackgroundColor() {
		return textField.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return textField.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return textField.getBorderStyle();
	}

	public Font getFont() {
		return textField.getFont();
	}

	public float getFontSize() {
		return textField.getFontSize();
	}

	public int getRotate() {
		return textField.getRotate();
	}

	public DeviceColor getTextColor() {
		return textField.getTextColor();
	}
}
