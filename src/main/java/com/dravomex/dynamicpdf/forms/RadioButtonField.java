package com.dravomex.dynamicpdf.forms;

/**
 * A radio button field: a button field with the radio flag whose value is the name of the
 * on state of the selected button.
 */
public class RadioButtonField extends ButtonField {

    public RadioButtonField(String name, FormFieldFlags flags) {
        super(name, flags);
    }

    @Override
    public boolean hasValue() {
        return true;
    }
}
