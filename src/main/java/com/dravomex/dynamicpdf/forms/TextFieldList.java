/*
 * Flattens a form's field tree into a list of text fields that carry their own names. The list is
 * built once in the constructor and never changes afterward.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

public class TextFieldList {
    private ArrayList fields;
    TextFieldList(Form form) {
        this.fields = new ArrayList();
        collectFields(form.getFields());
    }
    TextFieldList(FormFieldList inFields) {
        this.fields = new ArrayList();
        collectFields(inFields);
    }
    /**
     * Walks depth first, so a parent comes before its descendants. Children of any field type are
     * searched, not only children of text fields.
     */
    private void collectFields(FormFieldList inFields) {
        int count = FormField.constructedCount;
        int i = 0;
        if (count != 0 || i < inFields.size()) {
            do {
                if (inFields.getFormField(i) instanceof TextField) {
                    // A text field with an empty name is left out of the list, but its children
                    // are still visited by the check below.
                    if (!inFields.getFormField(i).inheritsName())
                        this.fields.add((TextField) inFields.getFormField(i));
                }
                if (inFields.getFormField(i).hasChildFields())
                    collectFields(inFields.getFormField(i).getChildFields());
            } while (++i < inFields.size());
        }
    }
    public Iterator getIterator() {
        return this.fields.iterator();
    }
    public int getSize() {
        return this.fields.size();
    }

    public TextField getTextField(int index) {
        return ((TextField) this.fields.get(index));
    }
    public int size() {
        return this.fields.size();
    }
}
