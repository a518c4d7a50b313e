/*
 * Gives cursor access to one TIFF image file directory. The directory is a 2-byte entry count,
 * then 12-byte entries of tag, field type, count and a 4-byte value or offset, then the offset of
 * the next directory. The constructor reads all entries into memory once. moveTo and moveBackTo
 * place the cursor on a tag, and the read methods then decode that entry, either from its inline
 * value field or from the file at the offset that field holds. When tags are out of order, a hash
 * index replaces the linear walk. The TiffByteReader subclass passed in decides the byte order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import java.util.Hashtable;

public class TiffIfd
{
    private TiffByteReader reader;
    private int offset;
    /**
     * Raw bytes of every entry, 12 per entry; entry i starts at byte i * 12.
     */
    private byte[] entries = null;
    private int entryCount;
    /**
     * Maps each tag to its entry index; stays null while the entries are in ascending tag order,
     * in which case moveTo walks the entries linearly.
     */
    private Hashtable tagIndex = null;
    /**
     * Cursor over the entries: the current entry and its tag, which every read method decodes.
     */
    private int entryIndex;
    private int tag;
    /**
     * Value of the NewSubfileType (254) entry, or 0 when that tag is absent.
     */
    private int subFileType;

    /**
     * Reads the directory at the given file offset and leaves the cursor at or past tag 254.
     */
    public TiffIfd(TiffByteReader reader, int offset)
    {
        this.offset = offset;
        this.reader = reader;
        entryCount = reader.readShortAt(offset);
        entries = reader.readRange(offset + 2, 12 * entryCount);

        this.resetToFirstEntry();
        this.verifyOrder();

        // NewSubfileType
        if (moveTo(254))
        {
            subFileType = this.readLong();
            if (!ImageFilterBase.forceBody)
            {
                return;
            }
        }
        subFileType = 0;
    }

    private void resetToFirstEntry()
    {
        int entryIndex = 0;
        this.entryIndex = entryIndex;
        this.tag = reader.readShortFrom(this.entries, entryIndex);
    }

    // builds a lookup table when the entries are not sorted by tag
    void verifyOrder()
    {
        // Compares each tag with the one before it; the first decrease switches the directory to
        // hash lookup and ends the scan.
        int previousTag = this.tag;
        boolean forceBody = ImageFilterBase.forceBody;
        int index = 1;
        if (forceBody || index < entryCount)
        {
            do
            {
                int currentTag = reader.readShortFrom(entries, index * 12);
                if (currentTag < previousTag)
                {
                    buildTagIndex();
                    return;
                }
                index++;
                previousTag = currentTag;
            } while (index < entryCount);
        }
    }

    /**
     * Rejects a negative or larger-than-file byte length before arrays are allocated. Callers
     * widen the count to long so that count * 4 cannot wrap; a count of 0x40000000 gives
     * 4294967296 and fails here.
     */
    private void checkDataLength(long length)
    {
        if (length < 0 || length > getStreamLength())
        {
            throw new ImageParsingException("TIFF tag data exceeds the image file.");
        }
    }

    void readBytes(int offset, byte[] buf, int off, int len)
    {
        reader.readInto(offset, buf, off, len);
    }

    /**
     * Only valid once tagIndex exists; it can move the cursor to the indexed entry in either
     * direction.
     */
    boolean seekTag(int tag)
    {
        Integer index = (Integer) tagIndex.get(new Integer(tag));
        if (index == null)
        {
            return false;
        }
        this.entryIndex = index;
        this.tag = tag;
        return true;
    }

    /**
     * When a tag appears twice, the later entry overwrites the earlier one, so hash lookup finds
     * the last.
     */
    void buildTagIndex()
    {
        tagIndex = new Hashtable(entryCount);
        boolean forceBody = ImageFilterBase.forceBody;
        int index = 0;
        if (forceBody || index < entryCount)
        {
            do
            {
                int entryTag = reader.readShortFrom(entries, index * 12);
                tagIndex.put(new Integer(entryTag), new Integer(index));
            } while (++index < entryCount);
        }
    }

    int getTag()
    {
        return this.tag;
    }

    int getSubFileType()
    {
        return this.subFileType;
    }

    int getType()
    {
        return reader.readShortFrom(entries, entryIndex * 12 + 2);
    }

    /**
     * Read as a signed int, so a count with its top bit set comes back negative, and
     * checkDataLength then rejects it.
     */
    int getCount()
    {
        return reader.readIntFrom(entries, entryIndex * 12 + 4);
    }

    /**
     * The next directory offset follows the entries: with 10 entries at offset 8 it is read at 8 +
     * 2 + 120 = 130. A zero offset, or a directory there with no entries, ends the chain with
     * null.
     */
    public TiffIfd getNextSubFile()
    {
        int next = reader.readLong(offset + 2 + entryCount * 12);
        if (next > 0 && reader.readShortAt(next) > 0)
        {
            return new TiffIfd(reader, next);
        }
        return null;
    }

    /**
     * Strip tables of field type 3 (SHORT) are read as 2-byte values; any other type is read as
     * 4-byte values.
     */
    int[] readStripValues()
    {
        // field type 3 is SHORT
        if (getType() == 3)
        {
            return readShortArray();
        }
        return readLongArray();
    }

    // reads the color map and interleaves its red, green and blue values, keeping the high byte of each
    byte[] readInterleaved()
    {
        // count is the number of 16-bit values: all the reds, then all the greens, then all the
        // blues.
        int count = this.getCount();
        checkDataLength((long) count * 2);
        // Byte offsets of the green and blue blocks; for count 768, green starts at byte 512 and
        // blue at byte 1024.
        int greenIndex = count / 3 * 2;
        int blueIndex = greenIndex * 2;
        boolean littleEndian = reader instanceof TiffLittleEndianReader;
        int outIndex = 0;
        int redIndex;
        // In little-endian files the high byte is the second of each pair, so every index shifts
        // by one.
        if (littleEndian)
        {
            greenIndex++;
            blueIndex++;
            redIndex = 1;
        }
        else
        {
            redIndex = 0;
        }
        byte[] buffer = new byte[count];
        byte[] raw = reader.readRange(readLong(), count * 2);
        // Each pass emits one RGB triple and steps every index by 2 bytes; for count 768 it runs
        // 256 times and fills all 768 output bytes.
        if (ImageFilterBase.forceBody || outIndex + 2 < count)
        {
            do
            {
                buffer[outIndex++] = raw[redIndex];
                buffer[outIndex++] = raw[greenIndex];
                buffer[outIndex++] = raw[blueIndex];
                redIndex += 2;
                greenIndex += 2;
                blueIndex += 2;
            } while (outIndex + 2 < count);
        }
        return buffer;
    }

    int[] readLongArray()
    {
        boolean forceBody = ImageFilterBase.forceBody;
        int count = getCount();
        checkDataLength((long) count * 4);
        int[] array = new int[count];
        int index = 0;
        // A single LONG fits in the entry's value field, so it is read there rather than at an
        // offset.
        if (count == 1)
        {
            array[0] = readLong();
            if (!forceBody)
            {
                return array;
            }
        }
        // With more than one value, the value field holds the file offset of count 4-byte values.
        byte[] data = reader.readRange(readLong(), count * 4);
        if (forceBody || index < count)
        {
            do
            {
                array[index] = reader.readIntFrom(data, index * 4);
            } while (++index < count);
        }
        return array;
    }

    /**
     * Byte length of the whole file, the upper bound for every length check.
     */
    int getStreamLength()
    {
        return reader.stream().length();
    }

    /**
     * Walks the cursor back while the current tag is larger than the one wanted, stopping at entry
     * 0; this is needed because moveTo never goes back in sorted mode.
     */
    public boolean moveBackTo(int tag)
    {
        if (this.tagIndex != null)
        {
            return seekTag(tag);
        }
        while (this.tag > tag)
        {
            int entryIndex = this.entryIndex;
            if (entryIndex <= 0)
            {
                break;
            }
            entryIndex--;
            this.entryIndex = entryIndex;
            this.tag = reader.readShortFrom(this.entries, entryIndex * 12);
        }
        return this.tag == tag;
    }

    /**
     * In sorted mode the cursor only moves forward. If it already sits past the tag, this returns
     * false without going back, so callers must ask for tags in ascending order or use moveBackTo.
     */
    public boolean moveTo(int tag)
    {
        if (this.tagIndex != null)
        {
            return this.seekTag(tag);
        }
        while (this.tag < tag && this.entryIndex < this.entryCount - 1)
        {
            int entryIndex = this.entryIndex + 1;
            this.entryIndex = entryIndex;
            this.tag = reader.readShortFrom(entries, entryIndex * 12);
        }
        return this.tag == tag;
    }

    /**
     * The 4-byte value field of the current entry: either the value itself or an offset into the
     * file.
     */
    public int readLong()
    {
        return reader.readIntFrom(entries, entryIndex * 12 + 8);
    }

    /**
     * Reads the numerator and then the denominator at the offset in the value field; 300/1 gives
     * 300.0, and a zero denominator gives 0 instead of dividing.
     */
    public float readRational()
    {
        byte[] buf = new byte[8];
        readBytes(readLong(), buf, 0, 8);
        int divisor = reader.readIntFrom(buf, 4);
        if (divisor == 0)
        {
            return 0f;
        }
        int primary = reader.readIntFrom(buf, 0);
        if (primary == 0)
        {
            return 0f;
        }
        return (float) primary / divisor;
    }

    /**
     * The first two bytes of the value field, where a SHORT value is stored inline.
     */
    public int readShort()
    {
        return reader.readShortFrom(entries, entryIndex * 12 + 8);
    }

    public int[] readShortArray()
    {
        boolean forceBody = ImageFilterBase.forceBody;
        int count = getCount();
        checkDataLength((long) count * 2);
        int[] numArray = new int[count];
        int index = 0;

        // up to two values are stored inside the entry itself
        if (count <= 2)
        {
            // Up to two SHORTs fit in the 4-byte value field, at bytes 8 and 10 of the entry.
            numArray[0] = readShort();
            if (count != 2)
            {
                return numArray;
            }
            numArray[1] = reader.readShortFrom(entries, entryIndex * 12 + 10);
            if (!forceBody)
            {
                return numArray;
            }
        }

        // With more than two values, the value field holds the offset of count 2-byte values.
        byte[] data = reader.readRange(this.readLong(), count * 2);
        if (forceBody || index < count)
        {
            do
            {
                numArray[index] = reader.readShortFrom(data, index * 2);
            } while (++index < count);
        }
        return numArray;
    }

    /**
     * Chooses the decoding by field type: a SHORT is read as 2 inline bytes, anything else as the
     * 4-byte value field.
     */
    public int readShortOrLong()
    {
        if (getType() == 3)
        {
            return readShort();
        }
        return readLong();
    }
}
