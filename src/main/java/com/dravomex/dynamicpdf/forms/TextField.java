/*
 * Abstract base for text form fields that adds alignment to the common field dictionary. hasValue
 * returns true, so named text fields in a read-only form get READONLY when written, and text
 * fields with an empty name count as inheriting their value. Subclasses supply the text, the
 * maximum length and the field flags.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class TextField extends FormField {

    private static byte[] textFieldTypeValue = new byte[]{84/* T */, 120/* x */};
    private FormFieldAlign alignment;
    protected TextField(String inName, FormFieldAlign inAlignment,
                        FormFieldFlags inFlags) {
        super(inName, inFlags);

        this.alignment = inAlignment;
    }
    public abstract FormFieldFlags getFieldFlags();

    public abstract String getText();
    public abstract int getMaximumLength();

    public void setAlign(FormFieldAlign inAlignment) {
        this.alignment = inAlignment;
    }
    @Override
    protected void drawDictionary(DocumentWriter writer) {
        // The field-type entry is written only by a text field whose parent is missing or is not a
        // TextField, so in a chain of nested text fields only the topmost one writes it.
        if ((this.getParent() == null) || !(this.getParent() instanceof TextField)) {
            writer.writeName(FormField.fieldTypeKey);
            writer.writeName(TextField.textFieldTypeValue);
        }

        super.drawDictionary(writer);

        // The alignment entry is written only when it differs from the form's default alignment;
        // the form's default must be set.
        if (writer.getDocument().getForm().getDefaultAlign().getValue() != this.alignment.getValue()) {
            writer.writeName((byte) 81);
            writer.writeNumber(this.alignment.getValue());
        }
    }
    public Align getAlign() {
        // Values other than center and right map to Align.LEFT.
        switch (this.alignment.getValue()) {
            case FormFieldAlign.VAR_CENTER:
                return Align.CENTER;
            case FormFieldAlign.VAR_RIGHT:
                return Align.RIGHT;
            default:
                return Align.LEFT;
        }
    }
    public boolean hasValue() {
        return true;
    }
    /// <summary>
    ///	Gets the Align enumeration value for this field.
    /// </summary>
    public FormFieldAlign getAlignment() {
        return this.alignment;
    }
}
