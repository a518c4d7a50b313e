/*
 * Reads the first image file directory of a TIFF file, keeps the header values the filters need,
 * and chooses one filter by the compression tag. The filter receives this object and the
 * directory, and it may call setImageType and setObjectCount, which getRequiredPdfObjects then
 * reports. draw only passes the writer on to that filter.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.imaging.tiff.ImageFilterBase;
import com.dravomex.dynamicpdf.imaging.tiff.TiffAlphaImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffBigEndianReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffByteReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffFaxImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffG4Image;
import com.dravomex.dynamicpdf.imaging.tiff.TiffIfd;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffJpegImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffLittleEndianReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffRawImage;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A TIFF image (its first image file directory). The data of its strips is written
 * by the filter class that fits its compression.
 */
public class TiffImageData extends ImageData {
    /**
     * When a tag is absent, these keep the TIFF defaults: one sample of one bit, with no
     * compression.
     */
    private int[] bitsPerSample = {1};
    private int samplesPerPixel = 1;
    private int photometric = 0;
    private int compression = 1;
    private boolean littleEndian;
    private boolean interpolate = false;
    private int imageType = 0;
    private int objectCount = 1;
    private ImageFilterBase filter;

    public TiffImageData(byte[] data) {
        // A TIFF file starts with II for little-endian or MM for big-endian byte order.
        this.littleEndian = data[0] == 'I';
        ByteArrayRandomAccess stream = new ByteArrayRandomAccess(data);
        TiffByteReader reader;
        if (this.littleEndian) {
            reader = new TiffLittleEndianReader(stream);
        } else {
            reader = new TiffBigEndianReader(stream);
        }
        // The four bytes at offset 4 hold the offset of the first directory.
        TiffIfd ifd = new TiffIfd(reader, reader.readLong(4));
        int extraSamples = 0;
        int stripCount = 0;
        int predictor = 1;
        // the tags are read in ascending order
        if (ifd.moveTo(256)) {
            // Tags 256 and 257 are image width and length, 258 is bits per sample, 259
            // compression, and 262 photometric interpretation.
            this.width = ifd.readShortOrLong();
        }
        if (ifd.moveTo(257)) {
            this.height = ifd.readShortOrLong();
        }
        if (ifd.moveTo(258)) {
            this.bitsPerSample = ifd.readShortArray();
        }
        if (ifd.moveTo(259)) {
            this.compression = ifd.readShort();
        }
        if (ifd.moveTo(262)) {
            this.photometric = ifd.readShort();
        }
        if (ifd.moveTo(273)) {
            // only the number of strip offsets is needed here
            stripCount = ifd.readShortArray().length;
        }
        if (ifd.moveTo(277)) {
            this.samplesPerPixel = ifd.readShort();
        }
        // Tag 317 is the predictor and 338 is extra samples, whose first value is read here.
        if (ifd.moveTo(317)) {
            predictor = ifd.readShort();
        }
        if (ifd.moveTo(338)) {
            extraSamples = ifd.readShort();
        }
        // Because moveTo is used in ascending tag order, the directory is moved back to 0 before
        // the filters read it.
        ifd.moveBackTo(0);
        // 1 is uncompressed, 3 and 4 are CCITT T.4 and T.6, 5 is LZW, 6 is JPEG, and 8 and 32946
        // are Deflate.
        switch (this.compression) {
            case 1:
                this.filter = new TiffAlphaImage(this, ifd);
                break;
            case 3:
                this.filter = new TiffFaxImage(this, ifd);
                break;
            case 4:
                this.filter = new TiffG4Image(this, ifd);
                break;
            case 8:
            case 32946:
                // one deflated strip without predictor is written as it is
                if (stripCount == 1 && predictor == 1 && this.samplesPerPixel == colorSamples(this.photometric)) {
                    this.filter = new TiffRawImage(this, ifd);
                    break;
                }
            // A Deflate image that is not written raw falls through to this case.
            case 5:
                // the alpha samples become a soft mask
                if (extraSamples != 0 && this.samplesPerPixel > colorSamples(this.photometric)) {
                    this.objectCount = 2;
                }
                this.filter = new TiffImageXObject(this, ifd);
                break;
            case 6:
                this.filter = new TiffJpegImage(this, ifd);
                break;
            default:
                throw new ImageParsingException("The TIFF compression is not supported.");
        }
    }

    /**
     * The first eight bytes hold the byte order, the number 42 in that order, and the first
     * directory offset.
     */
    static boolean isTiff(byte[] data) {
        if (data.length < 8) {
            return false;
        }
        return (data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0)
                || (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42);
    }

    /**
     * Colour samples for each photometric value: 2 (RGB) and 8 (CIE Lab) have 3, 5 (separated) has
     * 4, and every other value has 1.
     */
    private static int colorSamples(int photometric) {
        if (photometric == 2 || photometric == 8) {
            return 3;
        }
        if (photometric == 5) {
            return 4;
        }
        return 1;
    }

    public int[] getBitsPerSample() {
        return this.bitsPerSample;
    }

    public int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public int getPhotometric() {
        return this.photometric;
    }

    public int getPhotometricInterpretation() {
        return this.photometric;
    }

    public boolean getLittleEndian() {
        return this.littleEndian;
    }

    public boolean getInterpolate() {
        return this.interpolate;
    }

    /**
     * Sets the kind of image the filter writes; 2 is an image drawn through a colour
     * map, which is written as one more object.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * Sets the number of objects the filter writes.
     */
    public void setObjectCount(int objectCount) {
        this.objectCount = objectCount;
    }

    @Override
    public int getRequiredPdfObjects() {
        // An image drawn through a colour map needs one object more than objectCount, so a count
        // of 1 becomes 2.
        return this.imageType == 2 ? this.objectCount + 1 : this.objectCount;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The filter is set in the constructor, which throws for any unhandled compression, so it
        // is never null here.
        this.filter.draw(writer);
    }
}
