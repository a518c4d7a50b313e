/*
 * Gathers the strips of a CCITT fax-coded TIFF image into one byte stream and writes it as a PDF
 * image XObject with the CCITTFaxDecode filter. The superclass constructor calls readImageData.
 * That method reads the option flags, sets the three mode fields and takes one of two paths.
 * Strips without byte alignment go through TiffFaxRowDecoder with a shared buffer and a running
 * byte and bit position. Byte-aligned strips are copied end to end, and end-of-line codes that
 * meet at a strip seam are merged. Later, draw turns the mode fields and the stored data into the
 * decode parameters and the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffFaxImage extends TiffStripImage {
    private TiffImageData imageData;
    private static String errorMessage = scrambleToString(toKeyChars(""));
    private static byte[] emptyNameBytes = new byte[] { 'E', 'n', 'd', 'O', 'f', 'B', 'l', 'o', 'c', 'k' };
    // Set from readImageData during the superclass constructor, so no initializers here.
    private boolean encodedByteAlign;
    private boolean endOfBlockPresent;
    private boolean uncompressedMode;

    public TiffFaxImage(TiffImageData tiffImageData, TiffIfd tiffIfd){
        super(tiffIfd, tiffImageData.getWidth(), tiffImageData.getHeight());
        this.imageData = tiffImageData;
    }

    /**
     * Reads strip idx in full from its recorded offset. When reverseBitOrder is set, it maps each
     * byte through reverseBitOrderTable, using toUnsigned so that bytes 0x80 to 0xFF index 128 to
     * 255 rather than negative slots.
     */
    private byte[] decodeStrip(int idx, boolean reverseBitOrder, TiffIfd tiffIfd, int[] stripByteCounts, int[] stripOffsets){
        byte[] strip = new byte[stripByteCounts[idx]];
        tiffIfd.readBytes(stripOffsets[idx], strip, 0, stripByteCounts[idx]);
        int i = 0;
        if(reverseBitOrder && (loopGuard || i < strip.length)){
            do
                strip[i] = reverseBitOrderTable[toUnsigned(strip[i])];
            while(++i < strip.length);
        }
        return strip;
    }

    /**
     * Sums the counts in a long so that overflow is caught, and rejects mismatched array lengths
     * or a negative count. The Integer.MAX_VALUE - 2 cap leaves room for the two spare bytes of
     * the byte-aligned path; for example, counts 100 and 200 give 300 and a 302-byte buffer there.
     */
    private static int totalStripLength(int[] stripOffsets, int[] stripByteCounts){
        if (stripOffsets.length != stripByteCounts.length)
            throw new ImageParsingException("Invalid TIFF strip data.");
        long total = 0;
        for (int count : stripByteCounts){
            if (count < 0)
                throw new ImageParsingException("Invalid TIFF strip data.");
            total += count;
            if (total > Integer.MAX_VALUE - 2)
                throw new ImageParsingException("Invalid TIFF strip data.");
        }
        return (int) total;
    }

    /**
     * Widens a signed byte to 0..255; for example, (byte) 0xF0 is -16 and becomes 240.
     */
    private static int toUnsigned(byte b){
        int ret = b;
        if(b < 0)
            ret += 256;
        return ret;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so indexes 0 and 5
     * share a key, then returns the interned string.
     */
    private static String scrambleToString(char[] scrambledChars){
        int i = scrambledChars.length;
        int j = 0;
        while (i > j){
            int key;
            switch (j%5){
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 22;
                    break;
                default:
                    key = 67;
            }
            scrambledChars[j] = (char) (scrambledChars[j] ^ key);
            j++;
        }
        return new String(scrambledChars).intern();
    }

    /**
     * Copies the string to a new char array and alters it only when it has exactly one character,
     * XORing that character with 22; any other length passes through unchanged.
     */
    private static char[] toKeyChars(String s){
        char[] keyChars = s.toCharArray();
        if (keyChars.length == 1)
            keyChars[0] = (char) (keyChars[0] ^ 22);
        return keyChars;
    }

    /**
     * Writes one indirect object. It holds the outer dictionary, a nested DecodeParms dictionary
     * built from the mode fields set in readImageData, then Length and the stream. Both of those
     * come from getData, so the declared length matches the bytes written.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Type);
        documentWriter.writeName(text_XObject);
        documentWriter.writeName(text_Subtype);
        documentWriter.writeName(text_Image);

        if (imageData.getInterpolate()) {
            documentWriter.writeName(text_Interpolate);
            documentWriter.writeBoolean(true);
        }

        documentWriter.writeName(text_Width);
        documentWriter.writeNumber(imageData.getWidth());
        documentWriter.writeName(text_Height);
        documentWriter.writeNumber(imageData.getHeight());

        documentWriter.writeName(text_BitsPerComponent);
        documentWriter.writeNumber1();

        documentWriter.writeName(text_ColorSpace);
        documentWriter.writeName(text_DeviceGray);

        documentWriter.writeName(text_Filter);
        documentWriter.writeName(text_CCITTFaxDecode);

        documentWriter.writeName(text_DecodeParms);
        documentWriter.writeDictionaryOpen();
        // The number after this name is 1 when flag bit 1 set uncompressedMode in readImageData,
        // and 0 otherwise.
        documentWriter.writeName((byte) 75);
        if (this.uncompressedMode){
            documentWriter.writeNumber1();
            if (loopGuard){
                documentWriter.writeNumber0();
            }
        } else {
            documentWriter.writeNumber0();
        }

        documentWriter.writeName(text_Columns);
        documentWriter.writeNumber(imageData.getWidth());
        // BlackIs1 appears only when the superclass read the value 1 from tag 262.
        if (getBlackIsOne()){
            documentWriter.writeName(text_BlackIs1);
            documentWriter.writeBoolean(true);
        }
        if (this.encodedByteAlign){
            documentWriter.writeName(text_EncodedByteAlign);
            documentWriter.writeBoolean(true);
        }
        // This entry is written under the name held in emptyNameBytes. Flag bit 4 sets both
        // endOfBlockPresent and encodedByteAlign, so this entry and EncodedByteAlign always appear
        // together.
        if (this.endOfBlockPresent){
            documentWriter.writeName(emptyNameBytes);
            documentWriter.writeBoolean(true);
        }
        documentWriter.writeDictionaryClose();

        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(getData().length);
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(getData(), getData().length);
        documentWriter.writeEndObject();
    }

    /**
     * The flags come from tag 292 and are 0 when that tag is absent. Bit 1 sets uncompressedMode,
     * bit 2 aborts with ImageParsingException, and bit 4 sets end-of-block and byte alignment,
     * which selects the copying path below. The method uses only superclass getters because it
     * runs before this class's constructor body.
     */
    @Override
    protected byte[] readImageData(TiffIfd imageFileDirectory, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder) {
        int flags = 0;
        int byteOffset;
        if (imageFileDirectory.moveTo(292)){
            flags = imageFileDirectory.readLong();
        }

        if ((flags & 1) == 1){
            this.uncompressedMode = true;
        }

        if ((flags & 2) == 2){
            throw new ImageParsingException(errorMessage);
        }

        if ((flags & 4) == 4){
            this.endOfBlockPresent = true;
            this.encodedByteAlign = true;
        }
        // Each strip's TiffFaxRowDecoder receives the shared buffer and the byte and bit position
        // reached by the previous strip. The position it reports back seeds the next strip.
        if (!this.encodedByteAlign){
            int length = totalStripLength(stripOffsets, stripByteCounts);
            int i;

            byte[] data = new byte[length];
            byteOffset = 0;
            int bitOffset = 0;
            i = 0;
            int height = super.getHeight();
            int rowsPerStrip = super.getRowsPerStrip();
            if (loopGuard || i < stripByteCounts.length)
                do {
                    // Each strip gets rowsPerStrip rows, except that the last gets what remains.
                    // For example, height 100 with 40 rows per strip gives 40, 40 and then 20, as
                    // height drops to 60 and then 20.
                    TiffFaxRowDecoder faxParams = new TiffFaxRowDecoder(decodeStrip(i, reverseBitOrder, imageFileDirectory, stripByteCounts, stripOffsets),
                            super.getWidth(), height > rowsPerStrip ? rowsPerStrip : height, false, data, byteOffset, bitOffset);
                    byteOffset = faxParams.byteOffset();
                    bitOffset = faxParams.bitOffset();
                    height -= rowsPerStrip;
                    i++;
                } while (i < stripByteCounts.length);

            byte[] trimmedData = new byte[byteOffset + 2];
            System.arraycopy(data, 0, trimmedData, 0, trimmedData.length);
            return trimmedData;
        } else {
            int length = totalStripLength(stripOffsets, stripByteCounts);
            int i;

            // Byte-aligned strips are copied whole, and two spare bytes at the end can take a
            // closing code.
            byte[] data = new byte[length + 2];
            boolean deletedFinalEol = false;
            byteOffset = 0;
            for (i = 0; i < stripOffsets.length; i++) {
                byte[] strip = decodeStrip(i, reverseBitOrder, imageFileDirectory, stripByteCounts, stripOffsets);
                // If the previous strip ended in an end-of-line code and this one starts with 0x00
                // followed by a byte whose high nibble is 1 (eleven zeros then a one), copying
                // starts one byte earlier. For example, ...x0000 00000001 followed by 00000000
                // 0001... becomes ...x0000 00000000 0001..., which is a single end-of-line code
                // with extra zero fill.
                if (deletedFinalEol && strip[0] == (byte)0 && (strip[1] & 0xF0) == 0x10){
                    byteOffset--;
                }

                System.arraycopy(strip, 0, data, byteOffset, strip.length);
                // This always advances by the full strip count, even after a step back, so each
                // merged seam shortens the data by exactly one byte.
                byteOffset += stripByteCounts[i];

                // This is true when the last byte has a single set bit with exactly eleven zero
                // bits before it, meaning the strip ends in an end-of-line code padded with zeros.
                // For 0x01 the low four bits of the byte before must be clear (4 + 7). For 0x02,
                // five bits must be clear (5 + 6). For 0x10 the byte before must be zero (8 + 3).
                // For 0x80, the low three bits of the third-last byte must also be clear (8 + 3).
                deletedFinalEol = (data[byteOffset - 1] == (byte) 1 && (data[byteOffset - 2]  & 0x0F) == 0) ||
                        (data[byteOffset - 1] == (byte) 2 && ((data[byteOffset -2] & 0x01) == 0 && (data[byteOffset -2] & 0x02) == 0 && (data[byteOffset -2] & 0x04) == 0 && (data[byteOffset -2] & 0x08) == 0 && (data[byteOffset -2] & 0x10) == 0)) ||
                        (data[byteOffset - 1] == (byte) 4 && ((data[byteOffset -2] & 0x01) == 0 && (data[byteOffset -2] & 0x02) == 0 && (data[byteOffset -2] & 0x04) == 0 && (data[byteOffset -2] & 0x08) == 0 && (data[byteOffset -2] & 0x10) == 0 && (data[byteOffset -2] & 0x20) == 0)) ||
                        (data[byteOffset - 1] == (byte) 8 && ((data[byteOffset -2] & 0x01) == 0 && (data[byteOffset -2] & 0x02) == 0 && (data[byteOffset -2] & 0x04) == 0 && (data[byteOffset -2] & 0x08) == 0 && (data[byteOffset -2] & 0x10) == 0 && (data[byteOffset -2] & 0x20) == 0 && (data[byteOffset -2] & 0x40) == 0)) ||
                        (data[byteOffset - 1] == (byte) 16 && (data[byteOffset -2] == (byte)0)) ||
                        (data[byteOffset - 1] == (byte) 32 && (data[byteOffset -2] == (byte)0 && (data[byteOffset -3] & 0x01) == 0)) ||
                        (data[byteOffset - 1] == (byte) 64 && (data[byteOffset -2] == (byte)0 && ((data[byteOffset -3] & 0x01) == 0 && (data[byteOffset -3] & 0x02) == 0))) ||
                        (data[byteOffset - 1] == (byte) 128 && data[byteOffset -2] == (byte)0 && ((data[byteOffset -3] & 0x01) == 0 && (data[byteOffset -3] & 0x02) == 0 && (data[byteOffset -3] & 0x04) == 0));
            }

            // The bytes 0x00 0x01 go into the spare slots unless the last strip byte is 1 or the
            // byte before it has a zero low nibble. Otherwise the spare bytes keep Java's default
            // zeros and are still returned.
            if (toUnsigned(data[length - 1]) != 1 && (toUnsigned(data[length - 2]) & 0x0F) != 0){
                data[length] = 0;
                data[length + 1] = 1;
            }
            return data;
        }
    }
}
