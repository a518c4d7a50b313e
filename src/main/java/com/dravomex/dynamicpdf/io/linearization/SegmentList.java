/*
 * Keeps the ordered segments that make up one object's bytes, plus a separate list of the
 * BlockSegment items added through add or addBlock. Length, writing and encryption walk the
 * segments in insertion order. Offset assignment, registration, finishing, counting and sort-key
 * updates reach only the indexed blocks, passing each call on to the block's ObjectEntry. Blocks
 * added through addShallow are written and counted in the length but skipped by those block-level
 * passes.
 */
package com.dravomex.dynamicpdf.io.linearization;

import java.io.OutputStream;

/**
 * Represents a segment list.
 */
class SegmentList
{
    /**
     * Starts with room for one segment and triples when full: 1, 3, 9, 27.
     */
    private Segment[] segments;
    private int segmentCount;
    /**
     * Created with room for three on the first indexed block and null until then.
     */
    private BlockSegment[] blocks;
    private int blockCount;

    SegmentList()
    {
        this.segments = new Segment[1];
        this.segmentCount = 0;
        this.blocks = null;
        this.blockCount = 0;
    }

    /**
     * Adds up each segment's size, so the total matches what writeTo emits when every size is
     * exact.
     */
    int computeLength()
    {
        int len = 0;
        int i = 0;

        if (ObjectEntry.guard != 0 || i < segmentCount)
        {
            do
            {
                len += segments[i].size();
                i = i + 1;
            }
            while (i < segmentCount);
        }
        return len;
    }

