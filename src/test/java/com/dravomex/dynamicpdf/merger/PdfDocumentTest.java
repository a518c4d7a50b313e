/*
 * Reads PDFs back through PdfDocument. One was written by the library's Document; the others are
 * hand-built with MergeDocumentTest.pdf, whose content stream is either Flate data that goes bad
 * partway through or ASCII85 made of zero groups. A last test expects MergerException for bytes
 * with no end-of-file marker. getPage counts from 1, as the A4 page being page 2 shows.
 */
package com.dravomex.dynamicpdf.merger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reads back a PDF written by the core: cross-reference table, trailer, page tree and a Flate content stream. */
public class PdfDocumentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsPageCountSizeAndContentsOfAWrittenPdf() throws Exception {
        Document document = new Document();
        Page first = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        first.getElements().add(new Label("Merged text", 0, 0, 300, 20, Font.getHelvetica(), 12));
        document.getPages().add(first);
        document.getPages().add(new Page(PageSize.A4));
        File pdf = tmp.newFile("in.pdf");
        document.draw(pdf.getPath());

        try (FileInputStream in = new FileInputStream(pdf)) {
            PdfDocument source = new PdfDocument(in);
            assertEquals(2, source.getPages().size());
            // A4 measures 595 by 842 points.
            PageDimensions a4 = source.getPage(2).getDimensions();
            assertEquals(595, a4.getWidth());
            assertEquals(842, a4.getHeight());
            // getContents returns the decoded content stream, so the Tj operator can be found as
            // plain text.
            String contents = new String(source.getPage(1).getContents(), StandardCharsets.ISO_8859_1);
            assertTrue(contents, contents.contains("(Merged text) Tj"));
        }
    }

    /**
     * The 30 second limit fails the test if decoding the broken stream never returns.
     */
    @Test(timeout = 30000)
    public void contentsThatTurnCorruptAfterFillingTheFirstBufferEndThere() throws Exception {
        // 44 bytes of content followed by 2000 spaces.
        byte[] text = ("BT /F1 12 Tf 20 350 Td (Inflated text) Tj ET" + " ".repeat(2000)).getBytes(StandardCharsets.US_ASCII);
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        byte[] flate = new byte[4096];
        // SYNC_FLUSH emits all input, byte-aligned and without a final block, so the stream stays
        // open for the bad byte appended next.
        int length = deflater.deflate(flate, 0, flate.length, Deflater.SYNC_FLUSH);
        flate[length++] = (byte) 0xFF; // a block of the reserved type: the data goes bad here
        PdfDocument source = new PdfDocument(MergeDocumentTest.pdf(
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1/MediaBox[0 0 300 400]>>",
            "<</Type/Page/Parent 2 0 R/Contents 4 0 R>>",
            "<</Length " + length + "/Filter/FlateDecode>>stream\n"
                    + new String(flate, 0, length, StandardCharsets.ISO_8859_1) + "\nendstream"));
        String contents = new String(source.getPage(1).getContents(), StandardCharsets.ISO_8859_1);
        // The text decoded before the corruption must still be returned.
        assertTrue(contents, contents.startsWith("BT /F1 12 Tf 20 350 Td (Inflated text) Tj ET"));
    }

    @Test
    public void ascii85ContentsOfZeroGroupsDecodeWhole() {
        // Length 22 covers the 20 z characters and the two-character ~> end marker, which together
        // decode to 20 × 4 = 80 zero bytes.
        PdfDocument source = new PdfDocument(MergeDocumentTest.pdf(
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1/MediaBox[0 0 300 400]>>",
            "<</Type/Page/Parent 2 0 R/Contents 4 0 R>>",
            "<</Length 22/Filter/ASCII85Decode>>stream\n" + "z".repeat(20) + "~>\nendstream"));
        // each z stands for four zero bytes
        assertArrayEquals(new byte[80], source.getPage(1).getContents());
    }

    @Test(expected = MergerException.class)
    public void rejectsInputWithoutEndOfFileMarker() {
        // The input has no %%EOF, so the constructor itself must throw.
        new PdfDocument("no PDF here".getBytes(StandardCharsets.ISO_8859_1));
    }
}
