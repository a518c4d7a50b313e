/*
 * Reads JPEG bytes embedded in a TIFF at the offset and length recorded in the directory, and
 * writes them unchanged as a PDF image XObject with the DCTDecode filter. The constructor does all
 * reading and validation, so every constructed object holds jpegData. draw only maps the
 * photometric value to a color space and copies the bytes into the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffJpegImage extends ImageFilterBase {

    /**
     * Written as the single element of the Filter array in draw.
     */
    private static byte[] filterName = new byte[] { 'D', 'C', 'T', 'D', 'e', 'c', 'o', 'd', 'e' };


    /**
     * Messages are chosen by index. Index 0 is for an unhandled photometric value, 1 for value 4,
     * and 2 for a missing or invalid JPEG location or length.
     */
    private static String[] errorMessages = new String[]{
            scrambleToString(toKeyChars("")),
            scrambleToString(toKeyChars("")),
            scrambleToString(toKeyChars(""))
    };

    private TiffImageData imageData;

    private byte[] jpegData = null;

    /**
     * Reads the strip byte counts from tag 279 and reads the short at tag 512, whose value is
     * discarded. The JPEG offset comes from tag 513 and its length from tag 514, each 0 when
     * absent.
     */
    public TiffJpegImage(TiffImageData tiffImageData, TiffIfd tiffIfd){
        super();
        boolean loopGuard = ImageFilterBase.loopGuard;
        int[] stripByteCounts = null;
        this.imageData = tiffImageData;
        if (tiffIfd.moveTo(279))
            stripByteCounts = tiffIfd.readStripValues();
        if(tiffIfd.moveTo(512))
            tiffIfd.readShort();
        // An offset of 0 ends in an ImageParsingException. A length of 0 falls back to the sum of
        // the strip byte counts; for example, counts 3000 and 5000 give 8000.
        int jpegInterchangeFormat = tiffIfd.moveTo(513) ? tiffIfd.readLong() : 0;
        int jpegInterChangeFormatLength = tiffIfd.moveTo(514) ? tiffIfd.readLong() : 0;
        // The length check against the stream length runs before the array is allocated, so a
        // negative or oversized length never reaches readBytes.
        if (jpegInterchangeFormat > 0) {
            if(jpegInterChangeFormatLength == 0) {
                jpegInterChangeFormatLength = totalStripLength(stripByteCounts);
            }
            if(jpegInterChangeFormatLength < 0 || jpegInterChangeFormatLength > tiffIfd.getStreamLength())
                throw new ImageParsingException(errorMessages[2]);
            jpegData = new byte[jpegInterChangeFormatLength];
            tiffIfd.readBytes(jpegInterchangeFormat, jpegData, 0, jpegData.length);
            if(!loopGuard)
                return;
        }
        throw new ImageParsingException(errorMessages[2]);
    }

    /**
     * Same XOR-by-index-modulo-5 scheme as the other image helpers, with this class's own keys;
     * the result is interned.
     */
    private static String scrambleToString(char[] scrambledChars){
        int i = scrambledChars.length;
        int j = 0;
        while (i > j){
            int key;
            switch (j%5){
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 74;
                    break;
                default:
                    key = 15;
            }
            scrambledChars[j] = (char) (scrambledChars[j] ^ key);
            j++;
        }
        return new String(scrambledChars).intern();
    }

    /**
     * Only a one-character string is changed, XORed with 74.
     */
    private static char[] toKeyChars(String s){
        char[] keyChars = s.toCharArray();
        if (keyChars.length == 1)
            keyChars[0] = (char) (keyChars[0] ^ 74);
        return keyChars;
    }

    /**
     * Sums in a long and throws on a negative count or on a sum above Integer.MAX_VALUE, so the
     * final cast cannot wrap. Unlike the strip images' version, no spare bytes are reserved.
     */
    private static int totalStripLength(int[] stripByteCounts){
        long total = 0;
        for (int count : stripByteCounts){
            if (count < 0)
                throw new ImageParsingException(errorMessages[2]);
            total += count;
            if (total > Integer.MAX_VALUE)
                throw new ImageParsingException(errorMessages[2]);
        }
        return (int) total;
    }

    /**
     * BitsPerComponent uses only the first bitsPerSample entry, whatever the number of samples.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        boolean loopGuard = ImageFilterBase.loopGuard;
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
        documentWriter.writeNumber(imageData.getBitsPerSample()[0]);

        // Value 0 writes a Decode array of 1 and 0, which inverts each gray sample, and then falls
        // through to value 1's DeviceGray. Values 2 and 6 both map to DeviceRGB and value 5 to
        // DeviceCMYK. Value 4 throws errorMessages[1] and any other value throws errorMessages[0],
        // before Filter or the stream is written.
        switch (imageData.getPhotometricInterpretation()) {
            case 0:
                documentWriter.writeName(text_Decode);
                documentWriter.writeArrayOpen();
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeArrayClose();
            case 1:
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeName(text_DeviceGray);

                break;
            case 2:
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeName(text_DeviceRGB);

                break;
            case 4:
                throw new ImageParsingException(errorMessages[1]);
            case 6:
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeName(text_DeviceRGB);

                break;
            case 5:
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeName(text_DeviceCMYK);

                if(!loopGuard)
                    break;
            default:
                throw new ImageParsingException(errorMessages[0]);
        }

        // The filter is written as a one-element array rather than a bare name.
        documentWriter.writeName(text_Filter);
        documentWriter.writeArrayOpen();
        documentWriter.writeName(filterName);
        documentWriter.writeArrayClose();

        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(jpegData.length);
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(jpegData, jpegData.length);
        documentWriter.writeEndObject();
    }
}
