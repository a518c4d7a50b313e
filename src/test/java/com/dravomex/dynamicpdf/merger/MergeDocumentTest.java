/*
 * Exercises MergeDocument and PdfDocument in four ways: merging files written by the library, and
 * importing a hand-built PDF whose page inherits attributes from its page tree node. It also
 * carries page labels and outlines along with appended pages, and reads a catalog's embedded files
 * name tree. The pdf helper assembles a minimal PDF with a correct cross-reference table from
 * object bodies; PdfDocumentTest uses it too. Results are read back with poppler or by searching
 * the output bytes.
 */
package com.dravomex.dynamicpdf.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmbeddedFile;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Merges PDFs written by the library and reads the result back with Debian's poppler tools. */
public class MergeDocumentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesThePagesOfTwoDocumentsInOrder() throws Exception {
        File first = write("first.pdf", "Alpha page one", "Alpha page two");
        File second = write("second.pdf", "Beta page one");

        MergeDocument merged = new MergeDocument(first.getPath());
        // Appending places second.pdf's single page after the two pages of first.pdf.
        merged.append(second.getPath());
        // getPage(0) is the first merged page, and new elements can still be drawn onto an
        // imported page.
        merged.getPages().getPage(0).getElements().add(new Label("Added on top", 0, 100, 300, 20, Font.getHelvetica(), 12));
        File out = tmp.newFile("merged.pdf");
        merged.draw(out.getPath());

