package com.dravomex.dynamicpdf.forms;

/**
 * A check box field: a button field whose value is the name of its on state or the off state.
 */
public class CheckBoxField extends ButtonField {

    public CheckBoxField(String name, FormFieldFlags flags) {
        super(name, flags);
    }

    @Override
    public boolean hasValue() {
        return true;
    }
}
