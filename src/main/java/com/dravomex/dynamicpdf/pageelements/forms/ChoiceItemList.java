package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

/**
 * Represent a collection of ChoiceItems for a choice field.
 */
public class ChoiceItemList {
    private ArrayList items;

    /**
     * Initializes a new instance of the ChoiceItemList class.
     */
    public ChoiceItemList() {
        items = new ArrayList();
    }

    /**
     * Returns the index of the specified item.
     * 
     * @param value The item to search for.
     * 
     * @return An int specifying the index of the specified item.
     */
    public int indexOf(ChoiceItem value) {
        return items.indexOf(value);
   }

    ChoiceItem[] getSelectedItems() {
        int valCount = 0;
        ChoiceItem[] selectedItems = new ChoiceItem[items.size()];
        int i = 0;
        
        if (FormElement.strictMode || i < items.size()) {
            do {
                if (((ChoiceItem) items.get(i)).getSelected()) {
                    selectedItems[valCount] = (ChoiceItem) items.get(i);
                    valCount++;
                }
            } while (++i < items.size());
        }

        ChoiceItem[] returnItems = new ChoiceItem[valCount];
        System.arraycopy(selectedItems, 0, returnItems, 0, valCount);
        return returnItems;
    }

    /**
     * Adds a new item to the choice item list.
     * 
     * @param itemName
     *            A string containing the name of the item to add to the list.
     * 
     * @return A ChoiceItem that was added to the list.
     */
    public ChoiceItem add(String itemName) {
        return add(itemName, null, false);
    }

    /**
     * Adds a new item to the choice item list.
     * 
     * @param itemName
     *            A string containing the name of the item to add to the list.
     * @param exportValue
     *            A string containing the export value of the item to add to the
     *            list.
     * 
     * @return A ChoiceItem that was added to the list.
     */
    public ChoiceItem add(String itemName, String exportValue) {
        return add(itemName, exportValue, false);
    }

    /**
     * Adds a new item to the choice item list.
     * 
     * @param itemName
     *            A string containing the name of the item to add to the list.
     * @param exportValue
     *            A string containing the export value of the item to add to the
     *            list.
     * 
     * 
     * @param selected
     *            True if the ChoiceItem is selected; otherwise False.
     * 
     * @return A ChoiceItem that was added to the list.
     */
    public ChoiceItem add(String itemName, String exportValue, boolean selected) {
        ChoiceItem f = getChoiceItem(itemName);

        
        if (f == null) {
            f = new ChoiceItem(itemName, exportValue, selected);

            
            items.add(f);
        }

        
        return f;
    }

    /**
     * Adds a new item to the choice item list.
     * 
     * @param itemName
     *            A string containing the name of the item to add to the list.
     * @param selected
     *            True if the ChoiceItem is selected; otherwise False.
     * 
     * 
     * @return A ChoiceItem that was added to the list.
     */
    public ChoiceItem add(String itemName, boolean selected) {
        return add(itemName, null, selected);
    }

    /**
     * Gets the ChoiceItem specified by the index.
     * 
     * @param index
     *            The index of the ChoiceItem to return.
     * 
     * @return The ChoiceItem that specifies the index.
     */
    public ChoiceItem getChoiceItem(int index) {
        return (ChoiceItem) items.get(index);
    }

    /**
     * Gets the ChoiceItem specified by the itemName.
     * 
     * @param itemName
     *            A string containing the itemName of the ChoiceItem to return.
     * 
     * @return The ChoiceItem that specifies the itemName.
     */
    public ChoiceItem getChoiceItem(String itemName) {
        int i = 0;
        
        if (FormElement.strictMode || i < items.size()) {
            do {
                if (((ChoiceItem) items.get(i)).getItemName().equals(itemName)) {
                    return (ChoiceItem) items.get(i);
                }
            } while (++i < items.size());
        }

        
        return null;
    }

    /**
     * Removes the element at the specified index from this list.
     * 
     * @param value
     *            The index of the element to be removed from this list.
     * 
     */
    public void remove(int value) {
        items.remove(value);
    }

    /**
     * Gets a int representing the number of elements contained in the
     * ChoiceItemList.
     * 
     * @return A int representing the number of elements contained in the
     *         ChoiceItemList.
     */
    public int size() {
        return null != items ? items.size() : 0;
    }
}
