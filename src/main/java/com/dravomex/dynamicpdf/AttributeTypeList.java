package com.dravomex.dynamicpdf;

/**
 * The attribute objects of a structure element or of an attribute class.
 */
public class AttributeTypeList {
    private AttributeType[] items;
    private int size = 0;

    public AttributeTypeList(int capacity) {
        this.items = new AttributeType[Math.max(1, capacity)];
    }

    public void add(AttributeType attributeType) {
        if (this.size == this.items.length) {
            AttributeType[] grown = new AttributeType[this.items.length * 2];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size++] = attributeType;
    }

    public AttributeType getAttributeType(int index) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return this.items[index];
    }

    public int size() {
        return this.size;
    }

    /**
     * Returns a copy whose attribute objects are copies; user properties are shared.
     */
    public AttributeTypeList copy() {
        AttributeTypeList list = new AttributeTypeList(this.size);
        for (int i = 0; i < this.size; i++) {
            AttributeType attributeType = this.items[i];
            if (attributeType.getOwner().getValue() != 11) {
                attributeType = ((AttributeObject) attributeType).copy();
            }
            list.add(attributeType);
        }
        return list;
    }

    /**
     * Drops the attribute objects that hold no attribute and no value still to be set.
     */
    public void prepare() {
        int kept = 0;
        for (int i = 0; i < this.size; i++) {
            AttributeType attributeType = this.items[i];
            if (attributeType.getOwner().getValue() == 11 || attributeType.getAttributeCount() > 0
                    || ((AttributeObject) attributeType).hasDynamicValues()) {
                this.items[kept++] = attributeType;
            }
        }
        for (int i = kept; i < this.size; i++) {
            this.items[i] = null;
        }
        this.size = kept;
    }
}
