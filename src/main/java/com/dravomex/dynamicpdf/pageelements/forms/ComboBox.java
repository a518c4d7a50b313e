package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a Combo Box form field element.
 */
public class ComboBox extends ChoiceField {
    private static String[] strings = {decrypt(prepare("")),
            decrypt(prepare(""))};
    private boolean editable;
    private boolean required;
    private FormFieldFlags flags;

    /**
     * Initializes a new instance of the ComboBox class.
     * 
     * @param name
     *            The name of the combo box.
     * @param x
     *            The x coordinate of the combo box.
     * @param y
     *            The y coordinate of the combo box.
     * @param width
     *            The width of the combo box.
     * @param height
     *            The height of the combo box.
     */
    public ComboBox(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
        required = false;
        editable = false;
        flags = FormFieldFlags.NONE;
    }

    private ComboBoxWidget createWidget(String name, PageWriter pw) {
        float largeY = pw.getDimensions().getPdfY(getY());
        float d = pw.getDimensions().getPdfX(getX());

        if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
            float maxX = pw.getDimensions().toPdfX(getX() + getHeight());
            float dy = pw.getDimensions().toPdfY(getY() + getWidth());
            float a = (getWidth() * pw.getDimensions().getScaleY());
            float b = (getHeight() * pw.getDimensions().getScaleX());

            if (!strictMode) {
                return new ComboBoxWidget(
                        name, this, a, b, largeY, d, maxX, dy, pw.getPageNumber());
            }
        }

        float maxX = d + getWidth();
        float dy = largeY - getHeight();
        float a = (getHeight() * pw.getDimensions().getScaleX());
        float b = (getWidth() * pw.getDimensions().getScaleY());
        return new ComboBoxWidget(
                name, this, a, b, largeY, d, maxX, dy, pw.getPageNumber());
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decrypt(char[] a) {
        int len=a.length;
        for(int i=0; len>i; i++) {
            char charValue=a[i];
            int iMod=i%5;

            int E_CONST;
            switch (iMod)
            {
                case 2:
                    E_CONST=113;
                break;
            case 3:
                    E_CONST=46;
                    break;
                case 4:
                    E_CONST=1;
                    break;
                case 1:
                    E_CONST=122;
                    break;
                default:
                    E_CONST=42;
            }

            a[i]=(char)(charValue ^ E_CONST);
        }

        return new String(a).intern();
    }

    private static char[] prepare(String encoded) {
        char[] result=encoded.toCharArray();
        if(result.length == 1) {
            result[0]=((char)(result[0] ^ 1));
        }
        return result;
    }

    FormFieldFlags buildFlags() {
        if (flags == FormFieldFlags.NONE) {
            int mask = 0x20000;
            if (editable) {
                mask = 0x60000;
            }

            if (required) {
                mask = (mask ^ 2);
            }

            // The no-export flag is only applied to fields that are not required.
            if ((!required || strictMode) && isNoExport()) {
                mask = (mask ^ 4);
            }

            if (isReadOnly()) {
                mask = (mask ^ 1);
            }

            this.flags = new FormFieldFlags(mask);
        }

        return flags;
    }

    @Override
    public void draw(PageWriter pw) {
        ComboBoxWidget cbx = null;
        FormFieldList formFields = null;
        boolean strictMode = FormElement.strictMode;
        String name = getName();
        String[] names = name.split(strings[1]);
        int lastIdx = names.length - 1;
        name = names[lastIdx];
        formFields = pw.getDocument().getFieldList(names, lastIdx);
        cbx = createWidget(name, pw);

        FormField field = formFields.getFormField(name);
        if (field != null) {
            if (field instanceof ComboBoxWidget) {
                if (!field.hasChildFields()) {
                    // Moving from single-item to group scenario
                    formFields.remove(field);
                    ComboBoxWidget cbxParent = (ComboBoxWidget)
                                ((ComboBoxWidget) field).addToList(formFields);
                    cbxParent.applySettings(this);
                    cbx.setName("");
                    cbxParent.getChildFields().add(cbx);
                    
                    if (!strictMode)  {
                        pw.getAnnotations().add(cbx);
                        writeElement(pw, cbx);
                        cbx.setStructureElement((StructureElement) getTag());
                        return;
                    }
                }
                // Existing group field
                ComboBoxWidget cbxParent = (ComboBoxWidget) field;
                cbxParent.applySettings(this);
                cbx.setName(""); // Widget name
                cbxParent.getChildFields().add(cbx);
                
                if (!strictMode) {
                    pw.getAnnotations().add(cbx);
                    writeElement(pw, cbx);
                    cbx.setStructureElement((StructureElement) getTag());
                    return;
                }
            }
            throw new GeneratorException(strings[0]);
        }
        else {
            formFields.add(cbx);
            pw.getAnnotations().add(cbx);
            writeElement(pw, cbx);
            cbx.setStructureElement((StructureElement) getTag());
        }
    }

    /**
     * Gets a value indicating whether the choice field can be edited.
     * 
     * @return True if the choice field can be edited; otherwise, false.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Gets a value that indicates whether the choice field is required.
     * 
     * @return True if the choice field is required; otherwise, false.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets a value indicating whether the choice field can be edited.
     * 
     * @param editable
     *            set to true if the choice field can be edited; otherwise,
     *            false.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @param required
     *            set to true if the choice field is required; otherwise, false.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }
}
