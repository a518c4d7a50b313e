package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fields of a form, or the child fields of a field. Adding a field attaches it to the
 * form and to the parent field of the list.
 */
public class FormFieldList {
    private Form form;
    private FormField parent;
    private ArrayList fields = new ArrayList();
    private HashMap fieldsByName = new HashMap();

    FormFieldList(Form form, FormField parent) {
        this.form = form;
        this.parent = parent;
    }

    public void add(FormField field) {
        field.attach(this.form, this.parent);
        this.fields.add(field);
        if (field.getName().length() > 0) {
            this.fieldsByName.put(field.getName(), field);
        }
    }

    public void remove(FormField field) {
        this.fields.remove(field);
        if (this.fieldsByName.get(field.getName()) == field) {
            this.fieldsByName.remove(field.getName());
        }
    }

    /**
     * Updates the name under which a field of the list is found.
     */
    void renameField(String oldName, String newName) {
        FormField field = (FormField) this.fieldsByName.remove(oldName);
        if (field != null && newName.length() > 0) {
            this.fieldsByName.put(newName, field);
        }
    }

    public FormField getFormField(int index) {
        return (FormField) this.fields.get(index);
    }

    public FormField getFormField(String name) {
        return (FormField) this.fieldsByName.get(name);
    }

    public int size() {
        return this.fields.size();
    }

    /**
     * Writes references to the fields of the list (the /Fields or /Kids array entries).
     */
    public void drawKidReferences(DocumentWriter writer) {
        for (int i = 0; i < this.fields.size(); i++) {
            writer.writeReference((FormField) this.fields.get(i));
        }
    }
}