    /**
     * Every indexed block's entry gets the same base offset; shallow blocks are left alone.
     */
    void assignOffsets( int baseOffset )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < blockCount)
        {
            do
            {
                blocks[i].getBlock().setBaseOffset( baseOffset );
                i = i + 1;
            }
            while (i < blockCount);
        }
    }

    /**
     * Each Encryptable segment receives the same object id, and other segments are left as they
     * are; this should run before computeLength, since encryption can change sizes.
     */
    void encryptSegments( LinearizedPdfWriter writer, int objectId )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < segmentCount)
        {
            do
            {
                Segment[] segments = this.segments;
                if (segments[i] instanceof Encryptable)
                {
                    ((Encryptable)segments[i]).setEncrypter( writer, objectId );
                }

                i = i + 1;
            }
            while (i < segmentCount);
        }
    }

    void registerObjects( ObjectContext context )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < blockCount)
        {
            do
            {
                this.blocks[i].getBlock().registerObjects( context );
                i = i + 1;
            }
            while (i < blockCount);
        }
    }

    void registerObjectsWithIndex( ObjectContext context, final int baseAddr, PageOffsetTable pageOffsets )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < blockCount)
        {
            do
            {
                this.blocks[i].getBlock().registerObjectsWithIndex( context, baseAddr, pageOffsets );
                i = i + 1;
            }
            while (i < blockCount);
        }
    }

    void addSegment( Segment segment )
    {
        boolean cond1 = this.segmentCount == this.segments.length;
        if (cond1)
        {
            // Growth happens only when the array is full, so segmentCount equals the array length
            // and the copy moves every slot.
            int newSize = this.segmentCount * 3;
            Segment[] newSegs = new Segment[newSize];
            int cnt = this.segments.length;
            System.arraycopy( this.segments, 0, newSegs, 0, cnt );
            this.segments = newSegs;
        }

        segments[this.segmentCount++] = segment;
    }

    void addBlock( BlockSegment block )
    {
        boolean cond1 = this.segmentCount == this.segments.length;
        if (cond1)
        {
            int newSize = this.segmentCount * 3;
            Segment[] newSegs = new Segment[newSize];
            int cnt = this.segments.length;
            System.arraycopy( this.segments, 0, newSegs, 0, cnt );
            this.segments = newSegs;
        }

        boolean cond2 = this.blocks == null;
        if (cond2)
        {
            this.blocks = new BlockSegment[3];
            // On the first indexed block the fresh three-slot array has room, so the block goes
            // into both lists and the method returns; otherwise control falls through to the
            // capacity check.
            if (ObjectEntry.guard == 0)
            {
                 segments[this.segmentCount++] = block;
                 blocks[this.blockCount++] = block;
                 return;
            }
        }

        boolean cond3 = this.blockCount == this.blocks.length;
        if (cond3)
        {
            // The blocks array also grows by tripling: 3, 9, 27.
            int newSize = this.blockCount * 3;
            BlockSegment[] newBlocks = new BlockSegment[newSize];
            int cnt = this.blocks.length;
            System.arraycopy( this.blocks, 0, newBlocks, 0, cnt );
            this.blocks = newBlocks;
        }

        segments[this.segmentCount++] = block;
        blocks[this.blockCount++] = block;
    }

    void writeTo( OutputStream stream )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < segmentCount)
        {
            do
            {
                segments[i].writeTo( stream );
                i = i + 1;
            }
            while (i < segmentCount);
        }
    }

    void finishBlocks()
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < blockCount)
        {
            do
            {
                this.blocks[i].getBlock().finish();
                i = i + 1;
            }
            while (i < blockCount);
        }
    }

    /**
     * Adds the block to the segment list only, so it is written but never reached by
     * assignOffsets, registerObjects, finishBlocks or the counting methods.
     */
    void addUnindexedBlock( BlockSegment block )
    {
        boolean cond1 = this.segmentCount == segments.length;
        if (cond1)
        {
            int newSize = this.segmentCount * 3;
            Segment[] newSegs = new Segment[newSize];
            int cnt = this.segments.length;
            System.arraycopy( this.segments, 0, newSegs, 0, cnt );
            this.segments = newSegs;
        }

        segments[this.segmentCount++] = block;
    }

    /**
     * Starts at 1 and adds getCount for each indexed block whose sort key is below 2147483544, the
     * threshold that ends Linearizer's first range. For example, blocks counting 2 and 3 below
     * that threshold give a result of 6.
     */
    int countObjects()
    {
        int count = 1;
        boolean cond1 = this.blockCount == 0;
        if (cond1)
        {
            return count;
        }
        int i = 0;

        do
        {
            if (this.blocks[i].getBlock().getSortKey() < 2147483544)
            {
                int curCount = count;
                int blocksCount = blocks[i].getBlock().getCount();
                count = curCount + blocksCount;
            }

            i = i + 1;
        }
        while (i < blockCount);
        return count;
    }

    /**
     * Total of getExtraLength over the indexed blocks, or 0 when there are none.
     */
    int sumExtraLength()
    {
        boolean cond1 = this.blockCount == 0;
        if (cond1)
        {
            return 0;
        }
        int i = 0;
        int totLen = 0;

        do
        {
            int blocksLength = blocks[i].getBlock().getExtraLength();
            totLen += blocksLength;
            i = i + 1;
        }
        while (i < blockCount);
        return totLen;
    }

    /**
     * Starts at 1 and adds getTrailingCount only for indexed blocks keyed Integer.MAX_VALUE, the
     * key of Linearizer's tail range.
     */
    int countTrailing()
    {
        int count = 1;
        boolean cond1 = this.blockCount == 0;
        if (cond1)
        {
            return count;
        }
        int i = 0;

        do
        {
            if (this.blocks[i].getBlock().getSortKey() >= Integer.MAX_VALUE)
            {
                int curCount = count;
                int blocksCount = blocks[i].getBlock().getTrailingCount();
                count = curCount + blocksCount;
            }

            i = i + 1;
        }
        while (i < blockCount);
        return count;
    }

    /**
     * A BlockSegment goes into both lists; any other segment goes into the segment list only.
     */
    void add( Segment segment )
    {
        if (segment instanceof BlockSegment)
        {
            addBlock( (BlockSegment)segment );
        }
        else
        {
            addSegment( segment );
        }
    }

    void addShallow( BlockSegment block )
    {
        addUnindexedBlock( block );
    }

    void clearCounts()
    {
        for (int i = 0; i < blockCount; i++)
        {
            this.blocks[i].getBlock().clearCounts();
        }
    }

    /**
     * Passes the key to each indexed block's entry but not to shallow blocks.
     */
    void updateSortKey( int sortKey )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < blockCount)
        {
            do
            {
                this.blocks[i].getBlock().updateSortKey( sortKey );
                i = i + 1;
            }
            while (i < blockCount);
        }
    }

}
