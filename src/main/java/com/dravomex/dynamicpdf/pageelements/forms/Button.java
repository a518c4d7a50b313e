package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a Button form field element.
 */
public class Button extends FormElement {
    private static String[] strings = {decrypt(prepare("")),
            decrypt(prepare(""))};
    private Action action;
    private Behavior behavior;
    private FormFieldFlags flags;
    private Font font;
    private float fontSize;
    private String label;

    /**
     * Initializes a new instance of the Button class.
     * 
     * @param name
     *            The name of the button.
     * @param x
     *            The x coordinate of the button.
     * @param y
     *            The y coordinate of the button.
     * @param width
     *            The width of the button.
     * @param height
     *            The height of the button.
     */
    public Button(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
        flags = FormFieldFlags.NONE;
        font = Font.getHelveticaBold();
        fontSize = 0.0F;
        label = null;
        action = null;
        behavior = Behavior.INVERT;
        super.setBackgroundColor(RgbColor.getLightGrey());
    }

    private ButtonWidget createWidget(String name, PageWriter pw) {
        float dy = pw.getDimensions().toPdfX(getX());
        float dx = pw.getDimensions().toPdfY(getY());

        if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
            float maxX = pw.getDimensions().toPdfX(getX() + getHeight());
            float maxY = pw.getDimensions().toPdfY(getY() + getWidth());
            float b = (getWidth() * pw.getDimensions().getScaleY());
            float a = (getHeight() * pw.getDimensions().getScaleX());

            if (!strictMode) {
                return new ButtonWidget(name, this, b, a, dx, dy, maxX, 
                        maxY, pw.getPageNumber());
            }
        }

        float maxX = pw.getDimensions().toPdfX(getX() + getWidth());
        float maxY = pw.getDimensions().toPdfY(getY() + getHeight());
        float b = (getWidth() * pw.getDimensions().getScaleX());
        float a = (getHeight() * pw.getDimensions().getScaleY());
        return new ButtonWidget(name, this, b, a, dx, dy, maxX, maxY, 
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
                    E_CONST=5;
                break;
            case 3:
                    E_CONST=22;
                    break;
                case 4:
                    E_CONST=33;
                    break;
                case 1:
                    E_CONST=99;
                    break;
                default:
                    E_CONST=100;
            }

            a[i]=(char)(charValue ^ E_CONST);
        }

        return new String(a).intern();
    }

    private static char[] prepare(String encoded) {
        char[] result=encoded.toCharArray();
        if(result.length == 1) {
            result[0]=((char)(result[0] ^ '!'));
        }
        return result;
    }

    FormFieldFlags buildFlags() {
        if (flags == FormFieldFlags.NONE) {
            int mask = (isReadOnly() ? 65537 : 65536);
            flags = new FormFieldFlags(mask);
        }
        return flags;
    }

    @Override
    public void draw(PageWriter pw) {
        ButtonWidget btn = null;
        FormFieldList formFields = null;
        boolean strictMode = FormElement.strictMode;
        String name = getName();
        String[] names = name.split(strings[1]);
        int lastIdx = names.length - 1;
        name = names[lastIdx];
        formFields = pw.getDocument().getFieldList(names, lastIdx);
        btn = createWidget(name, pw);
        FormField field = formFields.getFormField(name);
        if (field != null) {
            if (field instanceof ButtonWidget) {
                if (!field.hasChildFields()) {
                    formFields.remove(field);
                    
                    ButtonWidget buttonParent = (ButtonWidget)
                                    ((ButtonWidget) field).addToList(formFields);
                    buttonParent.applyFlags(buildFlags());
                    buttonParent.applyToolTip(getToolTip());
                    
                    btn.setName("");
                    buttonParent.getChildFields().add(btn);
                    
                    if (!strictMode) {
                        pw.getAnnotations().add(btn);
                        writeElement(pw, btn);
                        btn.setStructureElement((StructureElement) getTag());
                        return;
                    }
                }
                ButtonWidget buttonParent = (ButtonWidget) field;
                buttonParent.applyFlags(buildFlags());
                buttonParent.applyToolTip(getToolTip());
                btn.setName("");
                buttonParent.getChildFields().add(btn);
                
                if (!strictMode) {
                    pw.getAnnotations().add(btn);
                    writeElement(pw, btn);
                    btn.setStructureElement((StructureElement) getTag());
                    return;
                }
            }
            throw new GeneratorException(strings[0]);
        }
        else {
            formFields.add(btn);
            pw.getAnnotations().add(btn);
            writeElement(pw, btn);
            btn.setStructureElement((StructureElement) getTag());
        }
        
        return;
    }

    /**
     * Gets a value specifying the action associated with the button.
     * 
     * @return A Action specifying the action associated with the button.
     */
    public Action getAction() {
        return action;
    }

    /**
     * Gets a value specifying the Behavior of the button.
     * 
     * @return A Behavior specifying the behavior of the button.
     */
    public Behavior getBehavior() {
        return behavior;
    }

    /**
     * Gets a value specifying the font of the button.
     * 
     * @return A Font specifying the font of the button.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Gets a value specifying the font size, in points, of the button.
     * 
     * @return A float specifying the font size, in points, of the button.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets the label that appears on the button.
     * 
     * @return A value specifying the label that appears on the button.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the action associated with the button.
     * 
     * @param action
     *            A Action specifying the button action.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Sets the behavior of the button.
     * 
     * @param behavior
     *            A Behavior specifying the behavior of the button.
     */
    public void setBehavior(Behavior behavior) {
        this.behavior = behavior;
    }

    /**
     * Sets the font of the button.
     * 
     * @param font
     *            A Font specifying the font of the button.
     */
    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
        return;
    }

    /**
     * Sets the font size, in points, of the button.
     * 
     * @param fontSize
     *            A float specifying the font size, in points, of the button.
     */
    public void setFontSize(float fontSize) {
        if (fontSize > 0.0F) {
            this.fontSize = fontSize;
        }
    }

    /**
     * Sets the label that appears on the button.
     * 
     * @param label
     *            A value specifying the label that appears on the button.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
