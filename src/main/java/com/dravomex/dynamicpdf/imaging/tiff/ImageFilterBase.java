package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the writers that turn the image data of a TIFF file into a PDF image
 * XObject (one for each kind of compression).
 */
public abstract class ImageFilterBase {
    static boolean forceBody = false;
    static boolean loopGuard = false;

    static final byte[] text_Type = {'T', 'y', 'p', 'e'};
    static final byte[] text_XObject = {'X', 'O', 'b', 'j', 'e', 'c', 't'};
    static final byte[] text_Subtype = {'S', 'u', 'b', 't', 'y', 'p', 'e'};
    static final byte[] text_Image = {'I', 'm', 'a', 'g', 'e'};
    static final byte[] text_Interpolate = {'I', 'n', 't', 'e', 'r', 'p', 'o', 'l', 'a', 't', 'e'};
    static final byte[] text_Width = {'W', 'i', 'd', 't', 'h'};
    static final byte[] text_Height = {'H', 'e', 'i', 'g', 'h', 't'};
    static final byte[] text_BitsPerComponent = {'B', 'i', 't', 's', 'P', 'e', 'r', 'C', 'o', 'm', 'p', 'o', 'n',
            'e', 'n', 't'};
    static final byte[] text_ColorSpace = {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
    static final byte[] text_DeviceGray = {'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y'};
    static final byte[] text_DeviceRGB = {'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B'};
    static final byte[] text_DeviceCMYK = {'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K'};
    static final byte[] text_Indexed = {'I', 'n', 'd', 'e', 'x', 'e', 'd'};
    static final byte[] text_Lab = {'L', 'a', 'b'};
    static final byte[] text_WhitePoint = {'W', 'h', 'i', 't', 'e', 'P', 'o', 'i', 'n', 't'};
    static final byte[] text_Decode = {'D', 'e', 'c', 'o', 'd', 'e'};
    static final byte[] text_DecodeParms = {'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's'};
    static final byte[] text_Colors = {'C', 'o', 'l', 'o', 'r', 's'};
    static final byte[] text_Columns = {'C', 'o', 'l', 'u', 'm', 'n', 's'};
    static final byte[] text_Filter = {'F', 'i', 'l', 't', 'e', 'r'};
    static final byte[] text_CCITTFaxDecode = {'C', 'C', 'I', 'T', 'T', 'F', 'a', 'x', 'D', 'e', 'c', 'o', 'd', 'e'};
    static final byte[] text_BlackIs1 = {'B', 'l', 'a', 'c', 'k', 'I', 's', '1'};
    static final byte[] text_EncodedByteAlign = {'E', 'n', 'c', 'o', 'd', 'e', 'd', 'B', 'y', 't', 'e', 'A', 'l',
            'i', 'g', 'n'};
    static final byte[] text_Length = {'L', 'e', 'n', 'g', 't', 'h'};

    /**
     * Each byte value with its bits in reverse order (for FillOrder 2).
     */
    static final byte[] reverseBitOrderTable = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            int reversed = 0;
            for (int bit = 0; bit < 8; bit++) {
                if ((i & (1 << bit)) != 0) {
                    reversed |= 0x80 >> bit;
                }
            }
            reverseBitOrderTable[i] = (byte) reversed;
        }
    }

    protected ImageFilterBase() {
    }

    /**
     * Reverses the order of the bits in every byte of the data.
     */
    void reverseBitOrder(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = reverseBitOrderTable[data[i] & 0xFF];
        }
    }

    /**
     * Writes the CIE L*a*b* colour space, whose dictionary needs a white point (D65).
     */
    static void writeLabColorSpace(DocumentWriter writer) {
        writer.writeArrayOpen();
        writer.writeName(text_Lab);
        writer.writeDictionaryOpen();
        writer.writeName(text_WhitePoint);
        writer.writeArrayOpen();
        writer.writeNumber(0.9505f);
        writer.writeNumber1();
        writer.writeNumber(1.089f);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeArrayClose();
    }

    /**
     * Writes the image (and the objects it refers to) as PDF objects.
     */
    public abstract void draw(DocumentWriter writer);
}
