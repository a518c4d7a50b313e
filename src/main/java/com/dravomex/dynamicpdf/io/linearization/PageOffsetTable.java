/*
 * Describes two object runs of a Linearizer as a hint table: the first-page run, which starts at
 * the main end index, and the shared run, which starts at the first object index. The constructor
 * records each run's first object number and count, plus the length range across both runs.
 * writeHintTable then writes a header followed by every length minus the smallest one, bit-packed.
 */
package com.dravomex.dynamicpdf.io.linearization;

class PageOffsetTable {
	private Linearizer pages;
	private int firstPageOffset;
	private int firstPageCount;
	private int sharedOffset;
	private int sharedCount;
	/**
	 * Despite their names, minOffset and maxOffset hold the smallest and largest entry length over
	 * both runs; if both runs are empty they stay at Integer.MAX_VALUE and 0.
	 */
	private int minOffset;
	private int maxOffset;
	
	PageOffsetTable(Linearizer pages) {
		this.minOffset = Integer.MAX_VALUE;
		this.maxOffset = 0;
		this.pages = pages;
		this.firstPageOffset = pages.getEntry(pages.getMainEndIndex()).getObjectNumber();
		this.firstPageCount = pages.getObjectCount() - pages.getMainEndIndex();
		this.sharedOffset = pages.getEntry(pages.getFirstObjectIndex()).getObjectNumber();
		this.sharedCount = pages.getSharedCount();
		for(int i = pages.getMainEndIndex(), j = 0; j < this.firstPageCount; i++, j++) {
			if (this.minOffset > pages.getEntry(i).getLength()) {
				this.minOffset = pages.getEntry(i).getLength();
			}
			if (this.maxOffset < pages.getEntry(i).getLength()) {
				this.maxOffset = pages.getEntry(i).getLength();
			}
		}
		for(int i = pages.getFirstObjectIndex(), j = 0; j < this.sharedCount; i++, j++) {
			if (this.minOffset > pages.getEntry(i).getLength()) {
				this.minOffset = pages.getEntry(i).getLength();
			}
			if (this.maxOffset < pages.getEntry(i).getLength()) {
				this.maxOffset = pages.getEntry(i).getLength();
			}
		}
	}
	
	int getEndOffset() {
		return (this.pages.getTailCount() + this.pages.getSharedCount());
	}
	
	/**
	 * Object numbers at or above firstPageOffset count from 0, and lower ones are placed after the
	 * first-page run; e.g. with firstPageOffset 40, firstPageCount 5 and sharedOffset 10, 42 maps
	 * to 2 and 12 maps to 12 - 10 + 5 = 7.
	 */
	int toRelativeOffset(int absoluteOffset) {
		int result;
		if (absoluteOffset >= this.firstPageOffset) {
			result = absoluteOffset - this.firstPageOffset;
		} else {
			result = absoluteOffset - this.sharedOffset + this.firstPageCount;
		}
		return result;
	}
	
	void writeHintTable(ObjectContext context) {
		// Each length is stored as length - minOffset, so this width only has to cover the span
		// maxOffset - minOffset.
		int nbitsAdjustedNumObjects = context.getBitWidth(this.minOffset, this.maxOffset);

		// Header
		context.writeNumber(this.pages.getEntry(this.pages.getFirstObjectIndex()).getObjectNumber());
		context.writeNumber(this.pages.getEntry(this.pages.getFirstObjectIndex()).getLocation());
		context.writeNumber(this.firstPageCount);
		context.writeNumber(this.firstPageCount + this.pages.getSharedCount());
		context.writeCount(2);
		context.writeNumber(this.minOffset);
		context.writeBitWidth(nbitsAdjustedNumObjects);

		// Lengths relative to the smallest one, packed into the computed bit width
		for(int i = pages.getMainEndIndex(), j = 0; j < this.firstPageCount; j++, i++) {
			context.writeBits(this.pages.getEntry(i).getLength() - minOffset, nbitsAdjustedNumObjects);
		}
		for(int i = pages.getFirstObjectIndex(), j = 0; j < this.sharedCount; j++, i++) {
			context.writeBits(this.pages.getEntry(i).getLength() - minOffset, nbitsAdjustedNumObjects);
		}

		// Pads to a byte boundary before the zero fields, which are sized at one bit and then two
		// bits per object in both runs, rounded up to whole bytes; e.g. 10 objects give 2 and then
		// 3 bytes.
		context.alignToByte();
		// no group has an MD5 signature; each group is one object (objects less one: 0 in 2 bits)
		context.writeZeros((this.firstPageCount + this.sharedCount + 7) / 8);
		context.writeZeros((2 * (this.firstPageCount + this.sharedCount) + 7) / 8);
	}
}
