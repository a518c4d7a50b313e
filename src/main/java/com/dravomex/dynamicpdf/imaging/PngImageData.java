/*
 * Reads the chunks of a PNG file, keeping the header values, the palette, the transparency and the
 * joined IDAT data, then writes one or two image XObjects. Gray or RGB images with alpha (colour
 * types 4 and 6) are split in the constructor. Whether softMask is non-null then decides both
 * getRequiredPdfObjects and the path draw takes. Other images write the IDAT data as it is, with
 * DecodeParms that let the reader undo the PNG row filters.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.compression.PngDecoder;

import java.io.ByteArrayOutputStream;

/**
 * A PNG image. Images without an alpha channel keep their compressed data (the PNG
 * predictors are PDF predictors); images with one are split into colour and soft
 * mask by {@link PngDecoder}. A transparent colour of a gray or RGB image becomes a
 * colour key mask; the transparency of palette entries is not kept.
 */
public class PngImageData extends ImageData {
    private static final byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private static final byte[] text_Indexed = {'I', 'n', 'd', 'e', 'x', 'e', 'd'};
    private static final byte[] text_Predictor = {'P', 'r', 'e', 'd', 'i', 'c', 't', 'o', 'r'};
    private static final byte[] text_Colors = {'C', 'o', 'l', 'o', 'r', 's'};
    private static final byte[] text_Columns = {'C', 'o', 'l', 'u', 'm', 'n', 's'};
    private static final byte[] text_Mask = {'M', 'a', 's', 'k'};
    private int bitDepth;
    private int colorType;
    private byte[] palette;
    private byte[] transparency;
    /**
     * Holds the joined IDAT data; it is set to null once an alpha image is split, and after that
     * only colorData and softMask are written.
     */
    private byte[] imageData;
    private byte[] colorData;
    private byte[] softMask;

    public PngImageData(byte[] data) {
        if (!isPng(data)) {
            throw new ImageParsingException("The data is not a PNG image.");
        }
        parse(data);
        // Type 4 is gray with alpha and 6 is RGB with alpha; the last argument is bytes per
        // sample, 1 for 8-bit and 2 for any other depth.
        if (this.colorType == 4 || this.colorType == 6) {
            PngDecoder decoder = new PngDecoder(this.imageData, this.width, this.height, this.colorType == 4,
                    this.bitDepth == 8 ? 1 : 2);
            // Both outputs are deflated here, so draw only copies the compressed bytes; their
            // streams get no DecodeParms.
            this.colorData = DocumentWriter.compress(decoder.getData(), decoder.getData().length);
            this.softMask = DocumentWriter.compress(decoder.getSoftMask(), decoder.getSoftMask().length);
            this.imageData = null;
        }
    }

