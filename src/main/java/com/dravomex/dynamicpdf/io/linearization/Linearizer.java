/*
 * Arranges a set of ObjectEntry items into the layout of a linearized PDF and then writes them.
 * The constructor numbers the entries by sort-key range and encrypts them if the writer has an
 * encrypter. It then computes byte offsets in two passes, one on each side of the
 * HintStreamWriter's writeContent step, and sizes the MainTrailerWriter to get the file length.
 * writeTo emits the parts in the same order the layout methods use for their offsets. The helper
 * writers receive this object and read its indices and offsets through the getters.
 */
package com.dravomex.dynamicpdf.io.linearization;

import java.io.OutputStream;

/**
 * Represents a linearizer.
 */
class Linearizer
{
    private ObjectEntry[] objects;
    /**
     * [firstPageIndex, mainEndIndex) holds the first-page entries written right after the hint
     * data, [mainEndIndex, length) is the tail, and [0, firstPageIndex) comes last, just before
     * the trailer.
     */
    private int mainEndIndex;
    private int tailCount;
    private int firstObjectIndex;
    private int sharedCount;
    private int firstPageIndex;
    private LinearizedPdfWriter writer;
    private int fileLength;
    /**
     * Offset where the entries [0, firstPageIndex) begin, just past the tail; layoutTail sets its
     * final value.
     */
    private int mainOffset;
    private LinearizedDictWriter firstPageXref;
    private HintStreamWriter mainXref;
    private MainTrailerWriter trailer;
    private FirstPageXrefWriter hintStream;

    Linearizer( LinearizedPdfWriter writer, ObjectEntry[] objects )
    {
        this.fileLength = 0;
        this.mainOffset = 0;
        this.writer = writer;
        this.objects = objects;
        // Numbering runs first, and encryption comes before layout because it can change segment
        // lengths, as EncryptableByteSegment does when it swaps in escaped bytes.
        partitionSegments();
        LinearizedPdfWriter boolExp = writer;
        if (boolExp.getEncrypter() != null)
        {
            encryptSegments( writer );
        }

        hintStream = new FirstPageXrefWriter( this );
        layoutSegments();
        // The HintStreamWriter content is built after the first pass and takes the offset that
        // pass gave the entry at firstObjectIndex; layoutTail follows because it places everything
        // after this writer using the writer's offset and length.
        mainXref.writeContent( objects[firstObjectIndex].getOffset() );
        layoutTail();
    }

    private void layoutSegments()
    {
        // Offsets start after the LinearizedDictWriter's header and size; the FirstPageXrefWriter
        // comes next, then the first-page entries.
        int firstPageXlen = firstPageXref.getSize();
        int baseOffset = firstPageXref.getHeaderLength();
        baseOffset = baseOffset + firstPageXlen;
        hintStream.setOffset( baseOffset );
        baseOffset = baseOffset + hintStream.getSize();
        int i = firstPageIndex;

        if (ObjectEntry.guard != 0 || i < mainEndIndex)
        {
            do
            {
                objects[i].setOffset( baseOffset );
                int curLen = objects[i].getLength();
                baseOffset = baseOffset + curLen;
                i = i + 1;
            }
            while (i < mainEndIndex);
        }
        // The HintStreamWriter's length is not added here, so the offsets that follow stay
        // provisional until layoutTail recomputes them past it.
        mainXref.setOffset( baseOffset );
        i = mainEndIndex;

        if (ObjectEntry.guard != 0 || i < objects.length)
        {
            do
            {
                objects[i].setOffset( baseOffset );
                int curLen = objects[i].getLength();
                baseOffset = baseOffset + curLen;
                i = i + 1;
            }
            while (i < objects.length);
        }
        mainOffset = baseOffset;
        i = 0;

        if (ObjectEntry.guard != 0 || i < firstPageIndex)
        {
            do
            {
                objects[i].setOffset( baseOffset );
                int curLen = objects[i].getLength();
                baseOffset = baseOffset + curLen;
                i = i + 1;
            }
            while (i < firstPageIndex);
        }
    }

    private void encryptSegments( LinearizedPdfWriter writer )
    {
        int i = 0;

        if (ObjectEntry.guard != 0 || i < objects.length)
        {
            do
            {
                objects[i].encryptSegments( writer );
                i = i + 1;
            }
            while (i < objects.length);
        }
    }

    /**
     * Places the tail entries and then the leading entries starting just past the
     * HintStreamWriter, and puts the trailer last. For example, with the HintStreamWriter at
     * offset 5000 and a length of 300, the first tail entry lands at 5300.
     */
    private void layoutTail()
    {
        int baseOffset = mainXref.getOffset();
        int mainXlen = mainXref.getLength();
        baseOffset = baseOffset + mainXlen;
        int i = mainEndIndex;

        if (ObjectEntry.guard != 0 || i < objects.length)
        {
            do
            {
                objects[i].setOffset( baseOffset );
                int curLen = objects[i].getLength();
                baseOffset = baseOffset + curLen;
                i = i + 1;
            }
            while (i < objects.length);
        }
        mainOffset = baseOffset;
        i = 0;

        if (ObjectEntry.guard != 0 || i < firstPageIndex)
        {
            do
            {
                objects[i].setOffset( baseOffset );
                int curLen = objects[i].getLength();
                baseOffset = baseOffset + curLen;
                i = i + 1;
            }
            while (i < firstPageIndex);
        }
        trailer = new MainTrailerWriter( this );
        trailer.setOffset( baseOffset );
        int trailerLen = trailer.getSize();
        fileLength = baseOffset + trailerLen;
    }

