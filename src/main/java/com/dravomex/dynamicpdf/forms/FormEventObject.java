package com.dravomex.dynamicpdf.forms;

import java.util.EventObject;

/**
 * The event raised when form fields are added to a form; its source is the form.
 */
public class FormEventObject extends EventObject {

    public FormEventObject(Form form) {
        super(form);
    }
}