    /**
     * True only when all eight signature bytes match.
     */
    static boolean isPng(byte[] data) {
        if (data.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if (data[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Big-endian, which is how PNG stores its four-byte numbers.
     */
    private static int readInt(byte[] data, int position) {
        return ((data[position] & 0xFF) << 24) | ((data[position + 1] & 0xFF) << 16)
                | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
    }

    private void parse(byte[] data) {
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        int position = signature.length;
        // Each chunk is a four-byte length, a four-byte type, the data and a four-byte CRC that is
        // skipped, not checked.
        while (position + 8 <= data.length) {
            int length = readInt(data, position);
            String type = new String(data, position + 4, 4);
            int start = position + 8;
            // A length with the top bit set reads as negative and is rejected together with the
            // overrun case.
            if (length < 0 || start + length > data.length) {
                throw new ImageParsingException("Truncated PNG chunk.");
            }
            // IHDR data holds width, height, bit depth, colour type, compression, filter, and the
            // interlace flag at byte 12.
            if (type.equals("IHDR")) {
                this.width = readInt(data, start);
                this.height = readInt(data, start + 4);
                this.bitDepth = data[start + 8] & 0xFF;
                this.colorType = data[start + 9] & 0xFF;
                if (data[start + 12] != 0) {
                    throw new ImageParsingException("Interlaced PNG images are not supported.");
                }
            } else if (type.equals("PLTE")) {
                // A second PLTE or tRNS chunk replaces the first.
                this.palette = new byte[length];
                System.arraycopy(data, start, this.palette, 0, length);
            } else if (type.equals("tRNS")) {
                this.transparency = new byte[length];
                System.arraycopy(data, start, this.transparency, 0, length);
            } else if (type.equals("IDAT")) {
                // Image data may span several IDAT chunks, which are joined in file order.
                idat.write(data, start, length);
            } else if (type.equals("IEND")) {
                // Chunks after IEND are ignored; chunks of unknown types are skipped.
                break;
            }
            position = start + length + 4;
        }
        this.imageData = idat.toByteArray();
        // A width or height still at zero means no IHDR chunk was read.
        if (this.width <= 0 || this.height <= 0 || this.imageData.length == 0) {
            throw new ImageParsingException("Incomplete PNG image.");
        }
        if (this.colorType == 3 && this.palette == null) {
            throw new ImageParsingException("PNG palette missing.");
        }
    }

    @Override
    public int getRequiredPdfObjects() {
        // Two when there is a soft mask: the colour image and the mask.
        return this.softMask != null ? 2 : 1;
    }

    /**
     * Writes the entries shared by every image; a null colour space leaves that entry for the
     * caller to write.
     */
    private void drawHeader(DocumentWriter writer, byte[] colorSpace, int bitsPerComponent) {
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_SubType);
        writer.writeName(text_Image);
        writer.writeName(text_Width);
        writer.writeNumber(this.width);
        writer.writeName(text_Height);
        writer.writeNumber(this.height);
        writer.writeName(text_BitsPerComponent);
        writer.writeNumber(bitsPerComponent);
        if (colorSpace != null) {
            writer.writeName(text_ColorSpace);
            writer.writeName(colorSpace);
        }
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
    }

    @Override
    public void draw(DocumentWriter writer) {
        if (this.softMask != null) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            drawHeader(writer, this.colorType == 4 ? text_DeviceGray : text_DeviceRGB, this.bitDepth);
            writer.writeName(text_SMask);
            // The mask is the second of the two objects, written just below this one.
            writer.writeReference(writer.getObjectNumber(1));
            writer.writeName(text_Length);
            writer.writeNumber(this.colorData.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.colorData, this.colorData.length);
            writer.writeEndObject();
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            drawHeader(writer, text_DeviceGray, this.bitDepth);
            writer.writeName(text_Length);
            writer.writeNumber(this.softMask.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.softMask, this.softMask.length);
            writer.writeEndObject();
            return;
        }
        // Three samples for RGB (type 2); one for gray (0) and for palette (3).
        int colors = this.colorType == 2 ? 3 : 1;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        if (this.colorType == 3) {
            drawHeader(writer, null, this.bitDepth);
            writer.writeName(text_ColorSpace);
            writer.writeArrayOpen();
            writer.writeName(text_Indexed);
            writer.writeName(text_DeviceRGB);
            // The highest index: a palette of 256 entries has 768 bytes and gives 255.
            writer.writeNumber(this.palette.length / 3 - 1);
            writer.writeHex(this.palette, false);
            writer.writeArrayClose();
        } else {
            drawHeader(writer, this.colorType == 2 ? text_DeviceRGB : text_DeviceGray, this.bitDepth);
            // tRNS holds one 16-bit sample for gray and three for RGB; each becomes a one-value
            // range, so RGB bytes 00 FF 00 00 00 00 give Mask [255 255 0 0 0 0].
            if (this.transparency != null && this.transparency.length >= colors * 2) {
                writer.writeName(text_Mask);
                writer.writeArrayOpen();
                for (int i = 0; i < colors; i++) {
                    int value = ((this.transparency[i * 2] & 0xFF) << 8) | (this.transparency[i * 2 + 1] & 0xFF);
                    writer.writeNumber(value);
                    writer.writeNumber(value);
                }
                writer.writeArrayClose();
            }
        }
        writer.writeName(text_DecodeParms);
        writer.writeDictionaryOpen();
        writer.writeName(text_Predictor);
        // 15 tells the reader that each row starts with its own PNG filter byte; Colors,
        // BitsPerComponent and Columns give the row size the filters work on.
        writer.writeNumber(15);
        writer.writeName(text_Colors);
        writer.writeNumber(colors);
        writer.writeName(text_BitsPerComponent);
        writer.writeNumber(this.bitDepth);
        writer.writeName(text_Columns);
        writer.writeNumber(this.width);
        writer.writeDictionaryClose();
        writer.writeName(text_Length);
        writer.writeNumber(this.imageData.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.imageData, this.imageData.length);
        writer.writeEndObject();
    }
}
