/*
 * Writes a byte-array range framed as a PDF stream body, with "stream\n" before the bytes and
 * "\nendstream" after them; the bytes themselves are copied unchanged. size counts the range plus
 * the 17 framing bytes, which keeps layout offsets aligned with what writeTo emits.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a padded byte segment.
 */
class PaddedByteSegment
    extends Segment
{
    private static String errorPrefix = decodeChars(unpackChars(""));
    /**
     * Held by reference, not copied.
     */
    private byte[] data;
    private int offset;
    private int length;
    private static byte[] prefix = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static byte[] suffix = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

    PaddedByteSegment( byte[] data, int offset, int length )
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    int size()
    {
        // 7 prefix bytes plus 10 suffix bytes, so a 40-byte range occupies 57 bytes.
        return this.length + 17;
    }

    @Override
    void writeTo( OutputStream stream )
    {
        try
        {
            stream.write( prefix, 0, prefix.length );
            stream.write( this.data, this.offset, this.length );
            stream.write( suffix, 0, suffix.length );
        }
        catch ( IOException ex )
        {
            // An IOException from any of the three writes becomes a GeneratorException.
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
                    chars[i] = (char)(c ^ 20);
                    break;

                case 1:
                    chars[i] = (char)(c ^ 62);
                    break;

                case 2:
                    chars[i] = (char)(c ^ 119);
                    break;

                case 3:
                    chars[i] = (char)(c ^ 35);
                    break;

                default:
                    chars[i] = (char)(c ^ 73);
                    break;

            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Changes only a one-character input, XOR-ing it with the constant decodeChars applies at
     * index 4 modulo 5.
     */
    private static char[] unpackChars( String packedString )
    {
        char[] chars = packedString.toCharArray();

        boolean cond = chars.length == 1;
        if (cond)
        {
            int idx = 0;
            char c = chars[idx];
            chars[idx] = (char)(c ^ 73);
        }

        return chars;
    }

}
