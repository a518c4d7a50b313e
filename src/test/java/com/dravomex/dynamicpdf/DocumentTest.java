/*
 * Exercises the PDF library end to end: it builds Documents in memory, draws them to files under a
 * temporary folder, and checks the output with the pdftotext, pdfimages, pdftoppm, pdfinfo and
 * qpdf tools run through run(). The checks look at rendered pixels for images, colour and padding,
 * and at extracted text for fonts. The encryption test supplies its own Security subclass, whose
 * encrypter is built from a digest of the padding bytes, the permissions and the document id.
 * image() writes small test images with an orange rectangle, which showsOrange() later finds in
 * the rendered pages.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.LineSegment;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes a document end to end and reads it back with Debian's poppler tools. */
public class DocumentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTwoPagesWithStandardAndTrueTypeTextLineAndImages() throws Exception {
        // Both images are 60×40 with an orange rectangle; the PNG carries alpha and the JPEG does
        // not.
        File png = image("png", BufferedImage.TYPE_INT_ARGB);
        File jpg = image("jpg", BufferedImage.TYPE_INT_RGB);
        // DejaVu Sans is read from the system font path, so that font file must be installed for
        // this test.
        OpenTypeFont dejaVu = new OpenTypeFont(Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")),
                LineBreaker.getDefault());
        // Only the regular face is given; the other faces are null.
        FontFamily family = new FontFamily("DejaVu Sans", dejaVu, null, null, null);

        Document document = new Document();
        Page first = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        first.getElements().add(new Label("Standard font text", 0, 0, 512, 20, Font.getHelvetica(), 16));
        // The umlaut and ß must come back through the embedded TrueType font.
        first.getElements().add(new Label("TrueType text Grüße", 0, 30, 512, 20, family.getRegular(), 14,
                TextAlign.LEFT, RgbColor.getDarkBlue()));
        first.getElements().add(new LineSegment(0, 60, 512, 60, 2f, RgbColor.getRed()));
        first.getElements().add(new Image(png.getPath(), 0, 100));
        document.getPages().add(first);
        Page second = new Page(PageSize.A4);
        second.getElements().add(new Image(jpg.getPath(), 0, 40));
        document.getPages().add(second);
        File pdf = tmp.newFile("out.pdf");
        document.draw(pdf.getPath());

