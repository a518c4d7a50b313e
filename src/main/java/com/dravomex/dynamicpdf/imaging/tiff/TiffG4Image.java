/*
 * Writes CCITT-coded TIFF strips as a PDF image XObject with the CCITTFaxDecode filter. During the
 * superclass constructor, readImageData either joins a single strip through the base logic or, for
 * several strips, creates and keeps a TiffMultiStripDecoder. draw then streams from that decoder
 * when one exists, and from the stored data otherwise.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffG4Image extends TiffStripImage {
    private static String errorMessage = scrambleToString(toKeyChars(""));
    private TiffImageData imageData;
    // Set from readImageData during the superclass constructor, so no initializer here.
    private TiffMultiStripDecoder multiStrip;

    /**
     * Tag 293 is read only after super returns, so an image rejected by flag bit 2 has already had
     * its strip data read. The flags are 0 when the tag is absent.
     */
    public TiffG4Image(TiffImageData tiffImageData, TiffIfd tiffIfd){
        super(tiffIfd, tiffImageData.getWidth(), tiffImageData.getHeight());
        this.imageData = tiffImageData;
        int flags = 0;
        if (tiffIfd.moveTo(293)){
            flags = tiffIfd.readLong();
        }
        if ((flags & 2) == 2){
            throw new ImageParsingException(errorMessage);
        }
    }

    /**
     * Uses the same scheme as the fax image's helper but with its own five keys: each character is
     * XORed with the key for its index modulo 5, and the result is interned.
     */
    private static String scrambleToString(char[] scrambledChars){
        int i = scrambledChars.length;
        int j = 0;
        while (i > j){
            int key;
            switch (j%5){
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 39;
                    break;
                default:
                    key = 118;
            }
            scrambledChars[j] = (char) (scrambledChars[j] ^ key);
            j++;
        }
        return new String(scrambledChars).intern();
    }
    /**
     * Only a one-character string is changed, XORed with 39; other lengths come back as their
     * plain character array.
     */
    private static char[] toKeyChars(String s){
        char[] keyChars = s.toCharArray();
        if (keyChars.length == 1){
            keyChars[0] = (char) (keyChars[0] ^ 39);
        }
        return keyChars;
    }

    /**
     * The DecodeParms dictionary gets -1 after the name written from byte 75, then Columns, then
     * BlackIs1 when the superclass read the value 1 from tag 262.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Type);
        documentWriter.writeName(text_XObject);
        documentWriter.writeName(text_Subtype);
        documentWriter.writeName(text_Image);

        if (imageData.getInterpolate()){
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
        documentWriter.writeName((byte)75);
        documentWriter.writeNumberNeg1();

        documentWriter.writeName(text_Columns);
        documentWriter.writeNumber(imageData.getWidth());
        if (getBlackIsOne()){
            documentWriter.writeName(text_BlackIs1);
            documentWriter.writeBoolean(true);
        }

        documentWriter.writeDictionaryClose();

        // Without a multi-strip decoder, the stream and its Length come from getData. With one,
        // the stream is a fresh decode() result and getLength supplies both the declared and the
        // written length.
        if (multiStrip == null){
            documentWriter.writeName(text_Length);
            documentWriter.writeNumber(getData().length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(getData(), getData().length);
            if (!loopGuard){
                documentWriter.writeEndObject();
                return;
            }
        }
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(multiStrip.getLength());
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(multiStrip.decode(), multiStrip.getLength());
        documentWriter.writeEndObject();
    }

    /**
     * A single strip is joined by the base method, which also appends its two trailing bytes. More
     * strips go to TiffMultiStripDecoder, which receives the strip tables, the bit-order flag, and
     * the size and rows per strip from the superclass getters; its decode result becomes the
     * stored data.
     */
    @Override
    protected byte[] readImageData(TiffIfd imageFileDirectory, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder) {
        if (stripOffsets.length == 1){
            return super.readImageData(imageFileDirectory, stripOffsets, stripByteCounts, reverseBitOrder);
        }
        multiStrip = new TiffMultiStripDecoder(imageFileDirectory, stripOffsets, stripByteCounts, reverseBitOrder, super.getWidth(), super.getHeight(), super.getRowsPerStrip());
        return multiStrip.decode();
    }
}
