/*
 * Produces TIFF files in memory with the JDK's ImageIO TIFF writer, in several compressions, byte
 * orders and photometric settings. Each file is loaded through ImageData.getImage, placed on an A4
 * page, and the drawn PDF is checked. The checks either count images in pdfimages -list output or
 * render the page with pdftoppm at 72 dpi, where one pixel is one point. Pixel samples are taken
 * at positions derived from the 50 point page margin, the 130 point step between images and the 10
 * pixel inset of the drawn rectangle. PackBits input must be rejected with ImageParsingException.
 */
package com.dravomex.dynamicpdf.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Image;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes TIFF files with javax.imageio, draws them into a PDF and reads them back with poppler. */
public class TiffImageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsUncompressedLzwAndDeflateColourTiffs() throws Exception {
        // A null entry skips setting a compression type in tiff, so the writer's default settings
        // apply.
        String[] compressions = {null, "LZW", "Deflate"};
        File pdf = drawPage(compressions, BufferedImage.TYPE_INT_RGB, java.awt.Color.ORANGE, 80, 1f);
        String list = run("pdfimages", "-list", pdf.getPath());
        // pdfimages -list prints one row per image. Splitting on the row text and subtracting one
        // counts the rows: here 3 images of 120 by 80 in RGB.
        assertEquals(list, 3, list.split(" image +120 +80 +rgb ").length - 1);
        BufferedImage page = render(pdf);
        for (int i = 0; i < compressions.length; i++) {
            // the page margin is 50; the rectangle is orange, the rest of the image white
            assertEquals(0xFFC800, page.getRGB(80 + 130 * i, 80) & 0xFFFFFF);
            assertEquals(0xFFC800, page.getRGB(150 + 130 * i, 115) & 0xFFFFFF);
            assertEquals(0xFFFFFF, page.getRGB(55 + 130 * i, 125) & 0xFFFFFF);
        }
    }

    @Test
    public void drawsBilevelFaxTiffsOfSeveralStrips() throws Exception {
        String[] compressions = {"CCITT T.4", "CCITT T.6"};
        // 1200 rows: the writer puts 546 rows in a strip, the image is drawn at half size
        File pdf = drawPage(compressions, BufferedImage.TYPE_BYTE_BINARY, java.awt.Color.BLACK, 1200, 0.5f);
        String list = run("pdfimages", "-list", pdf.getPath());
        // Both fax images must come out as 120 by 1200, gray, one component of one bit, with ccitt
        // encoding.
        assertEquals(list, 2, list.split(" image +120 +1200 +gray +1 +1 +ccitt ").length - 1);
        BufferedImage page = render(pdf);
        for (int i = 0; i < compressions.length; i++) {
            // At scale 0.5 the 1200 rows span page rows 50..650 and the rectangle spans 55..645.
            // Sampling every 50 rows from 60 to 610 reaches all three strips (546 + 546 + 108
            // rows, breaking at page rows 323 and 596). Page x 80 is image x 60, inside the
            // rectangle; page x 52 is image x 4, in the white border.
            for (int y = 60; y < 645; y += 50) {
                assertEquals("row " + y, 0x000000, page.getRGB(80 + 130 * i, y) & 0xFFFFFF);
                assertEquals("row " + y, 0xFFFFFF, page.getRGB(52 + 130 * i, y) & 0xFFFFFF);
            }
        }
    }

    @Test
    public void drawsByteAlignedFaxTiffStoredLowBitFirst() throws Exception {
        // FillOrder 2: each byte starts with its lowest bit; T4Options 4: every line code ends on a byte
        File pdf = drawPage(new String[] {"CCITT T.4"}, BufferedImage.TYPE_BYTE_BINARY, java.awt.Color.BLACK, 1200, 0.5f,
                field(BaselineTIFFTagSet.TAG_FILL_ORDER, 2), field(BaselineTIFFTagSet.TAG_T4_OPTIONS, 4));
        BufferedImage page = render(pdf);
        // This is the same sample grid as the multi-strip test, for a single image at x offset 0.
        for (int y = 60; y < 645; y += 50) {
            assertEquals("row " + y, 0x000000, page.getRGB(80, y) & 0xFFFFFF);
            assertEquals("row " + y, 0xFFFFFF, page.getRGB(52, y) & 0xFFFFFF);
        }
    }

    @Test
    public void drawsCieLabTiffs() throws Exception {
        // PhotometricInterpretation 8 is CIELab in the TIFF specification.
        File pdf = drawPage(new String[] {"LZW"}, BufferedImage.TYPE_INT_RGB, java.awt.Color.ORANGE, 80, 1f,
                field(BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION, 8));
        BufferedImage page = render(pdf);
        // the Lab colour space has the white point that it needs, so the image is drawn
        assertTrue(page.getRGB(80, 80) != page.getRGB(55, 125));
    }

    @Test
    public void drawsSixteenBitTiffsWithAnAlphaChannel() throws Exception {
        // sRGB with a separate alpha that is not premultiplied, 16 bits per sample.
        ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
        BufferedImage img = new BufferedImage(model, model.createCompatibleWritableRaster(120, 80), false, null);
        // a half transparent orange rectangle; its alpha 0x8000 reads differently in the other byte order
        for (int y = 10; y < 70; y++) {
            for (int x = 10; x < 110; x++) {
                // 200 * 257 widens orange's 8-bit green value of 200 to 16 bits (51400). 0x8000 is
                // about half of the 16-bit alpha range.
                img.getRaster().setPixel(x, y, new int[] {0xFFFF, 200 * 257, 0, 0x8000});
            }
        }
        Document document = new Document();
        Page page = new Page(PageSize.A4);
        // This image alone is written little-endian, so the reader must follow the file's byte
        // order for 16-bit samples.
        page.getElements().add(new Image(ImageData.getImage(tiff(img, "LZW", "LITTLE_ENDIAN")), 0, 0, 1f));
        document.getPages().add(page);
        File pdf = tmp.newFile();
        document.draw(pdf.getPath());
        BufferedImage rendered = render(pdf);
        // the rectangle is half transparent orange over the white page; around it the image is transparent
        for (int rgb : new int[] {rendered.getRGB(80, 80), rendered.getRGB(150, 115)}) {
            // Half alpha over white blends green 200 to about (200 + 255) / 2 = 227 and blue 0 to
            // about 127. The delta of 3 allows for rounding.
            assertEquals(227, rgb >> 8 & 0xFF, 3);
            assertEquals(127, rgb & 0xFF, 3);
        }
        // (55, 125) is image pixel (5, 75) and (165, 55) is (115, 5). Both lie inside the image
        // but outside the rectangle, where the new raster's alpha stayed zero, so the white page
        // shows through.
        assertEquals(0xFFFFFF, rendered.getRGB(55, 125) & 0xFFFFFF);
        assertEquals(0xFFFFFF, rendered.getRGB(165, 55) & 0xFFFFFF);
    }

    @Test(expected = ImageParsingException.class)
    public void packBitsCompressionIsRefused() throws Exception {
        ImageData.getImage(tiff(BufferedImage.TYPE_INT_RGB, java.awt.Color.ORANGE, "PackBits", 80));
    }

    /**
     * Draws one image per compression, each 130 points right of the one before, all with the same
     * extra fields, and returns the written PDF.
     */
    private File drawPage(String[] compressions, int type, java.awt.Color color, int height, float scale,
            TIFFField... fields) throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.A4);
        for (int i = 0; i < compressions.length; i++) {
            ImageData image = ImageData.getImage(tiff(type, color, compressions[i], height, fields));
            page.getElements().add(new Image(image, 130 * i, 0, scale));
        }
        document.getPages().add(page);
        File pdf = tmp.newFile();
        document.draw(pdf.getPath());
        return pdf;
    }

    // 120 pixels wide, white with a rectangle 10 pixels in from each side
    private static byte[] tiff(int type, java.awt.Color color, String compression, int height, TIFFField... fields)
            throws Exception {
        // Filling a height - 20 rectangle at (10, 10) leaves a 10 pixel white border on every
        // side.
        BufferedImage img = new BufferedImage(120, height, type);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, height);
        g.setColor(color);
        g.fillRect(10, 10, 100, height - 20);
        g.dispose();
        // Images from this path are always written big-endian.
        return tiff(img, compression, "BIG_ENDIAN", fields);
    }

    private static byte[] tiff(BufferedImage img, String compression, String byteOrder, TIFFField... fields)
            throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // MODE_EXPLICIT must be set before setCompressionType accepts a type name.
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        // The directory starts from the writer's default metadata for this image type and param,
        // so the baseline fields exist before the extra fields are added.
        TIFFDirectory directory = TIFFDirectory.createFromMetadata(
                writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param));
        for (TIFFField field : fields) {
            directory.addTIFFField(field);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // The byte order is set through the standard TIFF stream metadata tree, which
            // overwrites the writer's default stream metadata.
            IIOMetadataNode order = new IIOMetadataNode("ByteOrder");
            order.setAttribute("value", byteOrder);
            IIOMetadataNode stream = new IIOMetadataNode("javax_imageio_tiff_stream_1.0");
            stream.appendChild(order);
            IIOMetadata streamMetadata = writer.getDefaultStreamMetadata(param);
            streamMetadata.setFromTree(stream.getNodeName(), stream);
            // The edited directory is passed as the image metadata, so the added fields reach the
            // file.
            writer.write(streamMetadata, new javax.imageio.IIOImage(img, null, directory.getAsMetadata()), param);
        }
        return bytes.toByteArray();
    }

    private static TIFFField field(int number, int value) {
        TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(number);
        // A tag that accepts SHORT gets a SHORT field; any other tag gets a one-element LONG
        // array.
        return tag.isDataTypeOK(TIFFTag.TIFF_SHORT) ? new TIFFField(tag, value)
                : new TIFFField(tag, TIFFTag.TIFF_LONG, 1, new long[] {value});
    }

    private BufferedImage render(File pdf) throws Exception {
        // pdftoppm -singlefile writes <prefix>.png with no page number. The prefix here is the PDF
        // path itself, hence the .png appended on the next line. -r 72 gives one pixel per point.
        run("pdftoppm", "-png", "-r", "72", "-singlefile", pdf.getPath(), pdf.getPath());
        return ImageIO.read(new File(pdf.getPath() + ".png"));
    }

    private static String run(String... command) throws Exception {
        // The tool's error output is merged into its standard output, which is read to the end
        // before waitFor, and a non-zero exit fails the test with that text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
