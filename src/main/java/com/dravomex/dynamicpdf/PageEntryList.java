package com.dravomex.dynamicpdf;

/**
 * The entries of the parent tree, by key: each holds the object it belongs to and
 * the structure elements of its marked-content ids.
 */
public class PageEntryList {
    private Entry[] entries;
    private int keyCount = 0;

    public PageEntryList(int capacity) {
        this.entries = new Entry[capacity];
    }

    /**
     * Registers the object of the update under the key.
     */
    public void add(ChildUpdate update, int key) {
        get(key).update = update;
    }

    /**
     * Gets the entry of the key, creating it if there is none.
     */
    public Entry get(int key) {
        if (key >= this.entries.length) {
            Entry[] grown = new Entry[Math.max(this.entries.length * 2, key + 1)];
            System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
            this.entries = grown;
        }
        if (this.entries[key] == null) {
            this.entries[key] = new Entry();
            this.keyCount = Math.max(this.keyCount, key + 1);
        }
        return this.entries[key];
    }

    /**
     * Gets the highest key used plus one.
     */
    int getKeyCount() {
        return this.keyCount;
    }

    Entry getEntry(int key) {
        return this.entries[key];
    }

    public static class Entry {
        private ChildUpdate update;
        private Elements elements = new Elements();

        /**
         * Gets the object number of the object (the page) of the entry.
         */
        public int getCount() {
            return this.update == null ? 0 : this.update.getObjectNumber();
        }

        public Elements getElements() {
            return this.elements;
        }

        boolean isVariable() {
            return this.update != null && this.update.isVariable();
        }
    }

    /**
     * The structure elements of an entry by marked-content id.
     */
    public static class Elements {
        private StructureElement[] items = new StructureElement[4];
        private int size = 0;

        public void set(int index, StructureElement element) {
            if (index >= this.items.length) {
                StructureElement[] grown = new StructureElement[Math.max(this.items.length * 2, index + 1)];
                System.arraycopy(this.items, 0, grown, 0, this.items.length);
                this.items = grown;
            }
            this.items[index] = element;
            if (index >= this.size) {
                this.size = index + 1;
            }
        }

        public StructureElement get(int index) {
            return this.items[index];
        }

        int size() {
            return this.size;
        }
    }
}
