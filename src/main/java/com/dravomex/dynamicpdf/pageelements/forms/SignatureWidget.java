/*
 * Writes a signature field of the form from a Signature element, with its widget annotation in the
 * same dictionary. Unlike the other widgets, it finds the page's object number once in the
 * constructor, from the writer passed in, rather than at draw time. Its getters pass the element's
 * colours, border style and rotation through for the shared annotation writers.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The signature field that a {@link Signature} element writes, with its widget annotation
 * (a zero rectangle for an invisible signature).
 */
public class SignatureWidget extends FormField {
	private static byte[] signatureFieldTypeValue = new byte[]{'S', 'i', 'g'};

	private Signature signature;
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	/**
	 * The object number of the page, looked up from the page number when the widget is built.
	 */
	private int pageObject;

	SignatureWidget(String fieldName, Signature signature, float aBottom, float aLeft, float aTop, float aRight, int pageNumber, DocumentWriter writer) {
		super(fieldName, signature.getFieldFlags());
		this.signature = signature;
		if (signature.getToolTip() != null) {
			super.setAlternateName(signature.getToolTip());
		}
		if (signature.getMappingName() != null) {
			super.setMappingName(signature.getMappingName());
		}
		this.rectBottom = aBottom;
		this.rectLeft = aLeft;
		this.rectTop = aTop;
		this.rectRight = aRight;
		this.pageObject = writer.getPageObject(pageNumber);
	}

	@Override
	protected void drawDictionary(DocumentWriter outStream) {
		// /FT /Sig is written every time, ahead of the common field entries, with no check for a
		// parent of the same kind as in ChoiceWidget.
		outStream.writeName(ChoiceWidget.fieldTypeKey);
		outStream.writeName(signatureFieldTypeValue);
		super.drawDictionary(outStream);

		ChoiceWidget.drawAnnotation(outStream, signature, this.pageObject, rectLeft, rectBottom, rectRight, rectTop);

		// An invisible signature writes no /BS or /MK entries, only the annotation entries with
		// its rectangle.
		if (signature.isVisible()) {
			ChoiceWidget.drawBorderAndCharacteristics(outStream, signature, null);
		}

		if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
			this.getStructureElement().writeStructure(outStream, this.getIndex());
		}
	}

	public RgbColor getBackgroundColor() {
		return signature.getBackgroundColor();
	}

	public DeviceColor getBorderColor() {
		return signature.getBorderColor();
	}

	public BorderStyle getBorderStyle() {
		return signature.getBorderStyle();
	}

	public int getRotate() {
		return signature.getRotate();
	}
}
