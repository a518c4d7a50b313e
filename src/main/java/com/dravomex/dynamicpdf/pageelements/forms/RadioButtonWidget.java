/*
 * Writes a radio button as a PDF form field whose look comes from a wrapped RadioButton, either as
 * a standalone widget annotation or, after addToList, as a child under a parent field of the same
 * name. drawDictionary writes V/DV and then, for a leaf, the annotation entries, MK, the symbol
 * font appearance and, unless the form needs appearances, four appearance streams keyed by the
 * export value. The symbol font and baseline offset serve as font and size, both in
 * writeFontResources and in the getFont and getFontSize getters. isDefaultOn ties a child's
 * starting state to its parent's export value and default flag.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class RadioButtonWidget extends RadioButtonField {
	
	private RadioButton radioButton;
	private FormField listedField = null;

	/**
	 * Built once at class load; strings[0] names the second appearance state and is the AS value
	 * when the button is not on, and strings[1] replaces spaces in the export value used as a
	 * state name.
	 */
	private static String[] strings = {decryptChars(toCharsForDecrypt("")),
		decryptChars(toCharsForDecrypt(""))};
	
	/**
	 * Origin handed to each appearance stream; it stays 0 for the parent made by the two-argument
	 * constructor.
	 */
	private float originX = 0;
	private float originY = 0;
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	/**
	 * Holds the constructor's aHeight argument and is written as the second Rect entry.
	 */
	private float rectBottom;
	private int pageIndex;
	
	private static char[] toCharsForDecrypt(String secure) {
		char[] chars = secure.toCharArray();
		
		if (chars.length == 1){
			chars[0] ^= '\027';
		}
		return chars;
	}

	private static String decryptChars(char[] chars) {
		int len = chars.length;
		// Each char is XORed with the key char at i % 5 and the result is interned.
		for (int i=0;len>i;i++){
			char ch = chars[i];
			ch ^= "a]gL\027".toCharArray()[i%5];
			chars[i] = ch;
		}
		return new String(chars).intern();
	}

	/**
	 * Sets no position or page; addToList uses it for the parent field, which has this widget as a
	 * child and so skips the annotation entries.
	 */
	RadioButtonWidget(String fieldName, RadioButton radioButton){
		super(fieldName, radioButton.getFieldFlags());
		
		if (radioButton.getToolTip() != null){
			super.setAlternateName(radioButton.getToolTip() );
		}
		
		if (radioButton.getMappingName() != null){
			super.setMappingName(radioButton.getMappingName());
		}
		
		this.radioButton = radioButton;
	}

	/**
	 * Form for a widget placed on a page: x and y become the appearance origin, and the edges and
	 * page index feed Rect and P.
	 */
	RadioButtonWidget(String fieldName, RadioButton radioButton, float x, float y, float aHeight, float aLeft, float aRight, float aTop, int aPageIndex){
		super(fieldName, radioButton.getFieldFlags());
		
		if (radioButton.getToolTip() != null){
			super.setAlternateName(radioButton.getToolTip() );
		}
		
		if (radioButton.getMappingName() != null){
			super.setMappingName(radioButton.getMappingName());
		}
		
		this.radioButton = radioButton;
		originX = x;
		originY = y;
		rectTop = aTop;
		rectLeft = aLeft;
		rectRight = aRight;
		rectBottom = aHeight;
		pageIndex = aPageIndex;
	}

	/**
	 * Contents are drawn and finished before the appearance is added to the resources; the
	 * returned reference becomes the value of the state name written just before.
	 */
	private void writeAppearance(com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance appearance,	DocumentWriter outStream){
		appearance.drawContents();
		appearance.finishContents();
		outStream.writeReference(outStream.getResources().add(appearance));
	}

	private void writeFontResources(DocumentWriter outStream) {
		getForm().getAppearance().addFont(radioButton.getSymbolFont());
		getForm().drawDefaults(outStream);
		// The baseline offset is passed in the font-size position of drawFontAppearance, and
		// getFontSize returns the same value.
		getForm().drawFontAppearance(outStream, radioButton.getSymbolFont(), radioButton.getBaselineOffset(), radioButton.getTextColor());
		
	}

	private void writeMarkingCharacteristics(DocumentWriter outStream){
		outStream.writeName(text_MK);
		outStream.writeDictionaryOpen();

		// Only a positive remainder is written, so 450 gives R 90 and both 360 and -90 write no R
		// entry.
		int i = radioButton.getRotate() % 360;

		if (i > 0) {
			outStream.writeName((byte)'R');
			outStream.writeNumber(i);
		}

		if (radioButton.getBorderColor() != null) {
			outStream.writeName(text_BC);
			radioButton.getBorderColor().drawArray(outStream);
		}

		if (radioButton.getBackgroundColor() != null) {
			outStream.writeName(text_BG);
			radioButton.getBackgroundColor().drawArray(outStream);
		}

		outStream.writeName(ButtonField.text_CA);
		// CA holds one byte, so only the low 8 bits of the symbol value reach the file.
		outStream.writeText(new byte[]{ (byte)radioButton.getSymbol().getValue() });
		outStream.writeDictionaryClose();
	}
	
	private void writeAppearanceStates(DocumentWriter outStream) {
		// The replaced value is used for the AP keys and AS, while drawDictionary writes V and DV
		// from the raw export value.
		String lsExportValue = radioButton.getExportValue().replaceAll(" ", strings[1]);

		outStream.writeName(text_AP);
		outStream.writeDictionaryOpen();
		outStream.writeName((byte)'N');
		outStream.writeDictionaryOpen();
		outStream.writeName(lsExportValue);

		// Four streams numbered 1 to 4 are built in the order N on, N other, D on, D other, each
		// with the same origin and the writer's byte buffer.
		com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance appearance = new com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance(this, originX, originY, 1, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance , outStream);

		outStream.writeName(strings[0]);
		appearance = new com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance(this, originX, originY, 2, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance , outStream);
		outStream.writeDictionaryClose();

		outStream.writeName((byte)'D');
		outStream.writeDictionaryOpen();
		outStream.writeName(lsExportValue);
		
		appearance = new com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance(this, originX, originY, 3, outStream, outStream.getByteBuffer());
		writeAppearance(appearance, outStream);

		outStream.writeName(strings[0]);
		appearance = new com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance(this, originX, originY, 4, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance, outStream);
		outStream.writeDictionaryClose();
		outStream.writeDictionaryClose();

		// AS selects the export-value state when isDefaultOn is true and strings[0] otherwise.
		if (isDefaultOn()) {
			outStream.writeName(text_AS);
			outStream.writeName(lsExportValue);
		}else { 
			outStream.writeName(text_AS);
			outStream.writeName(strings[0]);
		}
	}

	/**
	 * Outside a name-inheriting RadioButtonWidget parent, the button's own default flag decides.
	 * Under one, a matching export value takes the parent's default flag and a different value is
	 * always off. With parent value A checked by default, child A is on even if its own flag is
	 * false, and child B is off.
	 */
	private boolean isDefaultOn() {
		boolean ret = false;

		if (!(getParent() instanceof RadioButtonWidget) || !inheritsName()) {
			ret = radioButton.isDefaultChecked();
		}else{
				boolean bExportValueMatch = ( ((RadioButtonWidget)getParent()).getRadioButton().getExportValue().equals(radioButton.getExportValue()) );
				if (bExportValueMatch){
					ret = ((RadioButtonWidget)getParent()).getRadioButton().isDefaultChecked() && bExportValueMatch;
				}else{
					ret = radioButton.isDefaultChecked() && bExportValueMatch;
				}
		}

		return ret;
	}

	/**
	 * The first call creates a parent with this field's name and RadioButton, adds it to the list,
	 * resets this field and makes it the parent's child; later calls only return that parent.
	 */
	FormField addToList(FormFieldList formFieldList){
		if (listedField == null){
			listedField = new RadioButtonWidget(this.getName(), radioButton);
			formFieldList.add(listedField);
			reset();

			((RadioButtonWidget)listedField).getChildFields().add(this);
		}

		return (FormField)listedField;
	}

	void applyFlags(FormFieldFlags flags){
		super.setFlag(flags);
	}

	void replaceRadioButton(RadioButton radioButton){
		this.radioButton = radioButton;
	}

	void applyToolTip(String tooltip){
		if (tooltip != null){
			this.setAlternateName(tooltip);
		}
	}
	
	protected void drawDictionary(DocumentWriter outStream) {
		super.drawDictionary(outStream);
		// V and DV are written only when the value is not inherited and isDefaultOn is true, both
		// with the raw export value.
		if (!inheritsValue()) {
			if (isDefaultOn() ){
				outStream.writeName((byte)'V');
				outStream.writeName(radioButton.getExportValue());
				
				outStream.writeName(text_DV);
				outStream.writeName(radioButton.getExportValue());
			}
		}
		
		
		// A field with children stops after the field entries, so only a leaf gets the annotation
		// entries.
		if (!hasChildFields() ){
			
			outStream.writeName(Resource.text_Type);
			
			outStream.writeName(text_Annot);
			outStream.writeName(Resource.text_SubType);
			
			outStream.writeName(text_Widget);

			// The F entry is omitted when the print mode is AnnotationFlags.NONE.
			if (radioButton.getPrintMode() != AnnotationFlags.NONE) {
				outStream.writeName((byte)'F');
				outStream.writeNumber(radioButton.getPrintMode().getValue());
			}

			outStream.writeName((byte)'P');
			outStream.writeReferenceShallow(outStream.getPageObject(pageIndex));
			outStream.writeName(text_Rect);

			outStream.writeArrayOpen();

			// Rect is written as left, bottom, right, top.
			outStream.writeNumber(rectLeft);
			outStream.writeNumber(rectBottom);
			outStream.writeNumber(rectRight);
			outStream.writeNumber(rectTop);
			outStream.writeArrayClose();

			if (radioButton.getBorderColor()!= null){
				radioButton.getBorderStyle().draw(outStream);
			}

			writeMarkingCharacteristics(outStream);
			writeFontResources(outStream);

			// When the form needs appearances, neither AP nor AS is written.
			if (!getForm().needsAppearances()){
				writeAppearanceStates(outStream);
			}
		}
		
		// Unlike the annotation entries, the structure entry is written for parents and leaves
		// alike, whenever the document is tagged and the index is not -1.
		if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
			this.getStructureElement().writeStructure(outStream, this.getIndex());
		}
	}
	
    
    public RgbColor getBackgroundColor() {
		return radioButton.getBackgroundColor();
	}

	
	public DeviceColor getBorderColor() {
		return radioButton.getBorderColor();
	}

	
	public BorderStyle getBorderStyle() {
		return radioButton.getBorderStyle();
	}

	
	public Font getFont() {
		return radioButton.getSymbolFont();
	}

	
	/**
	 * Reports the baseline offset, the same value writeFontResources uses as the font size.
	 */
	public float getFontSize() {
		return radioButton.getBaselineOffset();
	}

	public RadioButton getRadioButton(){
		return radioButton;
	}
	
	
	public int getRotate() {
		return radioButton.getRotate();
	}

	
	public DeviceColor getTextColor() {
		return radioButton.getTextColor();
	}
	
	
	public Symbol getSymbol() {
		return radioButton.getSymbol();
	}
	
}
