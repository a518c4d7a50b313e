package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A button field (push button, check box or radio button): a field of type /Btn.
 */
public class ButtonField extends FormField {
    private static byte[] buttonFieldTypeValue = new byte[]{'B', 't', 'n'};
    public static final byte[] text_CA = new byte[]{'C', 'A'};

    public ButtonField(String name, FormFieldFlags flags) {
        super(name, flags);
    }

    @Override
    protected void drawDictionary(DocumentWriter writer) {
        if ((this.getParent() == null) || !(this.getParent() instanceof ButtonField)) {
            writer.writeName(FormField.fieldTypeKey);
            writer.writeName(ButtonField.buttonFieldTypeValue);
        }

        super.drawDictionary(writer);
    }
}
