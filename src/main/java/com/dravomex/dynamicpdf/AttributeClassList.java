/*
 * A growable array of attribute classes. It doubles its storage when full, copies each class
 * deeply, and forwards prepare to the attribute objects of every class.
 */
package com.dravomex.dynamicpdf;

/**
 * The attribute classes of a structure element.
 */
public class AttributeClassList {
    private AttributeClass[] items;
    private int size = 0;

    public AttributeClassList(int capacity) {
        // A capacity of at least 1 is needed because doubling a zero-length array would never make
        // room.
        this.items = new AttributeClass[Math.max(1, capacity)];
    }

    public void add(AttributeClass attributeClass) {
        if (this.size == this.items.length) {
            // Storage doubles when full, so with capacity 2 the third add grows the array to 4.
            AttributeClass[] grown = new AttributeClass[this.items.length * 2];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size++] = attributeClass;
    }

    public AttributeClass getAttributeClass(int index) {
        // The check is against the count, not the array length, so slots that are allocated but
        // unused are never returned.
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return this.items[index];
    }

    public int size() {
        return this.size;
    }

    /**
     * Returns a list of copies of the classes.
     */
    public AttributeClassList copy() {
        // The new list starts at exactly this size, so the copy loop never has to grow it.
        AttributeClassList list = new AttributeClassList(this.size);
        for (int i = 0; i < this.size; i++) {
            list.add(this.items[i].copy());
        }
        return list;
    }

    /**
     * Prepares the attribute objects of each class.
     */
    public void prepare() {
        for (int i = 0; i < this.size; i++) {
            this.items[i].getAttributeObjects().prepare();
        }
    }
}
