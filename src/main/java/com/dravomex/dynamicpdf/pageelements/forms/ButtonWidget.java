/*
 * Writes a push button field of the form from a Button element, taking its flags, tooltip and
 * mapping name when built and passing colours, border, font and rotation through to the element.
 * When several buttons share a name, addToList puts one new parent field of that name in the list
 * and moves the widget under it. drawDictionary writes the common field entries first. Only a
 * field without child fields then writes the widget annotation, highlighting mode, action and
 * structure entries, using the annotation writers of ChoiceWidget.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The push button field that a {@link Button} element writes, with its widget annotation
 * when it has no child fields.
 */
public class ButtonWidget extends ButtonField {
	private static byte[] highlightKey = new byte[]{'H'};

	private Button button;
	/**
	 * The parent made by the first addToList call; later calls return it instead of making
	 * another, so a name gets one parent.
	 */
	private ButtonWidget listedField = null;

	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	/**
	 * With this constructor the rectangle and page index stay zero; addToList builds the parent
	 * with it, and a parent with a child writes no annotation.
	 */
	ButtonWidget(String fieldName, Button button) {
		super(fieldName, button.buildFlags());
		applyToolTip(button.getToolTip());
		if (button.getMappingName() != null) {
			super.setMappingName(button.getMappingName());
		}
		this.button = button;
	}

	ButtonWidget(String fieldName, Button button, float width, float height, float aBottom, float aLeft, float aRight, float aTop, int aPageIndex) {
		this(fieldName, button);
		this.rectBottom = aBottom;
		this.rectLeft = aLeft;
		this.rectRight = aRight;
		this.rectTop = aTop;
		this.pageIndex = aPageIndex;
	}

	/**
	 * Puts a parent field of the same name in the place of this widget in the list and moves
	 * the widget under it; returns the parent.
	 */
	ButtonWidget addToList(FormFieldList formFieldList) {
		// The parent is built from the same button, so it carries the same flags, tooltip and
		// mapping name as the widget.
		if (listedField == null) {
			listedField = new ButtonWidget(this.getName(), button);
			formFieldList.add(listedField);
			reset();
			listedField.getChildFields().add(this);
		}
		return listedField;
	}

	void applyFlags(FormFieldFlags flags) {
		super.setFlag(flags);
	}

	void applyToolTip(String tooltip) {
		if (tooltip != null) {
			this.setAlternateName(tooltip);
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		super.drawDictionary(outStream);
		// A field with child fields only carries the shared field entries; its children write the
		// annotation entries.
		if (!hasChildFields()) {
			ChoiceWidget.drawAnnotation(outStream, button, outStream.getPageObject(pageIndex), rectLeft, rectBottom, rectRight, rectTop);
			ChoiceWidget.drawBorderAndCharacteristics(outStream, button, button.getLabel());
			ChoiceWidget.drawDefaultAppearance(outStream, this);

			// Invert is the default highlighting mode in PDF, so /H is written only for the other
			// modes.
			if (button.getBehavior() != Behavior.INVERT) {
				outStream.writeName(highlightKey);
				// The behavior's value is the character of its PDF name, so PUSH writes /H /P.
				outStream.writeName((byte) button.getBehavior().getValue());
			}

			if (button.getAction() != null) {
				button.getAction().draw(outStream);
			}

			// Structure is written only for a tagged document and only when the field's index is
			// not -1.
			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
		}
	}

	public RgbColor getBackgroundColor() {
		return button.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return button.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return button.getBorderStyle();
	}

	public Font getFont() {
		return button.getFont();
	}

	public float getFontSize() {
		return button.getFontSize();
	}

	public int getRotate() {
		return button.getRotate();
	}

	public DeviceColor getTextColor() {
		return button.getTextColor();
	}
}
