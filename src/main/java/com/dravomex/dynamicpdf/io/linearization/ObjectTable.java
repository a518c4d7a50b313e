package com.dravomex.dynamicpdf.io.linearization;

/**
 * Manages a table of object entries, providing dynamic resizing and sorted access.
 */
public class ObjectTable {

    /**
     * The internal array of object entries.
     */
    private ObjectEntry[] entries;

    /**
     * The current number of entries in the table.
     */
    private int count;

    /**
     * Creates a new object table with the specified initial capacity.
     * 
     */
    ObjectTable(int initialCapacity) {
        this.count = 0;
        this.entries = new ObjectEntry[(initialCapacity << 2) + 10];
    }

    /**
     * Performs quicksort on an array of object entries from low to high index.
     * 
     */
    private void quickSort(ObjectEntry[] arr, int low, int high) {
        if (high <= low) {
            return;
        }
        final ObjectEntry pivot = arr[(low + high) / 2];
        int i = low;
        int j = high;
        while (i <= j) {
            while (arr[i].isBefore(pivot) && i < high) {
                ++i;
            }
            while (pivot.isBefore(arr[j]) && j > low) {
                --j;
            }
            if (i <= j) {
                final ObjectEntry temp = arr[i];
                arr[i] = arr[j];
                arr[j] = temp;
                ++i;
                --j;
            }
        }
        if (low < j) {
            this.quickSort(arr, low, j);
        }
        if (i < high) {
            this.quickSort(arr, i, high);
        }
    }

    /**
     * Gets the current number of entries in the table.
     * 
     */
    int size() {
        return this.count;
    }

    /**
     * Gets the object entry at the specified index.
     * 
     */
    public ObjectEntry get(int index) {
        return this.entries[index];
    }

    /**
     * Converts the internal array to a sorted linearizer.
     * 
     */
    Linearizer toSorted(LinearizedPdfWriter writer) {
        final ObjectEntry[] arr = new ObjectEntry[this.count];
        System.arraycopy(this.entries, 0, arr, 0, this.count);
        this.quickSort(arr, 0, this.count - 1);
        return new Linearizer(writer, arr);
    }

    /**
     * Gets an object entry by index, creating it if it doesn't exist.
     * 
     */
    ObjectEntry getOrCreate(int index) {
        if (index >= this.count) {
            this.count = index + 1;
        }
        if (index >= this.entries.length) {
            int newSize = this.entries.length * 2;
            if (ObjectEntry.flag != 0 || index >= newSize) {
              do {
                    newSize *= 2;
                } while (index >= newSize);
            }
            final ObjectEntry[] newEntries = new ObjectEntry[newSize];
            System.arraycopy(this.entries, 0, newEntries, 0, this.entries.length);
            this.entries = newEntries;
        }
        if (this.entries[index] == null) {
            this.entries[index] = new ObjectEntry(index);
        }
        return this.entries[index];
    }

    /**
     * Gets the entry of an object, creating it if it doesn't exist.
     * 
     */
    public ObjectEntry getEntry(int index) {
        return this.getOrCreate(index);
    }

    /**
     * Gets the entry of an object, creating it if it doesn't exist.
     * 
     */
    ObjectEntry getOrCreateEntry(int index) {
        return this.getOrCreate(index);
    }

    /**
     * Sorts the entries into a linearizer.
     * 
     */
    Linearizer createLinearizer(LinearizedPdfWriter writer) {
        return this.toSorted(writer);
    }
}
