/*
 * Writes a range of a byte array to the output exactly as it is, with no framing. The array is
 * held by reference, so the output is whatever the range holds when writeTo runs. size is simply
 * the range length, which keeps layout offsets equal to the bytes emitted.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a byte array segment.
 */
class ByteArraySegment
    extends Segment
{
    private static String errorPrefix = decodeChars(unpackChars(""));
    /**
     * Not copied: any change made to the range before writeTo shows up in the output.
     */
    private byte[] data;
    private int offset;
    private int length;

    ByteArraySegment( byte[] data, int offset, int length )
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    int size()
    {
        return length;
    }

    @Override
    void writeTo( OutputStream stream )
    {
        try
        {
            stream.write( this.data, this.offset, this.length );
        }
        catch ( IOException ex )
        {
            // Any IOException from the stream is rethrown as an unchecked GeneratorException.
            throw new GeneratorException( errorPrefix + ex );
        }
    }

    /**
     * Uses the same in-place five-constant XOR scheme as the other segment classes, with its own
     * constants.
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
                    chars[i] = (char)(c ^ 43);
                    break;

                case 1:
                    chars[i] = (char)(c ^ 74);
                    break;

                case 2:
                    chars[i] = (char)(c ^ 31);
                    break;

                case 3:
                    chars[i] = (char)(c ^ 65);
                    break;

                default:
                    chars[i] = (char)(c ^ 120);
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
            chars[idx] = (char)(c ^ 120);
        }

        return chars;
    }

}
