/*
 * Base for TIFF images stored in strips. The constructor reads the directory fields that give
 * blackIsOne, the bit-order flag, strip offsets, rows per strip and strip byte counts. It then
 * calls readImageData, whose result subclasses read through getData. By default, that method joins
 * the raw strips in order and appends two bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class TiffStripImage extends ImageFilterBase {
    private int width;
    private int height;
    private int rowsPerStrip;
    private byte[] stripData;
    private boolean blackIsOne;

    /**
     * readImageData is called last, after width, height, rowsPerStrip and blackIsOne are set,
     * because overrides read them through the getters. It runs before any subclass constructor
     * body, so overrides must not rely on fields that body assigns.
     */
    public TiffStripImage(TiffIfd tiffIfd, int width, int height){
        int[] stripByteCounts;
        int[] stripOffsets;
        boolean reverseBitOrder;
        stripByteCounts = null;
        stripOffsets = null;
        this.stripData = null;
        reverseBitOrder = false;
        this.blackIsOne = false;
        this.width = width;
        this.height = height;
        if(tiffIfd.moveTo(262)){
            this.blackIsOne = tiffIfd.readShort() == 1;
        }
        // Bit reversal is turned on only when tag 266 is present and holds 2.
        if(tiffIfd.moveTo(266) && tiffIfd.readShort() == 2){
            reverseBitOrder = true;
        }
        if (tiffIfd.moveTo(273)) {
            stripOffsets = tiffIfd.readStripValues();
        }
        // Without tag 278, one strip is taken to cover the full height.
        if (tiffIfd.moveTo(278)) {
            this.rowsPerStrip = tiffIfd.readShortOrLong();
        } else {
            this.rowsPerStrip = height;
        }
        if (tiffIfd.moveTo(279)) {
            stripByteCounts = tiffIfd.readStripValues();
        }
        this.stripData = readImageData(tiffIfd, stripOffsets, stripByteCounts, reverseBitOrder);
    }

    protected int getHeight(){
        return height;
    }
    protected int getWidth(){
        return width;
    }

    protected int getRowsPerStrip()
    {
        return rowsPerStrip;
    }

    protected boolean getBlackIsOne()
    {
        return blackIsOne;
    }

    protected byte[] getData()
    {
        return stripData;
    }

    /**
     * Same checks as the fax image's copy. The Integer.MAX_VALUE - 2 cap keeps length + 2 within
     * int range for the buffer below.
     */
    private static int totalStripLength(int[] stripOffsets, int[] stripByteCounts){
        if(stripOffsets.length != stripByteCounts.length)
            throw new ImageParsingException("Invalid TIFF strip data.");
        long total = 0;
        for(int count : stripByteCounts){
            if(count < 0)
                throw new ImageParsingException("Invalid TIFF strip data.");
            total += count;
            if(total > Integer.MAX_VALUE - 2)
                throw new ImageParsingException("Invalid TIFF strip data.");
        }
        return (int) total;
    }

    /**
     * Copies each strip from its offset into the next free position of one buffer; for example,
     * counts 100 and 50 fill bytes 0 to 149.
     */
    protected byte[] readImageData(TiffIfd tiffIfd, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder){
        int length = totalStripLength(stripOffsets, stripByteCounts);
        int i;
        byte[] imageData = new byte[length + 2];
        int byteOffset = 0;
        i = 0;
        if(loopGuard || i < stripOffsets.length)
            do {
                tiffIfd.readBytes(stripOffsets[i], imageData, byteOffset, stripByteCounts[i]);
                byteOffset += stripByteCounts[i];
            } while(++i < stripOffsets.length);
        // The two spare bytes past the strip data, here 150 and 151, are set to 0 and 1, and any
        // requested bit reversal then runs over the whole buffer.
        imageData[length] = 0;
        imageData[length + 1] = 1;
        if(reverseBitOrder)
            super.reverseBitOrder(imageData);
        return imageData;
    }
}
