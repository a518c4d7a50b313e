package com.dravomex.dynamicpdf.forms;

import java.util.EventListener;

/**
 * Listens for form fields being added to a form.
 */
public interface FormFieldsAddedEventListener extends EventListener {

    void actionPerformed(FormEventObject event);
}
