/*
 * Checks the two documents the app writes for a quote, the proposal and the work order, by running
 * the pdftotext tool on each written file and searching the extracted text. Each test starts the
 * app with a stored login and waits for Home. It then creates a quote, inserts priced line items
 * straight into the database with package 1 checked, and generates the document. The proposal must
 * show the item and its total, and must leave the quote flagged for PDF upload. The work order
 * must show item names and notes, but no price or sum.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvolia.android.Screens.HomeScreen;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote's proposal PDF and work order, written by the app through the PDF library. */
@RunWith(RobolectricTestRunner.class)
public class QuotePdfTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        // The login is stored before start(), so the app opens at Home rather than at the login
        // screen.
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
    }

    @Test
    public void proposalListsTheCheckedItemAndIsMarkedForUpload() throws Exception {
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        DBConnect db = DBConnect.getInstance(activity);
        int quote = AppTestSupport.newQuote(activity);
        LineItems gutter = new LineItems(0);
        gutter._ItemName = "Seamless gutter";
        gutter._ProposalDesc = "Aluminium, white";
        gutter._Quantity = "3";
        gutter._PricePerUnit = "40.00";
        gutter._Total = "120.00";
        gutter._taxable = "0";
        gutter._p1checked = "1";
        gutter._order1 = 1;
        db.addAuditLineItems(gutter, quote, true);

        // generate() returns the path of the written file, which pdftotext reads below.
        String path = new PDFGenerator(activity, activity.session, ActivityType.QUOTE).generate();

        // syncPDF(quote) must answer true once the proposal has been generated, which is how the
        // quote shows it is marked for upload.
        assertTrue(db.syncPDF(quote));
        // The "-" argument sends the text to standard output, and merging standard error means a
        // failing tool's message ends up in the assertion message.
        Process p = new ProcessBuilder("pdftotext", "-layout", path, "-").redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit status is checked first, so a tool failure reports its own output instead of a
        // misleading missing-text failure.
        assertEquals(text, 0, p.waitFor());
        assertTrue(text, text.contains("Seamless gutter"));
        assertTrue(text, text.contains("120.00"));
    }

    @Test
    public void workOrderListsTheItemsAndTheJobSheetNoteWithoutPrices() throws Exception {
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        AppTestSupport.waitForQueuedTasks();   // the login update, so that it does not race the user
        DBConnect db = DBConnect.getInstance(activity);
        int quote = AppTestSupport.newQuote(activity);
        // Each row is name, price and note, with quantity 1, so price and total are equal; the
        // first item has an empty note. The two prices sum to 40.00 + 15.50 = 55.50, the figure
        // checked for absence below.
        String[][] items = {{"Seamless gutter", "40.00", ""}, {"Downspout", "15.50", "Leave the old brackets on site"}};
        for (String[] line : items) {
            LineItems item = new LineItems(0);
            item._ItemName = line[0];
            item._Quantity = "1";
            item._PricePerUnit = line[1];
            item._Total = line[1];
            item._Notes = line[2];
            item._taxable = "0";
            item._p1checked = "1";
            db.addAuditLineItems(item, quote, true);
        }

        String path = new JobSheet(quote, activity, activity.session).generate();

        Process p = new ProcessBuilder("pdftotext", "-layout", path, "-").redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(text, 0, p.waitFor());
        assertTrue(text, text.contains("Seamless gutter") && text.contains("Downspout") && text.contains("Leave the old brackets on site"));
        // Neither price nor their sum may appear anywhere in the work order text.
        assertFalse(text, text.contains("40.00") || text.contains("15.50") || text.contains("55.50"));
    }
}
