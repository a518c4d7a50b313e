package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentResourceList;

import java.util.ArrayList;

/**
 * The document's resources in a linearized document, written after the pages.
 */
class ResourceTable extends DocumentResourceList
{
    private ArrayList resources = new ArrayList();
    private ArrayList numbers = new ArrayList();
    private int pagesWritten;
    private int drawn;

    ResourceTable( int firstObjectNumber, int pageCount )
    {
        super( firstObjectNumber );
        this.pagesWritten = 0;
        this.drawn = 0;
    }

    @Override
    public int add( Resource resource )
    {
        int next = getNextObjectNumber();
        int number = super.add( resource );
        if ( getNextObjectNumber() != next )
        {
            this.resources.add( resource );
            this.numbers.add( Integer.valueOf( number ) );
        }
        return number;
    }

    /**
     * Records that a page has been written (its resources are written with the others by draw).
     */
    void endPage()
    {
        this.pagesWritten++;
    }

    /**
     * Writes, each with its object number, the resources not written yet (and those they add).
     */
    void draw( LinearizedPdfWriter writer )
    {
        while ( this.drawn < this.resources.size() )
        {
            writer.writeObjectNumber( ((Integer)this.numbers.get( this.drawn )).intValue() );
            ((Resource)this.resources.get( this.drawn++ )).draw( writer );
        }
    }
}