    /**
     * Sort-key thresholds split the entries into five ranges. The first three ranges take
     * consecutive numbers starting at 1. One number is then skipped for the LinearizedDictWriter,
     * the first-page and tail ranges continue from there, and the next number goes to the
     * HintStreamWriter. With five leading entries and five after them, the leading entries get 1
     * to 5, the LinearizedDictWriter gets 6, the rest get 7 to 11 and the HintStreamWriter gets
     * 12.
     */
    private void partitionSegments()
    {
        // Objects come sorted by sort key; each range below is numbered in turn.
        int counter = 0;
        int objId = 1;

        // Each scan tests the key at the index it has just advanced to, so a later entry whose key
        // reaches the threshold must exist to end the scan.
        if (ObjectEntry.guard != 0 || objects[counter].getSortKey() < 2147483544)
        {
            do
            {
                objects[counter].assignNumber( this.writer, objId );
                counter = counter + 1;
                objId = objId + 1;
            }
            while (objects[counter].getSortKey() < 2147483544);
        }

        // Entries keyed from 2147483544 up to 2147483645 start here; their count becomes
        // sharedCount.
        firstObjectIndex = counter;

        if (ObjectEntry.guard != 0 || objects[counter].getSortKey() < 2147483645)
        {
            do
            {
                objects[counter].assignNumber( this.writer, objId );
                counter = counter + 1;
                objId = objId + 1;
            }
            while (objects[counter].getSortKey() < 2147483645);
        }

        sharedCount = counter - firstObjectIndex;

        if (ObjectEntry.guard != 0 || objects[counter].getSortKey() < 2147483646)
        {
            do
            {
                objects[counter].assignNumber( this.writer, objId );
                counter = counter + 1;
                objId = objId + 1;
            }
            while (objects[counter].getSortKey() < 2147483646);
        }

        // Keys from 2147483646 upward begin the first-page range, and objId stays at the number
        // reserved for the LinearizedDictWriter.
        firstPageIndex = counter;
        int firstPageXrefNumber = objId + 1;

        if (ObjectEntry.guard != 0 || objects[counter].getSortKey() < Integer.MAX_VALUE)
        {
            do
            {
                objects[counter].assignNumber( this.writer, firstPageXrefNumber );
                counter = counter + 1;
                firstPageXrefNumber = firstPageXrefNumber + 1;
            }
            while (objects[counter].getSortKey() < Integer.MAX_VALUE);
        }

        // The tail is every remaining entry, beginning at the first key equal to
        // Integer.MAX_VALUE.
        mainEndIndex = counter;
        tailCount = objects.length - counter;

        if (ObjectEntry.guard != 0 || counter < objects.length)
        {
            do
            {
                objects[counter].assignNumber( this.writer, firstPageXrefNumber );
                counter = counter + 1;
                firstPageXrefNumber = firstPageXrefNumber + 1;
            }
            while (counter < objects.length);
        }
        firstPageXref = new LinearizedDictWriter( this, objId );
        mainXref = new HintStreamWriter( this, firstPageXrefNumber );
    }

    ObjectEntry getSegment( int index )
    {
        return objects[index];
    }

    /**
     * Valid only after construction has finished layout, since each part must land at the offset
     * computed for it.
     */
    void writeTo( OutputStream stream )
    {
        firstPageXref.writeTo( stream );
        hintStream.writeTo( stream );
        int i = firstPageIndex;

        if (ObjectEntry.guard != 0 || i < mainEndIndex)
        {
            do
            {
                objects[i].writeTo( stream );
                i = i + 1;
            }
            while (i < mainEndIndex);
        }
        mainXref.writeTo( stream );
        i = mainEndIndex;

        if (ObjectEntry.guard != 0 || i < objects.length)
        {
            do
            {
                objects[i].writeTo( stream );
                i = i + 1;
            }
            while (i < objects.length);
        }
        i = 0;

        if (ObjectEntry.guard != 0 || i < firstPageIndex)
        {
            do
            {
                objects[i].writeTo( stream );
                i = i + 1;
            }
            while (i < firstPageIndex);
        }
        trailer.writeTo( stream );
    }

    LinearizedDictWriter getFirstPageXref()
    {
        return this.firstPageXref;
    }

    HintStreamWriter getMainXref()
    {
        return this.mainXref;
    }

    MainTrailerWriter getTrailer()
    {
        return this.trailer;
    }

    FirstPageXrefWriter getHintStream()
    {
        return this.hintStream;
    }

    LinearizedPdfWriter getWriter()
    {
        return this.writer;
    }

    int getMainEndIndex()
    {
        return this.mainEndIndex;
    }

    int getTailCount()
    {
        return this.tailCount;
    }

    int getFirstObjectIndex()
    {
        return this.firstObjectIndex;
    }

    int getSharedCount()
    {
        return this.sharedCount;
    }

    int getFirstPageIndex()
    {
        return this.firstPageIndex;
    }

    int getObjectCount()
    {
        return objects.length;
    }

    int getFileLength()
    {
        return this.fileLength;
    }

    int getMainOffset()
    {
        return this.mainOffset;
    }

    ObjectEntry getEntry( int index )
    {
        return objects[index];
    }

}
