/*
 * Draws small documents with outlines to bytes and checks them twice: once in the raw PDF text,
 * including object numbers and /Count values, and once by parsing the bytes with the library's own
 * merger, PdfDocument. The tests cover a nested tree, outlines imported from another PDF ahead of
 * the document's own ones, a collapsed entry, and a list that was asked for but left empty. Every
 * test starts from document(), so the outline objects get the same numbers, root 5, in each one.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Writes documents with outlines and reads them back with the library's own merger. */
public class OutlineTest {

    @Test
    public void writesOutlineTreeThatTheMergerReadsBack() {
        // Three entries in all give the root /Count 3. Objects are numbered root 5, Chapter 1 as
        // 6, Section 1.1 as 7 and Chapter 2 as 8, so the root's First is 6 and its Last is 8.
        Document document = document();
        Outline chapter = document.getOutlines().add("Chapter 1");
        chapter.getChildOutlines().add("Section 1.1");
        document.getOutlines().add("Chapter 2");
        byte[] pdf = document.draw();

        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(raw, raw.contains("/Outlines 5 0 R"));
        assertTrue(raw, raw.contains("5 0 obj\n<</Type/Outlines/First 6 0 R/Last 8 0 R/Count 3>>"));
        assertTrue(raw, raw.contains("7 0 obj\n<</Title(Section 1.1)/Parent 6 0 R/Count 0>>"));
        // The merger must read back two top-level outlines, the first with one child and the
        // second with none.
        PdfOutlineList outlines = new PdfDocument(pdf).getOutlines();
        assertEquals(2, outlines.size());
        assertEquals(1, outlines.getPdfOutline(0).getChildOutlines().size());
        assertEquals(0, outlines.getPdfOutline(1).getChildOutlines().size());
    }

    @Test
    public void outlinesOfAnotherPdfAreWrittenAgainBeforeOwnOnes() {
        Document source = document();
        source.getOutlines().add("Imported").getChildOutlines().add("Imported child");
        Document document = document();
        // The imported tree is written first, as objects 6 and 7, so "Imported child" has Parent
        // 6; "Own" follows under the root (Parent 5), with Prev 6 pointing at the imported entry.
        document.getOutlines().add(new PdfDocument(source.draw()).getOutlines());
        document.getOutlines().add("Own");
        byte[] pdf = document.draw();

        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(raw, raw.contains("<</Title(Imported child)/Parent 6 0 R/Count 0>>"));
        assertTrue(raw, raw.contains("<</Title(Own)/Parent 5 0 R/Prev 6 0 R/Count 0>>"));
        PdfOutlineList outlines = new PdfDocument(pdf).getOutlines();
        assertEquals(2, outlines.size());
        assertEquals(1, outlines.getPdfOutline(0).getChildOutlines().size());
    }

    @Test
    public void collapsedOutlineCountsItsChildrenNegative() {
        Document document = document();
        Outline chapter = document.getOutlines().add("Chapter");
        chapter.getChildOutlines().add("One");
        chapter.getChildOutlines().add("Two");
        // Collapsing the chapter writes /Count -2 for its two hidden children, and the root counts
        // only the one visible entry: /Count 1.
        chapter.setIsExpanded(false);

        String raw = new String(document.draw(), StandardCharsets.ISO_8859_1);
        assertTrue(raw, raw.contains("<</Type/Outlines/First 6 0 R/Last 6 0 R/Count 1>>"));
        assertTrue(raw, raw.contains("<</Title(Chapter)/Parent 5 0 R/First 7 0 R/Last 8 0 R/Count -2>>"));
    }

    @Test
    public void documentWithoutOutlinesWritesNone() {
        Document document = document();
        // getOutlines() is called but nothing is added. The empty list must write no /Outlines
        // entry, and the merger must report null.
        document.getOutlines();

        byte[] pdf = document.draw();
        assertTrue(!new String(pdf, StandardCharsets.ISO_8859_1).contains("/Outlines"));
        assertNull(new PdfDocument(pdf).getOutlines());
    }

    /**
     * One letter page with a single label; the tests build on this fixed layout, so the object
     * numbers they assert stay the same.
     */
    private static Document document() {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER);
        page.getElements().add(new Label("Outlined", 0, 0, 200, 20, Font.getHelvetica(), 12));
        document.getPages().add(page);
        return document;
    }
}
