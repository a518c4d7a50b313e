package com.dravomex.dynamicpdf.io.linearization;

import java.io.OutputStream;

/**
 * A piece of an object's body: bytes, a stream or a reference to another object.
 */
abstract class Segment
{
    Segment()
    {
    }

    /**
     * Gets the number of bytes the segment writes.
     */
    int size()
    {
        return getSize();
    }

    /**
     * Gets the number of bytes the segment writes (for segments that do not override size()).
     */
    int getSize()
    {
        return 0;
    }

    /**
     * Writes the segment.
     */
    abstract void writeTo( OutputStream stream );

    /**
     * Gives the segment the writer's encrypter and the number of the object it belongs to.
     */
    void setEncrypter( LinearizedPdfWriter writer, int objectId )
    {
    }
}
