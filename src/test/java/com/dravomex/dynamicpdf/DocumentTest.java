package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.LineSegment;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes a document end to end and reads it back with Debian's poppler tools. */
public class DocumentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTwoPagesWithStandardAndTrueTypeTextLineAndImages() throws Exception {
        File png = image("png", BufferedImage.TYPE_INT_ARGB);
        File jpg = image("jpg", BufferedImage.TYPE_INT_RGB);
        OpenTypeFont dejaVu = new OpenTypeFont(Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")),
                LineBreaker.getDefault());
        FontFamily family = new FontFamily("DejaVu Sans", dejaVu, null, null, null);

        Document document = new Document();
        Page first = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        first.getElements().add(new Label("Standard font text", 0, 0, 512, 20, Font.getHelvetica(), 16));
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
        assertEquals(2, text.split("\f").length - (text.endsWith("\f") ? 0 : 1));
        String images = run("pdfimages", "-list", pdf.getPath());
        assertTrue(images, images.contains(" png ") || images.contains(" image "));
        assertTrue(images, images.contains(" jpeg "));
        run("pdftoppm", "-r", "36", "-png", pdf.getPath(), new File(tmp.getRoot(), "page").getPath());
        for (String page : new String[] {"page-1.png", "page-2.png"}) {
            BufferedImage shown = ImageIO.read(new File(tmp.getRoot(), page));
            assertTrue(page + " shows no orange image", showsOrange(shown));
        }
    }

    @Test
    public void documentWithSecurityIsNotWrittenInTheClear() throws Exception {
        Document document = new Document();
        document.getPages().add(new Page(PageSize.LETTER));
        document.setSecurity(new StandardSecurity("owner", "user"));
        File pdf = tmp.newFile("secured.pdf");
        // the digest name is a blank literal, so no encrypter can be made (README)
        assertThrows(GeneratorException.class, () -> document.draw(pdf.getPath()));
        assertEquals(0, pdf.length());
    }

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

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
