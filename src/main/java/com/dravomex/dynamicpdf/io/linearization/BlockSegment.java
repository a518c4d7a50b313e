/*
 * Wraps an ObjectEntry so that writing emits the entry's body followed by the four bytes " 0 R",
 * the PDF indirect-reference form with generation 0. size reports the same total that writeTo
 * emits, so layout offsets computed from sizes match the bytes written.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a block segment.
 */
class BlockSegment
    extends Segment
{
    /**
     * Built once when the class loads by passing an embedded constant through unpackChars and then
     * decodeChars; it serves only as the lead text of the GeneratorException message.
     */
    private static String errorPrefix = decodeChars(unpackChars(""));
    private ObjectEntry block;
    private static byte[] empty = {' ', '0', ' ', 'R'};

    BlockSegment( ObjectEntry block )
    {
        this.block = block;
    }

    @Override
    int size()
    {
        // The 4 matches the length of the " 0 R" array, so a block of 12 bytes reports 16.
        return block.size() + 4;
    }

    @Override
    void writeTo( OutputStream stream )
    {
        // Only the suffix write sits inside the try; writeBody's own failures are not wrapped
        // here.
        this.block.writeBody( stream );
        try
        {
            stream.write( empty, 0, empty.length );
        }
        catch ( IOException ex )
        {
            throw new GeneratorException( errorPrefix + ex );
        }
    }

    ObjectEntry getBlock()
    {
        return this.block;
    }

    /**
     * XORs each character in place with one of five constants chosen by its index modulo 5,
     * overwriting the input array, and returns the interned result.
     */
    private static String decodeChars( char[] chars )
    {
        for (int i = 0, j = chars.length; i < j; i++)
        {
            char c = chars[i];
            int idx = i % 5;
            switch (idx)
            {
                case 0:
                    chars[i] = (char)(c ^ 36);
                    break;

                case 1:
                    chars[i] = (char)(c ^ 88);
                    break;

                case 2:
                    chars[i] = (char)(c ^ 112);
                    break;

                case 3:
                    chars[i] = (char)(c ^ 14);
                    break;

                default:
                    chars[i] = (char)(c ^ 107);
                    break;

            }
        }

        return (new String(chars)).intern();
    }

    private static char[] unpackChars( String packedString )
    {
        char[] chars = packedString.toCharArray();

        boolean cond = chars.length == 1;
        if (cond)
        {
            int idx = 0;
            char c = chars[idx];
            chars[idx] = (char)(c ^ 107);
        }

        return chars;
    }

}
