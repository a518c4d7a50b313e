/*
 * Emits a slice of a shared Buffer as a PDF stream body, framed by "stream\n" before it and
 * "\nendstream" after it. The slice passes through Buffer.write along with an object number and
 * generation, so the emitted bytes need not equal byteCount. For that reason size uses the
 * separately supplied payload length. Layout code relies on that length matching what Buffer.write
 * actually produces.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Buffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a buffer segment.
 */
class BufferSegment
    extends Segment
{
    private static String errorPrefix = decodeChars(unpackChars(""));
    private Buffer buffer;
    private int startOffset;
    private int byteCount;
    private int objectNumber;
    private int generation;
    /**
     * Number of bytes Buffer.write is expected to emit for the slice; it is the only input to
     * size.
     */
    private int payloadLength;
    private static byte[] prefix = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

    BufferSegment( Buffer buffer, int startOffset, int byteCount, int objectNumber, int generation, int payloadLength )
    {
        this.buffer = buffer;
        this.startOffset = startOffset;
        this.byteCount = byteCount;
        this.objectNumber = objectNumber;
        this.generation = generation;
        this.payloadLength = payloadLength;
    }

    @Override
    int size()
    {
        // 17 is the 7-byte prefix plus the 10-byte suffix, so a 100-byte payload occupies 117
        // bytes.
        return this.payloadLength + 17;
    }

    @Override
    void writeTo( OutputStream stream )
    {
        try
        {
            stream.write( prefix, 0, prefix.length );
            this.buffer.write( stream, this.startOffset, this.byteCount, this.objectNumber, this.generation );
            stream.write( suffix, 0, suffix.length );
        }
        catch ( IOException ex )
        {
            // An IOException from any of the three writes is rethrown as an unchecked
            // GeneratorException with errorPrefix prepended.
            throw new GeneratorException( errorPrefix + ex );
        }
    }

    private static String decodeChars( char[] chars )
    {
        for (int i = 0, j = chars.length; i < j; i++)
        {
            char c = chars[i];
            int idx = i % 5;
            switch (idx)
            {
                case 0:
                    chars[i] = (char)(c ^ 113);
                    break;

                case 1:
                    chars[i] = (char)(c ^ 115);
                    break;

                case 2:
                    chars[i] = (char)(c ^ 114);
                    break;

                case 3:
                    chars[i] = (char)(c ^ 29);
                    break;

                default:
                    chars[i] = (char)(c ^ 40);
                    break;

            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Alters only a one-character input, XOR-ing it with the constant decodeChars applies at
     * indexes 4, 9 and so on; empty or longer inputs come back unchanged.
     */
    private static char[] unpackChars( String packedString )
    {
        char[] chars = packedString.toCharArray();

        boolean cond = chars.length == 1;
        if (cond)
        {
            int idx = 0;
            char c = chars[idx];
            chars[idx] = (char)(c ^ 40);
        }

        return chars;
    }

}