        String[] pages = run("pdftotext", "-layout", out.getPath(), "-").split("\f");
        // pdftotext ends each page with a form feed. A trailing piece holding only whitespace is
        // therefore not a page and is subtracted, leaving three pages.
        assertEquals(3, pages.length - (pages[pages.length - 1].trim().isEmpty() ? 1 : 0));
        assertTrue(pages[0], pages[0].contains("Alpha page one") && pages[0].contains("Added on top"));
        assertTrue(pages[1], pages[1].contains("Alpha page two"));
        assertTrue(pages[2], pages[2].contains("Beta page one"));
    }

    @Test
    public void pagesInheritBoxRotationAndResourcesAndKeepTheirLinks() throws Exception {
        // MediaBox, Rotate and Resources sit only on the Pages node, so the page must inherit
        // them. Its Annots array also holds a null entry beside the link.
        String[] objects = {
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1/MediaBox[0 0 300 400]/Rotate 90"
                    + "/Resources<</Font<</F1 4 0 R>>>>>>",
            "<</Type/Page/Parent 2 0 R/Contents 5 0 R/Annots[6 0 R null]>>",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
            "<</Length 45>>stream\nBT /F1 12 Tf 20 350 Td (Inherited text) Tj ET\nendstream",
            "<</Type/Annot/Subtype/Link/Rect[20 340 120 360]/P 3 0 R/A<</S/URI/URI(http://link.test/)>>>>"};

        MergeDocument merged = new MergeDocument(new PdfDocument(pdf(objects)));
        File out = tmp.newFile("inherited.pdf");
        merged.draw(out.getPath());

        String info = run("pdfinfo", out.getPath());
        // 300 x 400 is the inherited MediaBox, and rotation 90 is the inherited Rotate.
        assertTrue(info, info.contains("300 x 400 pts") && info.matches("(?s).*Page rot:\\s+90.*"));
        // The text appears only if the inherited font resource F1 reached the page.
        assertTrue(run("pdftotext", out.getPath(), "-").contains("Inherited text"));
        String link = "";
        // The loop keeps the last output line that contains a link annotation.
        for (String line : new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).split("\n")) {
            link = line.contains("/Subtype/Link") ? line : link;
        }
        assertTrue(link, link.contains("/URI(http://link.test/)") && link.contains("/P 3 0 R"));
    }

    @Test
    public void appendedPagesKeepTheirPageLabelsAndBookmarks() throws Exception {
        Document labelled = new Document();
        // Three sections of one page each: numeric with prefix T-, lower-case roman, then numeric.
        NumberingStyle[] styles = {NumberingStyle.NUMERIC, NumberingStyle.ROMAN_LOWERCASE, NumberingStyle.NUMERIC};
        for (int i = 0; i < styles.length; i++) {
            labelled.getSections().begin(styles[i], i == 0 ? "T-" : "");
            labelled.getPages().add(new Page(PageSize.LETTER));
        }
        labelled.getOutlines().add("Source chapter").getChildOutlines().add("Source section");
        File source = tmp.newFile("labelled.pdf");
        labelled.draw(source.getPath());

        MergeDocument merged = new MergeDocument(write("plain.pdf", "Plain page").getPath());
        // Appends source pages 1 and 2 after the plain page, so the third labelled page is left
        // out.
        merged.append(new PdfDocument(source.getPath()), 1, 2);
        File out = tmp.newFile("labels.pdf");
        merged.draw(out.getPath());

        String pdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // Merged page 0, the plain one, gets an empty label dictionary. Page 1 keeps decimal
        // numbering with prefix T-, and page 2 keeps lower-case roman.
        assertTrue(pdf, pdf.contains("/PageLabels<</Nums[0<<>>1<</S/D/P(T-)>>2<</S/r>>]>>"));
        assertTrue(pdf, pdf.contains("/Title(Source chapter)") && pdf.contains("/Title(Source section)"));
        // The output must hold one top-level outline with one child, so the outlines arrived once,
        // with their nesting.
        PdfOutlineList outlines = new PdfDocument(out.getPath()).getOutlines();
        assertEquals(1, outlines.size());
        assertEquals(1, outlines.getPdfOutline(0).getChildOutlines().size());
    }

    @Test
    public void theWholeCatalogIsReadAndEachAttachmentWrittenOnce() throws Exception {
        // StructTreeRoot is null, and the name tree holds two entries whose second name is a hex
        // string with a space before its closing bracket. Both file specifications share stream 7.
        PdfDocument source = new PdfDocument(pdf(
            "<</Type/Catalog/Pages 2 0 R/StructTreeRoot null/Names<</EmbeddedFiles 4 0 R>>>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1/MediaBox[0 0 300 400]>>",
            "<</Type/Page/Parent 2 0 R/Rotate 90>>",
            "<</Names[(a.txt) 5 0 R <622E747874 > 6 0 R]>>",
            "<</Type/Filespec/F(a.txt)/EF<</F 7 0 R>>>>",
            "<</Type/Filespec/F(b.txt)/EF<</F 7 0 R>>>>",
            "<</Type/EmbeddedFile/Length 5>>stream\nhello\nendstream"));
        // a key made at run time, as a caller reads it from elsewhere
        assertEquals("90", source.getPage(1).getDictionaryValue(new StringBuilder("Rotate").toString()));

        MergeDocument merged = new MergeDocument(source);
        // One more attachment, c.txt, is added to those read from the source.
        merged.getEmbeddedFiles().add(new EmbeddedFile("added".getBytes(StandardCharsets.US_ASCII), "c.txt", new Date()));
        File out = tmp.newFile("catalog.pdf");
        merged.draw(out.getPath());

        String pdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // the names after the null entry are read, a hex name up to its bracket, and each attachment is listed once
        assertEquals(pdf, 1, pdf.split("\\(a\\.txt\\)\\d+ 0 R").length - 1);
        assertEquals(pdf, 1, pdf.split("\\(b\\.txt\\)\\d+ 0 R").length - 1);
    }

    /** A PDF file of the given objects, numbered from 1; the first is the catalog. */
    static byte[] pdf(String... objects) {
        // The text here is ASCII, and ISO-8859-1 turns each char into one byte, so StringBuilder
        // lengths equal byte offsets.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // offsets[i] holds the byte offset of object i + 1.
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // Object 0 heads the free list with generation 65535. Each entry is exactly 20 bytes; for
        // example, object 1 follows the 9-byte header, so its entry is 0000000009 00000 n plus a
        // space and newline.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        // Size counts object 0 too, and startxref gives the byte offset of the xref keyword.
        pdf.append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private File write(String name, String... texts) throws Exception {
        Document document = new Document();
        for (String text : texts) {
            Page page = new Page(PageSize.LETTER);
            // Each text gets its own Letter page, drawn in Helvetica 14.
            page.getElements().add(new Label(text, 0, 0, 400, 20, Font.getHelvetica(), 14));
            document.getPages().add(page);
        }
        File file = tmp.newFile(name);
        document.draw(file.getPath());
        return file;
    }

    private static String run(String... command) throws Exception {
        // The combined output is read completely before waitFor, and a non-zero exit fails the
        // test with the tool's text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
