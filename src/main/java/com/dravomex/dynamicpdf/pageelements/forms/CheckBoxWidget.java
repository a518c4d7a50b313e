/*
 * Writes a check box as a PDF form field whose look comes from a wrapped CheckBox, either as a
 * standalone widget annotation or, after addToList, as the child of a parent field with the same
 * name. drawDictionary first writes the value entries. For a field without children it then writes
 * the annotation entries, the MK dictionary, the default appearance and, unless the form needs
 * appearances, four appearance streams. The getters forward to the wrapped CheckBox, so appearance
 * code given this widget reads its settings, and isDefaultOn decides both the V/DV entries and the
 * AS state.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.ErrorCorrector;

public class CheckBoxWidget extends CheckBoxField {
	/**
	 * Built once when the class loads. strings[0] names the second state in each appearance
	 * subdictionary and is the AS value when the box is not on, while strings[1] replaces each
	 * space of the export value when that value is used as a state name.
	 */
	private static String[] strings = {decryptChars(toCharsForDecrypt("")),
		decryptChars(toCharsForDecrypt(""))};
	
	/**
	 * Supplies flags, colors, font, symbol, export value and default state; replaceCheckBox can
	 * swap it after construction.
	 */
	private CheckBox checkBox;
	/**
	 * Parent field created on the first addToList call and returned unchanged on every later call.
	 */
	private FormField listedField = null;
	
	/**
	 * Origin handed to each appearance stream; it stays 0 when the two-argument constructor is
	 * used, as it is for the parent made in addToList.
	 */
	private float originX = 0;
	private float originY = 0;
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	/**
	 * Holds the constructor's aHeight argument and is written as the second entry of the Rect
	 * array.
	 */
	private float rectBottom;
	/**
	 * Index passed to getPageObject for the P entry of the annotation.
	 */
	private int pageIndex;
	
	/**
	 * Only a one-char input gets this extra XOR before decryptChars runs; inputs of any other
	 * length pass through unchanged.
	 */
	private static char[] toCharsForDecrypt(String secure) {
		char[] chars = secure.toCharArray();
		
		if (chars.length == 1){
			chars[0] ^= '\027';
		}
		return chars;
	}

	private static String decryptChars(char[] chars) {
		int len = chars.length;
		// Each char is XORed with the key char at i % 5, so the key repeats every five positions;
		// the result is interned so equal texts share one String.
		for (int i=0;len>i;i++){
			char ch = chars[i];
			ch ^= "_g\177K\027".toCharArray()[i%5];
			chars[i] = ch;
		}
		return new String(chars).intern();
	}

	/**
	 * Sets no position or page; addToList uses it for the parent field, which has this widget as a
	 * child and so skips the annotation entries that would need them.
	 */
	CheckBoxWidget(String fieldName, CheckBox checkBox){
		super(fieldName, checkBox.buildFlags());
		if (checkBox.getToolTip() != null){
			super.setAlternateName(checkBox.getToolTip() );
		}
		
		if (checkBox.getMappingName() != null){
			super.setMappingName(checkBox.getMappingName());
		}
		
		this.checkBox = checkBox;
	}

	/**
	 * Form for a widget placed on a page: x and y become the appearance origin, and the edges and
	 * page index feed the Rect and P entries.
	 */
	CheckBoxWidget(String fieldName, CheckBox checkBox, float x, float y, float aHeight, float aLeft, float aRight, float aTop, int aPageIndex){
		super(fieldName, checkBox.buildFlags());
		
		if (checkBox.getToolTip() != null){
			super.setAlternateName(checkBox.getToolTip() );
		}
		
		if (checkBox.getMappingName() != null){
			super.setMappingName(checkBox.getMappingName());
		}
		
		this.checkBox = checkBox;
		originX = x;
		originY = y;
		rectTop = aTop;
		rectLeft = aLeft;
		rectRight = aRight;
		rectBottom = aHeight;
		pageIndex = aPageIndex;
	}

	
	/**
	 * Contents are drawn and finished before the appearance is added to the resources, and the
	 * reference that add returns becomes the value of the state name written just before this
	 * call.
	 */
	private void writeAppearance(ErrorCorrector appearance,	DocumentWriter outStream){
		appearance.drawContents();
		appearance.finishContents();
		outStream.writeReference(outStream.getResources().add(appearance));
	}

	private void writeMarkingCharacteristics(DocumentWriter outStream){
		outStream.writeName(text_MK);
		outStream.writeDictionaryOpen();

		// Only a positive remainder is written: 450 gives R 90, while 360 gives 0 and -90 stays
		// -90, so neither of those writes an R entry.
		int i = checkBox.getRotate() % 360;

		if (i > 0) {
			outStream.writeName((byte)'R');
			outStream.writeNumber(i);
		}

		if (checkBox.getBorderColor() != null) {
			outStream.writeName(text_BC);
			checkBox.getBorderColor().drawArray(outStream);
		}

		if (checkBox.getBackgroundColor() != null) {
			outStream.writeName(text_BG);
			checkBox.getBackgroundColor().drawArray(outStream);
		}

		outStream.writeName(ButtonField.text_CA);
		// CA holds a single byte, the symbol value narrowed by the cast, so only its low 8 bits
		// reach the file.
		outStream.writeText(new byte[]{ (byte)checkBox.getSymbol().getValue() });
		outStream.writeDictionaryClose();
	}
	
	private void writeDefaultAppearance(DocumentWriter outStream){
		StringBuffer sb = new StringBuffer("/");
		getForm().getAppearance().addFont(checkBox.getFont());
		getForm().drawDefaults(outStream);
		getForm().drawFontAppearance(outStream, checkBox.getFont(), checkBox.getFontSize(), checkBox.getTextColor());
	}

	private void writeAppearanceStates(DocumentWriter outStream) {
		// The replaced value is used for the AP state keys and for AS, while drawDictionary writes
		// V and DV from the unreplaced export value.
		String lsExportValue = checkBox.getExportValue().replaceAll(" ", strings[1]);

		outStream.writeName(text_AP);
		outStream.writeDictionaryOpen();
		outStream.writeName((byte)'N');
		outStream.writeDictionaryOpen();
		outStream.writeName(lsExportValue);

		// Four streams are built with the numbers 1 to 4, in the order N on, N other, D on, D
		// other; each receives the same origin and the writer's byte buffer.
		ErrorCorrector appearance = new ErrorCorrector(this, originX, originY, 1, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance , outStream);

		outStream.writeName(strings[0]);
		appearance = new ErrorCorrector(this, originX, originY, 2, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance , outStream);
		outStream.writeDictionaryClose();

		outStream.writeName((byte)'D');
		outStream.writeDictionaryOpen();
		outStream.writeName(lsExportValue);
		
		appearance = new ErrorCorrector(this, originX, originY, 3, outStream, outStream.getByteBuffer());
		writeAppearance(appearance, outStream);

		outStream.writeName(strings[0]);
		appearance = new ErrorCorrector(this, originX, originY, 4, outStream, outStream.getByteBuffer());
		
		writeAppearance(appearance, outStream);
		outStream.writeDictionaryClose();
		outStream.writeDictionaryClose();

		// AS picks the state shown first: the export-value key when isDefaultOn is true, otherwise
		// strings[0].
		if (isDefaultOn()) {
			outStream.writeName(text_AS);
			outStream.writeName(lsExportValue);
		}else { 
			outStream.writeName(text_AS);
			outStream.writeName(strings[0]);
		}
	}
		
	/**
	 * The first call creates a parent with this field's name and CheckBox, adds it to the list,
	 * resets this field and makes it the parent's child; later calls only return that parent.
	 */
	FormField addToList(FormFieldList formFieldList){
		if (listedField == null){
			listedField = new CheckBoxWidget(this.getName(), checkBox);
			
			formFieldList.add(listedField);
			reset();
			listedField.getChildFields().add(this);
		}
		
		return listedField;
	}

	void applyFlags(FormFieldFlags flags){
		super.setFlag(flags);
	}

	void replaceCheckBox(CheckBox checkBox){
		this.checkBox = checkBox;
	}
	
	void applyToolTip(String tooltip){
		if (tooltip != null){
			this.setAlternateName(tooltip);
		}
	}
	
	protected void drawDictionary(DocumentWriter outStream) {
		super.drawDictionary(outStream);
		// V and DV are written only when the value is not inherited and the box starts on, and
		// both carry the raw export value.
		if (!inheritsValue()) {
			if (isDefaultOn() ){
				outStream.writeName((byte)'V');
				outStream.writeName(checkBox.getExportValue());
				
				outStream.writeName(text_DV);
				outStream.writeName(checkBox.getExportValue());
			}
		}
		
		// A field with children stops after the field entries, so the annotation entries below are
		// written only for a leaf.
		if (!hasChildFields() ){
			outStream.writeName(Resource.text_Type);
			
			outStream.writeName(text_Annot);
			outStream.writeName(Resource.text_SubType);
			
			outStream.writeName(text_Widget);

			// The F entry is omitted when the print mode is AnnotationFlags.NONE.
			if (checkBox.getPrintMode() != AnnotationFlags.NONE) {
				outStream.writeName((byte)'F');
				outStream.writeNumber(checkBox.getPrintMode().getValue());
			}

			outStream.writeName((byte)'P');
			outStream.writeReferenceShallow(outStream.getPageObject(pageIndex));
			outStream.writeName(text_Rect);

			// Rect is written as left, bottom, right, top.
			outStream.writeArrayOpen();

			outStream.writeNumber(rectLeft);
			outStream.writeNumber(rectBottom);
			outStream.writeNumber(rectRight);
			outStream.writeNumber(rectTop);
			outStream.writeArrayClose();

			if (checkBox.getBorderStyle()!= null){
				checkBox.getBorderStyle().draw(outStream);
			}

			writeMarkingCharacteristics(outStream);
			writeDefaultAppearance(outStream);

			// When the form needs appearances, neither AP nor AS is written.
			if (!getForm().needsAppearances()){
				writeAppearanceStates(outStream);
			}
			
			// The structure entry is written only for a tagged document and only when this field's
			// index is not -1.
			if ((outStream.getDocument().getTag() != null) && (this.getIndex() != -1)) {
				this.getStructureElement().writeStructure(outStream, this.getIndex());
			}
			
		}
		
	}
	
    
    public RgbColor getBackgroundColor() {
		return checkBox.getBackgroundColor();
	}

	
	public DeviceColor getBorderColor() {
		return checkBox.getBorderColor();
	}
	
	
	public BorderStyle getBorderStyle() {
		return checkBox.getBorderStyle();
	}

	public CheckBox getCheckBox(){
		return checkBox;
	}

	
	public Font getFont() {
		return checkBox.getFont();
	}

	
	public float getFontSize() {
		return checkBox.getFontSize();
	}
	
	
	public int getRotate() {
		return checkBox.getRotate();
	}

	
	public DeviceColor getTextColor() {
		return checkBox.getTextColor();
	}
	
	
	public Symbol getSymbol() {
		return checkBox.getSymbol();
	}
	
	/**
	 * A standalone field, or one not inheriting its name, uses its own default-checked flag. Under
	 * a CheckBoxWidget parent whose name it inherits, it is on only if its export value equals the
	 * parent's and it is default checked. With parent value Yes, a checked child Yes is on, and a
	 * child No is off whatever its flag.
	 */
	boolean isDefaultOn() {
		boolean ret = false;
		
		if (!(getParent() instanceof CheckBoxWidget) || !inheritsName()) {
			ret = checkBox.isDefaultChecked();
		}else{
				ret = ( ((CheckBoxWidget)getParent()).getCheckBox().getExportValue().equals(checkBox.getExportValue()) ) && checkBox.isDefaultChecked();
		}

		return ret;
	}
}
