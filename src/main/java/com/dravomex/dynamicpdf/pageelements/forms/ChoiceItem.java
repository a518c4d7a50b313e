package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a choice field (combo box or list box): the text shown, the value exported
 * (the text when none is set) and whether it is selected.
 */
public class ChoiceItem {
    private String itemName;
    private String exportValue;
    private boolean selected;

    ChoiceItem(String itemName, String exportValue, boolean selected) {
        this.itemName = itemName;
        this.exportValue = exportValue;
        this.selected = selected;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getExportValue() {
        return this.exportValue;
    }

    public void setExportValue(String exportValue) {
        this.exportValue = exportValue;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
