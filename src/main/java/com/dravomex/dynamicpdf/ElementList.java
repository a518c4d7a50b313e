/*
 * Keeps KidItem objects in insertion order in a backing array that can be larger than the number
 * of items, with count marking the used prefix. add grows the array when it is full, toArray and
 * copy build new arrays from it, and remove rebuilds the array one slot shorter. setItems and
 * getItems expose the backing array directly.
 */
package com.dravomex.dynamicpdf;

public class ElementList {

    private KidItem[] items = null;

    private int count = 0;

    public ElementList() {
        items = new KidItem[1];
    }

    public ElementList(int initialCapacity) {
        items = new KidItem[initialCapacity];
    }

    public KidItem get(int index) {
        return items[index];
    }

    public void add(KidItem item) {
        if (count == items.length) {
            // Capacity doubles, so 1 becomes 2 and then 4. Math.max lets a list built with
            // capacity 0 grow to 1 instead of staying at 0.
            KidItem[] temp = new KidItem[Math.max(1, items.length * 2)];
            System.arraycopy(items, 0, temp, 0, items.length);
            items = temp;
        }
        items[count++] = item;
    }

    /**
     * count is left as it was, so it must not exceed newItems.length for get and toArray to stay
     * in bounds.
     */
    public void setItems(KidItem[] newItems) {
        items = newItems;
    }

    /**
     * The backing array itself is returned, including any unused slots past getCount().
     */
    public KidItem[] getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the items in an array of their count.
     */
    public KidItem[] toArray() {
        KidItem[] array = new KidItem[count];
        System.arraycopy(items, 0, array, 0, count);
        return array;
    }

    /**
     * Matches use items[i].equals(item), so the stored item is the receiver. When Enums.flag is 0
     * the scan stops after the first match. A match builds an array one shorter without that slot.
     * For example, [a,b,c,_] with b removed becomes [a,c,_].
     */
    public void remove(KidItem item) {
        int flag = Enums.flag;
        int i = 0;
        if (flag == 0 && i >= count)
            return;
        do {
            if (items[i].equals(item)) {
                // drop the matching item and shrink the array by one
                items[i] = null;
                KidItem[] shrunk = new KidItem[items.length - 1];
                System.arraycopy(items, 0, shrunk, 0, i);
                if (i + 1 <= shrunk.length) {
                    System.arraycopy(items, i + 1, shrunk, i, count - (i + 1));
                }
                items = shrunk;
                --count;
                if (flag == 0) break;
            }
        } while (++i < count);
    }

    /**
     * The new list has the same capacity and count. arraycopy copies references, so both lists
     * share the KidItem objects but not the array.
     */
    public ElementList copy() {
        ElementList elements = new ElementList(getItems().length);
        elements.count = count;
        System.arraycopy(items, 0, elements.getItems(), 0, items.length);
        return elements;
    }

}
