/*
 * Checks that a formatted text area lays out its markup as runs, line breaks and paragraphs,
 * passes the lines that don't fit to an overflow area, and tags paragraphs and spans when the
 * document is tagged. Each test builds a document through draw, which places the area on a page
 * and writes it to a temporary file. It then calls run, which starts pdftotext, pdffonts or
 * pdfinfo and returns their standard output. run fails the test on a nonzero exit code, so these
 * tools must be on the path.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TagOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Draws formatted text into PDFs and reads them back with Debian's poppler tools. */
public class FormattedTextAreaTest {
    /**
     * The markup holds bold, italic, a colored and larger font run, a line break inside the first
     * paragraph, and a centred second paragraph with underlining, so one string covers all the
     * cases the tests read back.
     */
    private static final String TEXT = "<p>First <b>bold</b> and <i>italic</i> words in <font color='FF0000' size='14'>red</font>"
            + " text.<br>After a break</p><p align='center'>Second <u>underlined</u> paragraph</p>";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsRunsBreaksAndParagraphs() throws Exception {
        // At 400 by 200 points every line fits. pdftotext turns both the break and the end of the
        // first paragraph into newlines, which the expected string relies on.
        File pdf = draw(new Document(), new FormattedTextArea(TEXT, 0, 0, 400, 200, FontFamily.getHelvetica(), 12, false));

        String text = run("pdftotext", pdf.getPath(), "-");
        assertTrue(text, text.contains("First bold and italic words in red text.\nAfter a break\nSecond underlined paragraph\n"));
        String fonts = run("pdffonts", pdf.getPath());
        // The trailing space keeps this check from also matching a longer font name that starts
        // with Helvetica-Bold in the pdffonts listing.
        assertTrue(fonts, fonts.contains("Helvetica-Bold "));
        assertTrue(fonts, fonts.contains("Helvetica-Oblique "));
        // No tag options were set on this document, so pdfinfo must not report it as tagged.
        assertFalse(run("pdfinfo", pdf.getPath()).contains("Tagged:          yes"));
    }

    @Test
    public void overflowAreaDrawsTheLinesThatDidNotFit() throws Exception {
        // Only the first line fits in a 20-point height, so the text area reports that it has
        // overflow.
        FormattedTextArea area = new FormattedTextArea(TEXT, 0, 0, 400, 20, FontFamily.getHelvetica(), 12, false);
        assertTrue(area.hasOverflowText());
        Document document = new Document();
        // The overflow area is drawn alone into a new document, so any text found there came from
        // the lines that did not fit.
        File pdf = draw(document, area.getOverflowFormattedTextArea(0, 100, 200));

        String text = run("pdftotext", pdf.getPath(), "-");
        assertFalse(text, text.contains("First"));
        assertTrue(text, text.contains("After a break"));
        assertTrue(text, text.contains("Second underlined paragraph"));
    }

    @Test
    public void taggedDocumentHasStructureTreeOfParagraphsAndSpans() throws Exception {
        Document document = new Document();
        // With tag options set, the written file carries a structure tree, which pdfinfo
        // -struct-text prints as indented element names with their text.
        document.setTag(new TagOptions());
        File pdf = draw(document, new FormattedTextArea(TEXT, 0, 0, 400, 200, FontFamily.getHelvetica(), 12, false));

        assertTrue(run("pdfinfo", pdf.getPath()).contains("Tagged:          yes"));
        String structure = run("pdfinfo", "-struct-text", pdf.getPath());
        // The first paragraph's text sits directly under P, so its bold, italic and colored runs
        // produce no spans there.
        assertTrue(structure, structure.contains("P (block)\n    \"First bold and italic words in red text."));
        // the second paragraph has underlined text, so all of its text is in spans
        assertTrue(structure, structure.contains("P (block)\n    Span (inline)\n      \"Second \"\n    Span (inline)\n      \"underlined\""));
    }

    private File draw(Document document, FormattedTextArea area) throws Exception {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        page.getElements().add(area);
        document.getPages().add(page);
        File pdf = tmp.newFile();
        document.draw(pdf.getPath());
        return pdf;
    }

    private static String run(String... command) throws Exception {
        // Only standard output is read, and it is read in full before waitFor, so a tool that
        // fills its output pipe can still finish.
        Process p = new ProcessBuilder(command).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is passed as the assertion message, so a failing tool's output shows in the
        // report.
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
