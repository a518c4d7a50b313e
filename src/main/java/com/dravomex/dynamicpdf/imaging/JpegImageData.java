/*
 * Reads the frame header of a JPEG file to learn its size, component count and whether an Adobe
 * segment marks inverted CMYK. It then writes the whole file unchanged as the stream of one image
 * XObject. The constructor checks the start marker and runs parse before returning, so draw can
 * rely on width, height and components being set.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A JPEG image, written as it is with the DCTDecode filter.
 */
public class JpegImageData extends ImageData {
    private static final byte[] text_DCTDecode = {'D', 'C', 'T', 'D', 'e', 'c', 'o', 'd', 'e'};
    private byte[] data;
    private int components;
    /**
     * Set by parse when an APP14 segment begins with "Ad"; draw reads it only for four-component
     * images.
     */
    private boolean adobeInverted = false;

    public JpegImageData(byte[] data) {
        if (!isJpeg(data)) {
            throw new ImageParsingException("The data is not a JPEG image.");
        }
        this.data = data;
        parse();
    }

    /**
     * Needs more than three bytes, and the start-of-image marker FF D8 at the front.
     */
    static boolean isJpeg(byte[] data) {
        return data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
    }

    private void parse() {
        int position = 2;
        while (position + 4 <= this.data.length) {
            if ((this.data[position] & 0xFF) != 0xFF) {
                throw new ImageParsingException("Invalid JPEG marker.");
            }
            int marker = this.data[position + 1] & 0xFF;
            // An FF after FF is a fill byte, so the scan moves on one byte and reads the marker
            // again.
            if (marker == 0xFF) {
                position++;
                continue;
            }
            // SOI, RST0 to RST7 and TEM have no length field, so only their two marker bytes are
            // skipped.
            if (marker == 0xD8 || (marker >= 0xD0 && marker <= 0xD7) || marker == 0x01) {
                position += 2;
                continue;
            }
            int length = ((this.data[position + 2] & 0xFF) << 8) | (this.data[position + 3] & 0xFF);
            if (marker == 0xEE && length >= 12 && this.data[position + 4] == 'A' && this.data[position + 5] == 'd') {
                this.adobeInverted = true;
            }
            // C0 to CF are frame headers, except C4, C8 and CC; after the length come precision,
            // height at position+5, width at +7 and component count at +9.
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                this.height = ((this.data[position + 5] & 0xFF) << 8) | (this.data[position + 6] & 0xFF);
                this.width = ((this.data[position + 7] & 0xFF) << 8) | (this.data[position + 8] & 0xFF);
                this.components = this.data[position + 9] & 0xFF;
                return;
            }
            // The length counts itself but not the marker, so a segment at 100 with length 16 ends
            // at 118.
            position += 2 + length;
        }
        throw new ImageParsingException("No JPEG frame header found.");
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_SubType);
        writer.writeName(text_Image);
        writer.writeName(text_Width);
        writer.writeNumber(this.width);
        writer.writeName(text_Height);
        writer.writeNumber(this.height);
        writer.writeName(text_ColorSpace);
        // One component is gray and four is CMYK; any other count is written as RGB.
        writer.writeName(this.components == 1 ? text_DeviceGray : this.components == 4 ? text_DeviceCMYK : text_DeviceRGB);
        writer.writeName(text_BitsPerComponent);
        writer.writeNumber(8);
        // A Decode pair of 1 0 for each of the four components reverses every component's range.
        if (this.components == 4 && this.adobeInverted) {
            writer.writeName(text_Decode);
            writer.writeArrayOpen();
            for (int i = 0; i < 4; i++) {
                writer.writeNumber1();
                writer.writeNumber0();
            }
            writer.writeArrayClose();
        }
        writer.writeName(text_Filter);
        writer.writeName(text_DCTDecode);
        writer.writeName(text_Length);
        writer.writeNumber(this.data.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.data, this.data.length);
        writer.writeEndObject();
    }
}