        String text = run("pdftotext", pdf.getPath(), "-");
        assertTrue(text, text.contains("Standard font text"));
        assertTrue(text, text.contains("TrueType text Grüße"));
        // pdftotext ends each page with a form feed, and split() drops trailing empty strings.
        // "A\fB\f" splits into 2 parts and counts 2 pages; "A\fB\fx" splits into 3 parts, minus 1,
        // which also counts 2.
        assertEquals(2, text.split("\f").length - (text.endsWith("\f") ? 0 : 1));
        String images = run("pdfimages", "-list", pdf.getPath());
        // Either type label in the listing passes for the PNG image.
        assertTrue(images, images.contains(" png ") || images.contains(" image "));
        assertTrue(images, images.contains(" jpeg "));
        // Renders each page at 36 dpi to page-1.png and page-2.png. Each page must contain an
        // orange pixel, so both images were drawn.
        run("pdftoppm", "-r", "36", "-png", pdf.getPath(), new File(tmp.getRoot(), "page").getPath());
        for (String page : new String[] {"page-1.png", "page-2.png"}) {
            BufferedImage shown = ImageIO.read(new File(tmp.getRoot(), page));
            assertTrue(page + " shows no orange image", showsOrange(shown));
        }
    }

    @Test
    public void standardGrayIsTheMidLevelGray() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 0f);
        // Grayscale.getGray() is passed for both colour arguments, so the sampled pixel gets that
        // gray whichever one paints it.
        page.getElements().add(new Rectangle(0, 0, 100, 100, Grayscale.getGray(), Grayscale.getGray()));
        document.getPages().add(page);
        File pdf = tmp.newFile("gray.pdf");
        document.draw(pdf.getPath());
        // -singlefile writes the image to the PDF path plus ".png". At 72 dpi one pixel equals one
        // point, so pixel (50,50) lies inside the 100×100 rectangle; the alpha byte is masked off
        // before comparing with 0x808080.
        run("pdftoppm", "-png", "-r", "72", "-singlefile", pdf.getPath(), pdf.getPath());
        assertEquals(0x808080, ImageIO.read(new File(pdf.getPath() + ".png")).getRGB(50, 50) & 0xFFFFFF);
    }

    @Test
    public void backgroundImageKeepsItsTopAndBottomPaddings() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        // The image is 60×40 with its orange rectangle spanning 10..50 by 10..30, so the image's
        // centre is orange.
        BackgroundImage background = new BackgroundImage(image("jpg", BufferedImage.TYPE_INT_RGB).getPath());
        background.setBottomPadding(392);
        page.getElements().add(background);
        document.getPages().add(page);
        File pdf = tmp.newFile("background.pdf");
        document.draw(pdf.getPath());
        run("pdftoppm", "-png", "-r", "72", "-singlefile", pdf.getPath(), pdf.getPath());
        BufferedImage shown = ImageIO.read(new File(pdf.getPath() + ".png"));
        // the image is stretched over the page above the bottom padding: its orange middle at the top
        java.awt.Color middle = new java.awt.Color(shown.getRGB(306, 200));
        assertTrue(middle.toString(), middle.getRed() > 220 && middle.getBlue() < 60);
        assertEquals(0xFFFFFF, shown.getRGB(306, 600) & 0xFFFFFF);
    }

    @Test
    public void documentWithSecurityIsNotWrittenInTheClear() throws Exception {
        Document document = new Document();
        document.getPages().add(new Page(PageSize.LETTER));
        document.setSecurity(new StandardSecurity("owner", "user"));
        File pdf = tmp.newFile("secured.pdf");
        // the digest name is a blank literal, so no encrypter can be made (README)
        assertThrows(GeneratorException.class, () -> document.draw(pdf.getPath()));
        // The file was created empty by newFile, and it must still be 0 bytes, so the failed draw
        // wrote nothing.
        assertEquals(0, pdf.length());

        // a security of one's own: its encrypter encrypts every string and stream
        document.getPages().getPage(0).getElements().add(new Label("Secret label text", 0, 0, 512, 20,
                Font.getHelvetica(), 16));
        document.setTitle("Secret label text");
        document.setSecurity(new Rc4Security());
        document.draw(pdf.getPath());
        // ISO-8859-1 maps each byte to one char, so the raw file can be searched as text. The
        // label and title must be absent in plain form while an /Encrypt entry is present. The
        // tools must still read both back, and qpdf must report revision 2.
        String bytes = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(bytes, !bytes.contains("Secret label text") && bytes.contains("/Encrypt"));
        assertTrue(run("pdftotext", pdf.getPath(), "-").contains("Secret label text"));
        assertTrue(run("pdfinfo", pdf.getPath()).contains("Title:           Secret label text"));
        assertTrue(run("qpdf", "--show-encryption", pdf.getPath()).contains("R = 2"));
    }

    /** The standard security handler, revision 2 (40-bit RC4), empty passwords: O, U and key per the PDF standard. */
    public static class Rc4Security extends Security {
        /**
         * 32 bytes used as the padded form of an empty password, for both owner and user, in the
         * computations below.
         */
        private static final byte[] PAD = {(byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75,
                (byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA,
                (byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68,
                (byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53,
                (byte) 0x69, (byte) 0x7A};

        /**
         * The owner key is the first 5 bytes (40 bits) of MD5(PAD), and O is RC4 of PAD under that
         * key. The file key is the first 5 bytes of MD5 over PAD, O, the permissions and the id.
         * The permission bytes {-4,-1,-1,-1} are -4 in little-endian order, matching the -4 handed
         * to the Encrypter; U is RC4 of PAD under the file key. Checked exceptions become an
         * AssertionError, so the test fails outright.
         */
        @Override public Encrypter getEncrypter(byte[] id) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] owner = rc4(Arrays.copyOf(md5.digest(PAD), 5), PAD);
                md5.update(PAD);
                md5.update(owner);
                md5.update(new byte[] {-4, -1, -1, -1});
                byte[] key = Arrays.copyOf(md5.digest(id), 5);
                return new Encrypter(owner, rc4(key, PAD), key, -4);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Writes Filter Standard, V 1 and R 2, then lets the encrypter add its own entries before
         * the dictionary is closed.
         */
        @Override public void draw(DocumentWriter writer, Encrypter encrypter) {
            writer.writeDictionaryOpen();
            writer.writeName("Filter");
            writer.writeName("Standard");
            writer.writeName("V");
            writer.writeNumber(1);
            writer.writeName("R");
            writer.writeNumber(2);
            encrypter.draw(writer);
            writer.writeDictionaryClose();
        }

        /**
         * ARCFOUR is the Java cryptography name for RC4, which uses the same operation to encrypt
         * and decrypt.
         */
        private static byte[] rc4(byte[] key, byte[] data) throws Exception {
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
            return rc4.doFinal(data);
        }
    }

    /**
     * Looks for a colour near java.awt.Color.ORANGE (255,200,0): red above 220, green between 150
     * and 230 exclusive, blue below 60. It returns at the first match, so only a page without
     * orange is scanned completely.
     */
    private static boolean showsOrange(BufferedImage page) {
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                java.awt.Color c = new java.awt.Color(page.getRGB(x, y));
                if (c.getRed() > 220 && c.getGreen() > 150 && c.getGreen() < 230 && c.getBlue() < 60) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call creates its file with TemporaryFolder.newFile, which fails if the name already
     * exists, so one test can make only one image per format.
     */
    private File image(String format, int type) throws Exception {
        BufferedImage img = new BufferedImage(60, 40, type);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(10, 10, 40, 20);
        g.dispose();
        File f = tmp.newFile("img." + format);
        ImageIO.write(img, format, f);
        return f;
    }

    /**
     * Runs a command with standard error merged into its output. It fails the test with that
     * output if the exit status is not 0, and otherwise returns the output.
     */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
