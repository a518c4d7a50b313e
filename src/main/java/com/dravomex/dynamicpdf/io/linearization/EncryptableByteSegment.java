/*
 * Holds a byte range that starts as plain data and that setEncrypter can replace with an
 * encrypted, escaped copy placed in the writer's buffer. Before setEncrypter runs, writeTo and
 * size cover the original range; afterward both cover the new bytes. Encryption therefore has to
 * happen before any offsets are derived from size, since the length usually changes.
 */
package com.dravomex.dynamicpdf.io.linearization;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents an encryptable byte segment.
 */
public class EncryptableByteSegment
    extends Segment implements Encryptable
{
    private static String errorPrefix = decodeChars(unpackChars(""));
    private byte[] data;
    private int offset;
    private int length;

    EncryptableByteSegment( byte[] data, int offset, int length )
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
            throw new GeneratorException( errorPrefix + ex );
        }
    }

    @Override
    public void setEncrypter( LinearizedPdfWriter writer, int objectId )
    {
        int i;
        // The source array and offset are kept in locals because the fields are overwritten before
        // the copy loop reads from the source.
        byte[] old = this.data;
        int offset = this.offset;
        Encrypter enc = writer.getEncrypter();
        // Reserves room for every byte doubling when escaped, plus two more, so a 10-byte range
        // reserves 22.
        writer.ensureCapacity( this.length * 2 + 2 );
        // From here on the segment points into the writer's buffer at its current position; both
        // values are read after ensureCapacity, so they reflect whatever it did.
        this.data = writer.getBuffer();
        this.offset = writer.getPosition();
        // The encrypter is reset to this object id before the first byte is encrypted.
        enc.reset( objectId );
        i = 0;
        if (ObjectEntry.guard != 0 || i < this.length)
        {
            do
            {
                writer.writeEscapedByte(enc.encrypt(old[offset + i]));
                i = i + 1;
            }
            while (i < this.length);
        }
        // The new length is the number of bytes the escaped writes advanced the writer, which can
        // exceed the original length.
        this.length = writer.getPosition() - this.offset;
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
                    chars[i] = (char)(c ^ 53);
                    break;

                case 2:
                    chars[i] = (char)(c ^ 115);
                    break;

                case 3:
                    chars[i] = (char)(c ^ 110);
                    break;

                default:
                    chars[i] = (char)(c ^ 98);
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
            chars[idx] = (char)(c ^ 98);
        }

        return chars;
    }

}
