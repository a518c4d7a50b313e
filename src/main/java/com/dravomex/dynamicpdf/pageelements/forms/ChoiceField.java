package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Represents a choice form field element.
 */
public abstract class ChoiceField extends FormElement {
    private static String[] strings = {decrypt(prepare("")),
            decrypt(prepare(""))};
    private ChoiceItem defaultItem;
    private Font font;
    private float fontSize;
    private ChoiceItemList items;
    private boolean noExport;

    /**
     * Initializes a new instance of the ChoiceField class.
     * 
     * @param name
     *            The name of the choice field.
     * @param x
     *            The x coordinate of the choice field.
     * @param y
     *            The y coordinate of the choice field.
     * @param width
     *            The width of the choice field.
     * @param height
     *            The height of the choice field.
     */
    protected ChoiceField(String name, float x, float y, float width, 
            float height) {
        super(name, x, y, width, height);
        font = null;
        fontSize = 0.0F;
        noExport = false;
        items = new ChoiceItemList();
        defaultItem = null;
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
                    E_CONST=123;
                break;
            case 3:
                    E_CONST=53;
                    break;
                case 4:
                    E_CONST=58;
                    break;
                case 1:
                    E_CONST=42;
                    break;
                default:
                    E_CONST=68;
            }

            a[i]=(char)(charValue ^ E_CONST);
        }

        return new String(a).intern();
    }

    private static char[] prepare(String encoded) {
        char[] result=encoded.toCharArray();
        if(result.length == 1) {
            result[0]=((char)(result[0] ^ ':'));
        }
        return result;
    }

    /**
     * Adds a new item to the choice field.
     * 
     * @param item
     *            A string containing the item to add to the choice field.
     */
    public void addItem(String item) {
        this.items.add(item);
    }

    /**
     * Gets the default choice selected in the choice field.
     * 
     * @return A string containing the default choice selected in the choice
     *         field.
     */
    public String getDefaultChoice() {
        return null != defaultItem ? defaultItem.getItemName() : (String) null;
    }

    /**
     * Gets a value that indicates the export value of the choice field.
     * 
     * @return A string containing the export value of the choice field.
     */
    public String getExportValue() {
        return null;
    }

    /**
     * Gets a value that specifying the font used by the choice field.
     * 
     * @return A Font specifying the font used by the choice field.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Gets a value that specifying the choice field font size in points.
     * 
     * @return A float specifying the choice field font size in points.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets a value that indicates the index of a value in the choice field.
     * 
     * @param value
     *            The value to look for.
     * @return A integer indicating the index of a value in the choice field.
     */
    public int getIndexOf(String value) {
        ChoiceItem temp = items.getChoiceItem(value);
        return temp != null ? items.indexOf(temp) : -1;
    }

    /**
     * Gets a item of the choice field.
     * 
     * @param value
     *            The index of the item.
     * @return A string containing the name of the item at the index.
     */
    public String getItem(int value) {
        return items.getChoiceItem(value).getItemName();
    }

    /**
     * Gets a list of the items of the choice field.
     * 
     * @return A ChoiceItemList containing the the items of the choice field.
     */
    public ChoiceItemList getItems() {
        return items;
    }

    /**
     * Gets a value that indicates whether the choice field is excluded from
     * export.
     * 
     * @return True if the choice field is excluded from export; otherwise,
     *         false.
     */
    public boolean isNoExport() {
        return noExport;
    }

    /**
     * Removes an item from the choice field
     * 
     * @param value
     *            The index of the item to remove from the choice field
     */
    public void remove(int value) {
        items.remove(value);
    }

    /**
     * Sets the default choice selected in the choice field.
     * 
     * @param defaultChoice
     *            A string containing the default choice selected in the choice
     *            field.
     */
    public void setDefaultChoice(String defaultChoice) {
        ChoiceItem f = items.getChoiceItem(defaultChoice);

        if (f == null) {
            throw new GeneratorException(strings[0]);
        }
        defaultItem = f;
        f.setSelected(true);
    }

    /**
     * Sets a value that indicates the export value of the choice field.
     * 
     * @param exportValue
     *            A string containing the export value of the choice field.
     */
    public void setExportValue(String exportValue) {
        ChoiceItem f = items.getChoiceItem(exportValue);
        if (f == null) {
            throw new GeneratorException(strings[1]);
        }

        f.setExportValue(exportValue);
    }

    /**
     * Sets a value that specifying the font used by the choice field.
     * 
     * @param font
     *            A Font specifying the font used by the choice field.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Sets a value that specifying the choice field font size in points.
     * 
     * @param fontSize
     *            A float specifying the choice field font size in points.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * @param noExport
     *            set to true if the choice field is excluded from export;
     *            otherwise, false.
     */
    public void setNoExport(boolean noExport) {
        this.noExport = noExport;
    }
}
