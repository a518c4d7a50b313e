/*
 * Collects one PageHintEntry per ObjectEntry and serializes a page offset hint table into an
 * ObjectContext bit stream. The expected order is: construct with the entry count, call addItem
 * that many times, call complete to mark the first item and number the rest, call computeOffsets
 * with the main offset to compute each entry and the minimum and maximum offset, length and index,
 * then call writeTable. writeTable writes the header fields, then bit-packed columns, each padded
 * to a byte boundary. Column widths come from the ranges found in computeOffsets.
 */
package com.dravomex.dynamicpdf.io.linearization;

class PageOffsetHintTable
{
	private int maxLength = 0;

	private int maxOffset = 0;

	/**
	 * Starts at Integer.MAX_VALUE and maxOffset at 0, so the first comparison replaces both.
	 */
	private int minOffset = Integer.MAX_VALUE;

	private int count = 0;

	private int maxIndex = 0;

	private int minIndex = Integer.MAX_VALUE;

	private PageHintEntry[] items;

	void addItem(ObjectEntry entry)
	{
		// No bounds check: adding more than the constructor count overflows the array, and later
		// loops visit every slot, so all slots must be filled.
		items[count++] = new PageHintEntry(entry);
	}

	void computeDeltas()
	{
		// Item 0 is marked as first; items 1, 2, … get sequence numbers Integer.MIN_VALUE,
		// MIN_VALUE + 1, …; an empty table fails here at items[0].
		this.items[0].markFirst();
		int number = Integer.MIN_VALUE;
		int i = 1;
		if (ObjectEntry.mode != 0 || i < this.items.length)
		{
			do
			{
				this.items[i].setSequence(number);
				i++;
				number++;
			}
			while (i < this.items.length);
		}
	}

	PageHintEntry getFirstItem()
	{
		PageHintEntry result = this.items[0];
		return result;
	}

	void computeOffsets(int mainOffset)
	{
		computeBounds();
		propagateOffsets(mainOffset);
	}

	void writeTable(ObjectContext context, PageOffsetTable pageOffsets)
	{
		int mode = ObjectEntry.mode;
		// Offsets and indices are stored relative to their minimums, so their widths depend on the
		// range; lengths and content offsets use the bit count of their maximum.
		int offsetSize = context.bitsForRange(this.minOffset, this.maxOffset);
		int indexSize = context.bitsForRange(minIndex, maxIndex);
		int lengthSize = context.bitsFor(this.maxLength);
		int contentsOffsetSize = context.bitsFor(pageOffsets.getEndOffset());
		context.writeInt(minOffset);
		context.writeInt(items[0].getEntry().getOffset());
		context.writeShort(offsetSize);
		context.writeInt(minIndex);
		context.writeShort(indexSize);
		context.writeZeros(10);
		context.writeShort(indexSize);
		context.writeShort(lengthSize);
		context.writeShort(contentsOffsetSize);
		context.writeShort(2);
		context.writeShort(1);

		int i = 0;
		if (mode != 0 || i < this.items.length)
		{
			do
			{
				// Each offset is stored as its difference from minOffset; for example, offsets
				// 1000 and 1400 give 0 and 400.
				context.writeBits(this.items[i].getOffset() - minOffset, offsetSize);
				i++;
			}
			while (i < this.items.length);
		}
		// Flushing pads to a byte boundary, so each column starts on a fresh byte.
		context.flushBits();
		i = 0;
		if (mode != 0 || i < items.length)
		{
			do
			{
				context.writeBits(items[i].getIndex() - minIndex, indexSize);
				i++;
			}
			while (i<items.length);
		}
		context.flushBits();
		i = 0;
		if (mode != 0 || i < items.length)
		{
			do
			{
				context.writeBits(items[i].getLength(), lengthSize);
				i++;
			}
			while (i < items.length);
		}
		context.flushBits();
		// Content offsets and shared hints start at item 1, so the first item has no entry in
		// these two columns.
		i = 1;
		if (mode != 0 || i < items.length)
		{
			do
			{
				items[i].writeContentOffsets(context,contentsOffsetSize,pageOffsets);
				i++;
			}
			while (i < items.length);
		}
		context.flushBits();
		i = 1;
		if (mode != 0 || i < items.length)
		{
			do
			{
				items[i].writeSharedHints(context);
				i++;
			}
			while (i < items.length);
		}
		context.flushBits();
		// The index column is written again here, identical to the one above.
		i = 0;
		if (mode != 0 || i < items.length)
		{
			do
			{
				context.writeBits(items[i].getIndex() - minIndex, indexSize);
				i++;
			}
			while (i < items.length);
		}
		context.flushBits();
	}

	/**
	 * Walks from the last item back: each item's next offset is the offset of the item after it,
	 * and the last item gets mainOffset. For example, offsets 100, 200 and 300 with mainOffset 500
	 * give next offsets 200, 300 and 500. The same pass tracks the minimum and maximum index.
	 */
	private void propagateOffsets(int mainOffset)
	{
		int i = this.items.length - 1;
		if (ObjectEntry.mode != 0 || i >= 0)
		{
			do
			{
				this.items[i].setNextOffset(mainOffset);
				mainOffset = this.items[i].getEntry().getOffset();
				if (items[i].getIndex() < minIndex)
				{
					minIndex = items[i].getIndex();
				}
				if (items[i].getIndex() > maxIndex)
				{
					maxIndex = items[i].getIndex();
				}
			}
			while (--i >= 0);
		}
	}

	/**
	 * Item 0 is computed by computeFirst and the rest by compute; maxLength is taken only from
	 * items 1 onward.
	 */
	private void computeBounds()
	{
		this.items[0].computeFirst();
		if (items[0].getOffset() < minOffset)
		{
			minOffset = items[0].getOffset();
		}
		if (items[0].getOffset() > maxOffset)
		{
			maxOffset = items[0].getOffset();
		}
		int mode = ObjectEntry.mode;
		int i = 1;
		if (mode != 0 || i < items.length)
		{
			do
			{
				PageHintEntry m = items[i];
				m.compute();
				if (m.getOffset() < minOffset)
				{
					minOffset = m.getOffset();
				}
				if (m.getOffset() > maxOffset)
				{
					maxOffset = m.getOffset();
				}
				if (m.getLength() > maxLength)
				{
					maxLength = m.getLength();
				}
				i++;
			}
			while (i < items.length);
		}
	}

	PageOffsetHintTable(int count)
	{
		items = new PageHintEntry[count];
	}

	void complete()
	{
		computeDeltas();
	}
}
