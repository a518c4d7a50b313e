package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a Check Box form field element.
 */
public class CheckBox extends FormElement {
    private static String[] strings = {decrypt(prepare("")), decrypt(prepare("")),
            decrypt(prepare(""))};
    private boolean defaultChecked;
    private FormFieldFlags flags;
    private float fontSize;
    private boolean noExport;
    private String exportValue;
    private Symbol symbol;

    /**
     * Initializes a new instance of the CheckBox class.
     * 
     * @param name
     *            The name of the check box.
     * @param x
     *            The x coordinate of the check box.
     * @param y
     *            The y coordinate of the check box.
     * @param width
     *            The width of the check box.
     * @param height
     *            The height of the check box.
     */
    public CheckBox(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
        fontSize = 0.0F;
        noExport = false;
        defaultChecked = false;
        exportValue = CheckBox.strings[0];
        symbol = Symbol.CHECK;
        flags = FormFieldFlags.NONE;
    }

    private CheckBoxWidget createWidget(String name, PageWriter pw) {
        float dy = pw.getDimensions().getPdfY(getY());
        float dx = pw.getDimensions().getPdfX(getX());
        
        if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
            float maxX = pw.getDimensions().toPdfX(getX() + getHeight());
            float maxY = pw.getDimensions().toPdfY(getY() + getWidth());
            float b = (getWidth() * pw.getDimensions().getScaleY());
            float a = (getHeight() * pw.getDimensions().getScaleX());

            if (!strictMode) {
                return new CheckBoxWidget(name, this, b, a, dy, dx, maxX, 
                        maxY, pw.getPageNumber());
            }
        }

        float maxX = pw.getDimensions().toPdfX(getX() + getWidth());
        float maxY = pw.getDimensions().toPdfY(getY() + getHeight());
        float b = (getWidth() * pw.getDimensions().getScaleX());
        float a = (getHeight() * pw.getDimensions().getScaleY());
        return new CheckBoxWidget(name, this, b, a, dy, dx, maxX, maxY, 
                pw.getPageNumber());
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
                    E_CONST=43;
                break;
            case 3:
                    E_CONST=56;
                    break;
                case 4:
                    E_CONST=19;
                    break;
                case 1:
                    E_CONST=2;
                    break;
                default:
                    E_CONST=13;
            }

            a[i]=(char)(charValue ^ E_CONST);
        }

        return new String(a).intern();
    }

    private static char[] prepare(String encoded) {
        char[] result=encoded.toCharArray();
        if(result.length == 1) {
            result[0]=((char)(result[0] ^ 19));
        }
        return result;
    }

    FormFieldFlags buildFlags() {
        if (flags == FormFieldFlags.NONE) {
            int mask = 0;
            if (noExport) {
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
        CheckBoxWidget cbx = null;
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
            if (field instanceof CheckBoxWidget) {
                if (!field.hasChildFields()) {
                    // Moving from single-item to group scenario
                    formFields.remove(field);
                    CheckBoxWidget cbxParent = (CheckBoxWidget)
                                ((CheckBoxWidget) field).addToList(formFields);
                    cbxParent.applyFlags(buildFlags());
                    cbxParent.applyToolTip(getToolTip());
                    
                    if (defaultChecked) {
                        cbxParent.replaceCheckBox(this);
                    }
                    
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
                CheckBoxWidget cbxParent = (CheckBoxWidget) field;
                cbxParent.applyFlags(buildFlags());
                cbxParent.applyToolTip(getToolTip());
                
                if (defaultChecked) {
                    cbxParent.replaceCheckBox(this);
                }
                
                cbx.setName(""); // Widget name
                cbxParent.getChildFields().add(cbx);
                
                if (!strictMode) {
                    pw.getAnnotations().add(cbx);
                    writeElement(pw, cbx);
                    cbx.setStructureElement((StructureElement) getTag());
                    return;
                }
            }
            throw new GeneratorException(strings[2]);
        }
        else {
            formFields.add(cbx);
            pw.getAnnotations().add(cbx);
            writeElement(pw, cbx);
            cbx.setStructureElement((StructureElement) getTag());
        }
    }

    /**
     * Gets a value that specifying the export value of the check box.
     * 
     * @return A value that specifying the export value of the check box.
     */
    public String getExportValue() {
        return exportValue;
    }

    /**
     * Gets a value that specifying the font used by the check box.
     * 
     * @return A Font specifying the font used by the check box.
     */
    public Font getFont() {
        return Font.getZapfDingbats();
    }

    /**
     * Gets a value that specifying the font size, in points, of the check box.
     * 
     * @return A float specifying the font size, in points, of the check box.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets a value that specifying the check box symbol.
     * 
     * @return A Symbol specifying the symbol.
     */
    public Symbol getSymbol() {
        return symbol;
    }

    /**
     * Gets a value that indicates the default checked state of the check box.
     * 
     * @return True if the default checked state of the check box;
     *         otherwise, false.
     */
    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    /**
     * Gets a value that indicates whether the check box is excluded from
     * export.
     * 
     * @return True if the check box is excluded from export;
     *         otherwise, false.
     */
    public boolean isNoExport() {
        return noExport;
    }

    /**
     * Sets a value that indicates the default checked state of the check box.
     * 
     * @param defaultChecked
     *            set to true if default checked state of the check box;
     *            otherwise, false.
     */
    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    /**
     * @param exportValue
     *            A string containing the export value.
     */
    public void setExportValue(String exportValue) {
        this.exportValue = exportValue;
    }

    /**
     * Sets a value that specifying the font size, in points, of the check box.
     * 
     * @param fontSize
     *            A float specifying the font size, in points, of the check box.
     */
    public void setFontSize(float fontSize) {
        if (fontSize >= 0.0F) {
            this.fontSize = fontSize;
        }
    }

    /**
     * Sets a value that indicates whether the check box is excluded from
     * export.
     * 
     * @param noExport
     *            set to true if the check box is excluded from export;
     *            otherwise, false.
     */
    public void setNoExport(boolean noExport) {
        this.noExport = noExport;
    }

    /**
     * Sets a value that specifying the check box symbol.
     * 
     * @param symbol
     *            A Symbol specifying the symbol.
     */
    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }
}
