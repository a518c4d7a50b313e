/*
 * Reads TIFF integers stored least significant byte first, either from the underlying stream at a
 * file offset or from a byte array that TiffIfd has already read.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.FontFileReader;

public class TiffLittleEndianReader
        extends TiffByteReader
{

    public TiffLittleEndianReader(FontFileReader stream)
    {
        super(stream);
    }

    @Override
    int readShortAt(int offset)
    {
        setPosition(offset);
        return (stream().read() | stream().read()<<8);
    }

    private static int convertUnsignedByte(byte b)
    {
        return b<0 ? b+256 : b;
    }

    /**
     * The first byte is the low one, so bytes 02 01 give 258.
     */
    @Override
    int readShortFrom(byte[] buf, int off)
    {
        return (convertUnsignedByte(buf[off]) |
                convertUnsignedByte(buf[off+1])<<8);
    }
 
    /**
     * The fourth byte supplies bits 24 to 31, so a value of 0x80 or more there makes the result
     * negative.
     */
    @Override
    int readIntFrom(byte[] buf, int off)
    {
        return (convertUnsignedByte(buf[off++]) |
                convertUnsignedByte(buf[off++])<<8  |
                convertUnsignedByte(buf[off++])<<16 |
                convertUnsignedByte(buf[off])<<24);
    }

    @Override
    public int readLong(int offset)
    {
        setPosition(offset);
        return (stream().read() | stream().read()<<8
                | stream().read()<<16 | stream().read()<<24);
    }

}
