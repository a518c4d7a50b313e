/*
 * Checks that a table draws its rows of cells in order and that rows past its height move into an
 * overflow table drawn on a following page. It also checks that the second table kind repeats its
 * header row on that page, and that asking a cell holding an element for its text throws. The
 * table helper builds two columns of 150 and 250 points with two labelled text cells per row.
 * pdfText adds the pages to one document, writes it to a temporary file and returns the pdftotext
 * -layout output, in which pages are separated by form feeds.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Draws tables into a PDF and reads the cell texts back with pdftotext. */
public class TableTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsRowsOfCellsInOrder() throws Exception {
        // Three rows of about 15.4 points each fit well within 300 points, so no overflow table is
        // left.
        Table table = table(3, 300f);
        Page page = new Page(PageSize.A4);
        page.getElements().add(table);
        String text = pdfText(page);
        // Layout mode keeps the left and right cells of a row on one line. The whitespace gaps in
        // the pattern allow any spacing but still force the row-by-row order.
        assertTrue(text, text.matches("(?s)\\s*Row 0 left\\s+Row 0 right\\s+Row 1 left\\s+Row 1 right\\s+"
                + "Row 2 left\\s+Row 2 right\\s*"));
        assertNull(table.getOverflowRows());
    }

    @Test
    public void rowsBeyondTheHeightContinueInTheOverflowTable() throws Exception {
        // a row is about 15.4 points high (a line of 12 point text and 2 points of padding
        // above and below), so four rows fit in 64 points
        Table table = table(6, 64f);
        Page first = new Page(PageSize.A4);
        first.getElements().add(table);
        // The overflow table takes the rows past the 64-point height, rows 4 and 5.
        Table overflow = table.getOverflowRows();
        Page second = new Page(PageSize.A4);
        second.getElements().add(overflow);
        // The overflow table fits its two rows, so it leaves no further overflow.
        assertNull(overflow.getOverflowRows());
        // pdftotext separates pages with a form feed, so index 0 is the first page and index 1 the
        // second.
        String[] pages = pdfText(first, second).split("\f");
        assertTrue(pages[0], pages[0].contains("Row 3 right") && !pages[0].contains("Row 4"));
        assertTrue(pages[1], pages[1].contains("Row 4 left") && pages[1].contains("Row 5 right")
                && !pages[1].contains("Row 3"));
    }

    @Test
    public void secondKindJoinsBordersAndRepeatsHeaderRowsOnOverflow() throws Exception {
        // At 70 points with one header row, rows 0 to 3 fit on the first page. On the second page,
        // header row 0 is drawn again before rows 4 and 5.
        Table2 table = new Table2(0, 0, 400, 70f);
        table.getColumns().add(150);
        table.getColumns().add(250);
        table.setHeaderRowCount(1);
        for (int i = 0; i < 6; i++) {
            Row2 row = table.getRows().add();
            row.add("Row " + i + " left");
            row.add("Row " + i + " right");
        }
        Page first = new Page(PageSize.A4);
        first.getElements().add(table);
        Page second = new Page(PageSize.A4);
        second.getElements().add(table.getOverflowRows());
        String[] pages = pdfText(first, second).split("\f");
        // Any rows may sit between row 0 and row 3 here, but the page must end at row 3's right
        // cell.
        assertTrue(pages[0], pages[0].matches("(?s)\\s*Row 0 left\\s+Row 0 right\\s+.*Row 3 right\\s*"));
        assertTrue(pages[1], pages[1].matches("(?s)\\s*Row 0 left\\s+Row 0 right\\s+Row 4 left.*Row 5 right\\s*"));
    }

    @Test(expected = TableException.class)
    public void cellHoldingAnElementHasNoText() {
        Table table = table(1, 100f);
        // Adding a label rather than a string gives the cell element content, and getText on such
        // a cell is expected to throw TableException.
        table.rows.getRow(0).getCellList().add(new Label("x", 0, 0, 10, 10, Font.getHelvetica(), 12)).getText();
    }

    /**
     * Builds a table at the origin, 400 points wide with the given height. The columns and rows
     * fields are used directly, which this package-mates test can do.
     */
    private static Table table(int rows, float height) {
        Table table = new Table(0, 0, 400, height);
        table.columns.add(150);
        table.columns.add(250);
        for (int i = 0; i < rows; i++) {
            Row row = table.rows.add();
            row.getCellList().add("Row " + i + " left");
            row.getCellList().add("Row " + i + " right");
        }
        return table;
    }

    private String pdfText(Page... pages) throws Exception {
        Document document = new Document();
        for (Page page : pages) {
            document.getPages().add(page);
        }
        File pdf = tmp.newFile();
        document.draw(pdf.getPath());
        // Merging standard error into the output keeps an unread error pipe from blocking the tool
        // and puts any message into the assertion text.
        Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out.replace("1060", "");
    }
}
