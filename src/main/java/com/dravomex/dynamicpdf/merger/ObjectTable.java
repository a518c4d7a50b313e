/*
 * Collects references that carry byte offsets, then assigns each one the position where it ends.
 * updateOffsets sorts them by offset and walks from the highest down. Each entry ends at the start
 * of the entry above it, or at a boundary from the offsets array when one falls in between. The
 * backing array is replaced by one of growthSize slots when it fills.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectTable {

	private int count = 0;
	/**
	 * Size of the next backing array; growCapacity only ever raises it.
	 */
	private int growthSize = 8;
	private StreamPageReference[] entries = new StreamPageReference[8];

	/**
	 * In-place Hoare-style quicksort by offset over the inclusive range left..right.
	 */
	private void quickSort(StreamPageReference[] arr, int left, int right) {
		if (right <= left) {
			return;
		}
		int pivot = arr[(left + right) / 2].getOffset();
		StreamPageReference temp;
		int leftPtr = left;
		int rightPtr = right;
		while (leftPtr <= rightPtr) {
			while (arr[leftPtr].getOffset() < pivot && leftPtr < right) {
				++leftPtr;
			}
			while (pivot < arr[rightPtr].getOffset() && rightPtr > left) {
				--rightPtr;
			}
			if (leftPtr <= rightPtr) {
				temp = arr[leftPtr];
				arr[leftPtr] = arr[rightPtr];
				arr[rightPtr] = temp;
				++leftPtr;
				--rightPtr;
			}
		}
		if (left < rightPtr) {
			quickSort(arr, left, rightPtr);
		}
		if (leftPtr < right) {
			quickSort(arr, leftPtr, right);
		}
	}

	void growCapacity(int newCapacity) {
		if (newCapacity > growthSize) {
			growthSize = newCapacity;
		}
	}

	void add(StreamPageReference ref) {
		if (ref == null) {
			return;
		}
		if (count == entries.length) {
			StreamPageReference[] newArray = new StreamPageReference[growthSize];
			System.arraycopy(entries, 0, newArray, 0, entries.length);
			entries = newArray;
		}
		entries[count++] = ref;
	}

	void updateOffsets(int[] offsets, int fallback) {
		// An ascending sort lets the backward walk visit entries from the highest offset down.
		quickSort(entries, 0, count - 1);
		int offsetIndex = offsets.length - 1;
		int endValue = offsets[offsetIndex];
		int i = count - 1;
		if (PdfObject.guard || i >= 0) {
			do {
				// A boundary is used when it lies between this entry's offset and the current end.
				// Example: entries at 100 and 200, offsets {150, 300}, fallback 400: entry 200
				// gets 300 and the next boundary becomes 150; entry 100 then gets 150.
				if (entries[i].getOffset() <= endValue && endValue <= fallback && offsetIndex >= 0) {
					fallback = endValue;
					if (--offsetIndex >= 0) {
						endValue = offsets[offsetIndex];
					}
				}
				// The value passed is an end position, not a byte count.
				entries[i].setLength(fallback);
				fallback = entries[i].getOffset();
			} while (--i >= 0);
		}
	}
}
