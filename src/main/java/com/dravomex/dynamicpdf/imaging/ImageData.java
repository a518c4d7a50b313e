/*
 * Base class of image resources drawn as image XObjects. getImage picks the concrete subclass by
 * testing the bytes for PNG, then JPEG, then TIFF. The file overload first reads the whole file
 * into memory. The protected width and height are what the getters report. draw scales and places
 * the image through the transformation matrix and paints it by reference.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class of the images, written once as an image XObject however often they are drawn.
 */
public abstract class ImageData extends Resource {
    /**
     * PDF name bytes for image XObject dictionary keys and device colour spaces, shared with
     * subclasses.
     */
    protected static final byte[] text_Image = {'I', 'm', 'a', 'g', 'e'};
    protected static final byte[] text_Width = {'W', 'i', 'd', 't', 'h'};
    protected static final byte[] text_Height = {'H', 'e', 'i', 'g', 'h', 't'};
    protected static final byte[] text_ColorSpace = {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
    protected static final byte[] text_BitsPerComponent = {'B', 'i', 't', 's', 'P', 'e', 'r', 'C', 'o', 'm', 'p', 'o',
            'n', 'e', 'n', 't'};
    protected static final byte[] text_DecodeParms = {'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's'};
    protected static final byte[] text_Decode = {'D', 'e', 'c', 'o', 'd', 'e'};
    protected static final byte[] text_SMask = {'S', 'M', 'a', 's', 'k'};
    protected static final byte[] text_DeviceGray = {'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y'};
    protected static final byte[] text_DeviceRGB = {'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B'};
    protected static final byte[] text_DeviceCMYK = {'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K'};

    protected int width;
    protected int height;

    protected ImageData() {
    }

    /**
     * Reads an image file (PNG, JPEG or TIFF).
     */
    public static ImageData getImage(String filePath) throws FileNotFoundException {
        InputStream input = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // The loop ends when read returns -1 at end of file; with a non-empty buffer, read
            // does not return 0.
            while ((count = input.read(buffer)) > 0) {
                data.write(buffer, 0, count);
            }
            return getImage(data.toByteArray());
        } catch (IOException e) {
            throw new ImageParsingException(e.toString());
        } finally {
            // The stream is closed on every path, including a failed parse; a failed close is
            // ignored so it cannot replace the result or the earlier exception.
            try {
                input.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * Reads an image (PNG, JPEG or TIFF) from its file's bytes.
     */
    public static ImageData getImage(byte[] data) {
        // The first format check that accepts the bytes wins; bytes that no check accepts raise
        // ImageParsingException.
        if (PngImageData.isPng(data)) {
            return new PngImageData(data);
        }
        if (JpegImageData.isJpeg(data)) {
            return new JpegImageData(data);
        }
        if (TiffImageData.isTiff(data)) {
            return new TiffImageData(data);
        }
        throw new ImageParsingException("The image format is not supported.");
    }

    /**
     * Gets the width in pixels.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height in pixels.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Draws the image with its lower left corner at the PDF point (x, y).
     */
    public void draw(PageWriter writer, float x, float y, float width, float height) {
        // The graphics state is saved before cm and restored after Do, so the image's matrix does
        // not affect later drawing.
        writer.write_q_(true);
        // An image XObject fills the unit square, so [width 0 0 height x y] stretches it to width
        // by height points at (x, y). For example, 200 by 100 at (50, 700) covers x 50 to 250 and
        // y 700 to 800.
        writer.write_cm(width, 0f, 0f, height, x, y);
        writer.write_Do(this);
        writer.write_Q(true);
    }

    @Override
    public ResourceType getResourceType() {
        // Images are page resources of the XObject kind, which Do refers to by name.
        return ResourceType.XOBJECT;
    }
}
