package com.dravomex.dynamicpdf.io.linearization;

/**
 * The page offset hint values of one page: the number of objects of the page, its length
 * in bytes and the number of shared objects it refers to.
 */
class PageHintEntry
{
    private ObjectEntry entry;
    private int objectCount;
    private int pageLength;
    private int sharedCount;

    PageHintEntry( ObjectEntry entry )
    {
        this.entry = entry;
        this.objectCount = 0;
        this.pageLength = 0;
        this.sharedCount = 0;
    }

    /**
     * Places the objects the first page refers to with it in the first page section.
     */
    void markFirst()
    {
        this.entry.getSubObjects().finishBlocks();
    }

    /**
     * Passes the page's place in the page sequence on to the objects it refers to (an
     * object that an earlier page refers to as well becomes shared).
     */
    void setSequence( int sequence )
    {
        this.entry.getSubObjects().updateSortKey( sequence );
    }

    /**
     * Counts the objects of the first page.
     */
    void computeFirst()
    {
        this.objectCount = this.entry.getTrailingCount();
        this.sharedCount = 0;
        this.entry.clearCounts();
    }

    /**
     * Counts the objects of the page and the shared objects it refers to.
     */
    void compute()
    {
        this.objectCount = this.entry.getCount();
        this.sharedCount = this.entry.getExtraLength();
        this.entry.clearCounts();
    }

    /**
     * Sets the page length from the offset of what follows the page.
     */
    void setNextOffset( int nextOffset )
    {
        this.pageLength = nextOffset - this.entry.getOffset();
    }

    ObjectEntry getEntry()
    {
        return this.entry;
    }

    /**
     * Gets the length of the page in bytes.
     */
    int getIndex()
    {
        return this.pageLength;
    }

    /**
     * Gets the number of shared objects the page refers to.
     */
    int getLength()
    {
        return this.sharedCount;
    }

    /**
     * Gets the number of objects of the page.
     */
    int getOffset()
    {
        return this.objectCount;
    }

    /**
     * Writes the identifiers of the shared objects the page refers to.
     */
    void writeContentOffsets( ObjectContext context, int bitWidth, PageOffsetTable table )
    {
        this.entry.registerObjectsWithIndex( context, bitWidth, table );
        this.entry.clearCounts();
    }

    /**
     * Writes the numerators of the shared objects the page refers to.
     */
    void writeSharedHints( ObjectContext context )
    {
        this.entry.registerObjects( context );
        this.entry.clearCounts();
    }
}
