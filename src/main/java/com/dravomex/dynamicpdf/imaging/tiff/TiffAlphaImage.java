/*
 * Loads the strips of a TIFF image into memory and writes them as PDF image objects with no stream
 * filter, splitting off an alpha channel when one is present. The constructor reads the fill
 * order, strip offset, strip byte count and color map entries from the TiffIfd. It checks the
 * photometric interpretation and joins every strip into one buffer. For RGB or CMYK data with one
 * associated-alpha extra sample, it then separates each pixel into color bytes and one alpha byte.
 * draw, which needs the constructor's arrays, writes the image, then the alpha object if alphaData
 * was filled, then the color map object if one was read.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffAlphaImage extends ImageFilterBase
{
    /**
     * Exception texts for the photometric and extra-sample checks, except entry 2, which supplies
     * a dictionary key written for the alpha object; each entry is built once at class load
     * through prepareChars and decodeLiteral.
     */
    private static String[] messages = new String[] { 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") ), 
        decodeLiteral( prepareChars("") )
    };

    /**
     * One byte of alpha per pixel, filled only when the constructor splits out an extra sample;
     * draw writes the alpha object only when this is non-null.
     */
    private byte[] alphaData;
    /**
     * Samples written as the main image stream: either the joined strip buffer itself or, when
     * alpha is present, the color bytes copied out of it.
     */
    private byte[] imageData;
    /**
     * Palette as interleaved red, green and blue bytes from TiffIfd.readInterleaved, or null when
     * the directory has no ColorMap (320) entry.
     */
    private byte[] colorMap;
    private TiffImageData tiffImage;

    /**
     * Color samples the photometric interpretation needs, not counting extra samples; comparing
     * this with the file's samples per pixel tells whether an alpha sample is present.
     */
    private int samplesPerPixel;

    /**
     * Moves the TiffIfd cursor through tags 266, 273, 279, 320 and 338 in ascending order, which
     * moveTo requires when the entries are sorted; an unsupported photometric value, strip table
     * or extra sample aborts with ImageParsingException.
     */
    public TiffAlphaImage(TiffImageData tiffImage, TiffIfd ifd)
    {
        boolean forceBody = ImageFilterBase.forceBody;
        int[] byteCounts = null;
        alphaData = null;
        imageData = null;
        colorMap = null;
        this.tiffImage = tiffImage;

        // a palette image needs a second object for its color map
        if (tiffImage.getPhotometric() == 3)
        {
            tiffImage.setObjectCount(2);
        }

        // FillOrder 2: bits are stored least significant first
        boolean reverseBits = ifd.moveTo(266) && ifd.readShort() == 2;

        int[] stripOffsets;
        if (ifd.moveTo(273))
        {
            stripOffsets = ifd.readStripValues();
        }
        else
        {
            stripOffsets = null;
        }
        if (ifd.moveTo(279))
        {
            byteCounts = ifd.readStripValues();
        }
        if (ifd.moveTo(320))
        {
            colorMap = ifd.readInterleaved();
        }

        // number of color samples the color space uses
        switch (tiffImage.getPhotometric())
        {
            // Photometric 0 (WhiteIsZero) and 1 (BlackIsZero) use one gray sample, 2 (RGB) three,
            // 3 (palette) one index, 5 (CMYK) four and 8 (CIELab) three; 4, 6 and any value not
            // listed are rejected.
            case 0:
                samplesPerPixel = 1;
                if (!forceBody)
                {
                    break;
                }
            case 1:
                samplesPerPixel = 1;
                if (!forceBody)
                {
                    break;
                }
            case 2:
                samplesPerPixel = 3;
                if (!forceBody)
                {
                    break;
                }
            case 3:
                // A palette image needs its color map as a second object; this repeats the setting
                // made before the tags were read.
                tiffImage.setObjectCount(2);
                samplesPerPixel = 1;
                if (!forceBody)
                {
                    break;
                }
            case 4:
                throw new ImageParsingException(messages[0]);
            case 5:
                samplesPerPixel = 4;
                if (!forceBody)
                {
                    break;
                }
            case 6:
                throw new ImageParsingException(messages[3]);
            case 8:
                samplesPerPixel = 3;
                if (!forceBody)
                {
                    break;
                }
            default:
                throw new ImageParsingException(messages[1]);
        }

        // Sums the strip byte counts in a long so that many large counts cannot overflow an int,
        // and rejects any negative count.
        int index = 0;
        long totalLength = 0;
        if (forceBody || index < byteCounts.length)
        {
            do
            {
                if (byteCounts[index] < 0)
                {
                    throw new ImageParsingException("Invalid TIFF strip byte count.");
                }
                totalLength += byteCounts[index];
            } while (++index < byteCounts.length);
        }
        // Rejects a total larger than the whole file, and more offsets than counts, so every
        // byteCounts[strip] read below exists; because the total is at most the int stream length,
        // the cast to int below is exact.
        if (totalLength > ifd.getStreamLength() || stripOffsets.length > byteCounts.length)
        {
            throw new ImageParsingException("Invalid TIFF strip data.");
        }
        byte[] buffer = new byte[(int) totalLength];

        int strip = 0;
        int position = 0;
        if (forceBody || strip < stripOffsets.length)
        {
            do
            {
                // Strips are copied in order, each starting where the previous one ended; counts
                // of 100 and 60 put the second strip at buffer positions 100 to 159.
                ifd.readBytes(stripOffsets[strip], buffer, position, byteCounts[strip]);
                position += byteCounts[strip];
                strip++;
            } while (strip < stripOffsets.length);
        }

        // FillOrder 2 data goes through reverseBitOrder across the whole buffer before any sample
        // splitting, so the split works on the reordered bytes.
        if (reverseBits)
        {
            super.reverseBitOrder(buffer);
        }

        // More samples in the file than the color space needs means extra samples. Only RGB or
        // CMYK with exactly one extra sample whose ExtraSamples value is 1 is accepted.
        if (samplesPerPixel < tiffImage.getSamplesPerPixel())
        {
            if (tiffImage.getPhotometric() != 2 && tiffImage.getPhotometric() != 5)
            {
                throw new ImageParsingException(messages[4]);
            }
            if (tiffImage.getSamplesPerPixel() - samplesPerPixel != 1)
            {
                throw new ImageParsingException(messages[6]);
            }
            // ExtraSamples must be 1 (associated alpha)
            if (!ifd.moveTo(338) || ifd.readShort() != 1)
            {
                throw new ImageParsingException(messages[5]);
            }
            // The alpha object becomes the second object written for this image.
            tiffImage.setObjectCount(2);
            // The split treats every sample as one byte, giving one alpha byte for each of the
            // width * height pixels.
            alphaData = new byte[tiffImage.getWidth() * tiffImage.getHeight()];

            // split the interleaved samples into color data and alpha data
            int alphaIndex = 0;
            int target = 0;
            int source = 0;
            // For RGB each pixel takes four buffer bytes, three color then one alpha. A 2 by 1
            // image has an 8-byte buffer; the loop runs at source 0 and 4 and stops at 8, leaving
            // 6 color bytes and 2 alpha bytes.
            if (tiffImage.getPhotometric() == 2)
            {
                imageData = new byte[alphaData.length * 3];
                // The loop goes on only while four bytes remain and pixels are still unfilled, so
                // a short buffer leaves the tail of both arrays zero instead of reading past its
                // end.
                if (forceBody || (source + 3 < buffer.length && alphaIndex < alphaData.length))
                {
                    do
                    {
                        imageData[target++] = buffer[source++];
                        imageData[target++] = buffer[source++];
                        imageData[target++] = buffer[source++];
                        alphaData[alphaIndex++] = buffer[source++];
                    } while (source + 3 < buffer.length && alphaIndex < alphaData.length);
                }
            }
            else
            {
                // For CMYK each pixel takes five buffer bytes, four color then one alpha, with the
                // same stopping rule using source + 4.
                imageData = new byte[alphaData.length * 4];
                if (forceBody || (source + 4 < buffer.length && alphaIndex < alphaData.length))
                {
                    do
                    {
                        imageData[target++] = buffer[source++];
                        imageData[target++] = buffer[source++];
                        imageData[target++] = buffer[source++];
                        imageData[target++] = buffer[source++];
                        alphaData[alphaIndex++] = buffer[source++];
                    } while (source + 4 < buffer.length && alphaIndex < alphaData.length);
                }
            }
        }
        else
        {
            // Without extra samples, the joined strips are used unchanged as the image stream.
            imageData = buffer;
        }
    }

    /**
     * Builds an interned string by XOR-ing each char with a key chosen by its position modulo 5,
     * changing the passed array in place.
     */
    private static String decodeLiteral(char[] data)
    {
        int length = data.length;
        for (int i = 0; length > i; i++)
        {
            char ch = data[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 120;
                    break;
            }
            data[i] = (char)(ch ^ key);
        }
        return new String(data).intern();
    }

    /**
     * Converts the text to a char array; a one-char array gets an extra XOR with 'x' before
     * decodeLiteral applies its own key.
     */
    private static char[] prepareChars(String text)
    {
        char[] chArray = text.toCharArray();
        if (chArray.length == 1)
        {
            chArray[0] = (char)(chArray[0] ^ 'x');
        }
        return chArray;
    }

    /**
     * Writes the image XObject dictionary and its unfiltered stream, then the optional alpha and
     * color map objects, each as a separate object, in that order.
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        boolean forceBody = ImageFilterBase.forceBody;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(ImageFilterBase.text_Type);
        writer.writeName(ImageFilterBase.text_XObject);
        writer.writeName(ImageFilterBase.text_Subtype);
        writer.writeName(ImageFilterBase.text_Image);
        if (tiffImage.getInterpolate())
        {
            writer.writeName(ImageFilterBase.text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(ImageFilterBase.text_Width);
        writer.writeNumber(tiffImage.getWidth());
        writer.writeName(ImageFilterBase.text_Height);
        writer.writeNumber(tiffImage.getHeight());
        writer.writeName(ImageFilterBase.text_BitsPerComponent);
        // Bits per component comes from the first sample's bit depth alone.
        writer.writeNumber(tiffImage.getBitsPerSample()[0]);
        // Maps the photometric value to a PDF color space, rejecting the same values as the
        // constructor.
        switch (tiffImage.getPhotometric())
        {
            case 0:
                // white is zero: invert the gray values, then continue as gray
                writer.writeName(ImageFilterBase.text_Decode);
                writer.writeArrayOpen();
                writer.writeNumber1();
                writer.writeNumber0();
                writer.writeArrayClose();
            case 1:
                writer.writeName(ImageFilterBase.text_ColorSpace);
                writer.writeName(ImageFilterBase.text_DeviceGray);
                if (!forceBody)
                {
                    break;
                }
            case 2:
                writer.writeName(ImageFilterBase.text_ColorSpace);
                writer.writeName(ImageFilterBase.text_DeviceRGB);
                if (!forceBody)
                {
                    break;
                }
            case 3:
                writer.writeName(ImageFilterBase.text_ColorSpace);
                writer.writeArrayOpen();
                writer.writeName(ImageFilterBase.text_Indexed);
                writer.writeName(ImageFilterBase.text_DeviceRGB);
                // The Indexed high value is the entry count minus one, so a 768-byte map of 256
                // entries gives 255. Alpha data is only created for RGB or CMYK, so for a palette
                // image the next object written is the color map.
                writer.writeNumber(this.colorMap.length / 3 - 1);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeArrayClose();
                if (!forceBody)
                {
                    break;
                }
            case 4:
                throw new ImageParsingException(messages[0]);
            case 5:
                writer.writeName(ImageFilterBase.text_ColorSpace);
                writer.writeName(ImageFilterBase.text_DeviceCMYK);
                if (!forceBody)
                {
                    break;
                }
            case 6:
                throw new ImageParsingException(messages[3]);
            case 8:
                writer.writeName(ImageFilterBase.text_ColorSpace);
                ImageFilterBase.writeLabColorSpace(writer);
                if (!forceBody)
                {
                    break;
                }
            default:
                throw new ImageParsingException(messages[1]);
        }
        // Length is the byte count of the stream exactly as written, since no filter is applied.
        writer.writeName(ImageFilterBase.text_Length);
        writer.writeNumber(this.imageData.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.imageData, this.imageData.length);
        writer.writeEndObject();

        // The alpha object is an 8-bit DeviceGray image of the same size, carrying the extracted
        // alpha bytes.
        if (this.alphaData != null)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(ImageFilterBase.text_Type);
            writer.writeName(ImageFilterBase.text_XObject);
            writer.writeName(ImageFilterBase.text_Subtype);
            writer.writeName(ImageFilterBase.text_Image);
            writer.writeName(ImageFilterBase.text_Width);
            writer.writeNumber(tiffImage.getWidth());
            writer.writeName(ImageFilterBase.text_Height);
            writer.writeNumber(tiffImage.getHeight());
            writer.writeName(ImageFilterBase.text_BitsPerComponent);
            writer.writeNumber(8);
            // The key from messages[2] takes an array of zeros, one per color component: three for
            // RGB and four for CMYK.
            writer.writeName(messages[2]);
            writer.writeArrayOpen();
            writer.writeNumber0();
            writer.writeNumber0();
            writer.writeNumber0();
            if (tiffImage.getPhotometric() == 5)
            {
                writer.writeNumber0();
            }
            writer.writeArrayClose();
            writer.writeName(ImageFilterBase.text_ColorSpace);
            writer.writeName(ImageFilterBase.text_DeviceGray);
            writer.writeName(ImageFilterBase.text_Length);
            writer.writeNumber(this.alphaData.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.alphaData, this.alphaData.length);
            writer.writeEndObject();
        }

        // The color map is written as a plain stream object holding the interleaved RGB palette
        // bytes.
        if (this.colorMap != null)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(ImageFilterBase.text_Length);
            writer.writeNumber(this.colorMap.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.colorMap, this.colorMap.length);
            writer.writeEndObject();
        }
    }
}
