/*
 * Follows a quote from the app's start through its UI. It creates a quote from the drawer and
 * prices a typed quantity. It adds a note and leaves with Back, then polls the server rule until
 * the uploaded work scope holds that note. Finally it places a quote only on the server and finds
 * it through the quote list's search box. Each step waits for the previous one's visible result,
 * because uploads and list loading run in the background.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.addItem;
import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.openFromDrawer;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.text;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.visibleTexts;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.EditText;

import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.QuoteScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote job from the app's start: a priced item, Back's upload, and the quote list's online search. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTotalsAndUploadTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    @Test
    public void typedQuantityPricesTheItemBackUploadsTheNotesAndOnlineSearchFindsTheServersQuote() throws Exception {
        // The login is stored before start(), so the app opens at Home.
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        openFromDrawer(activity, R.string.new_quote);
        waitFor("the new quote", () -> top(activity) instanceof QuoteScreen && activity.findViewById(R.id.addItemButton).isShown());
        // addItem returns the priced text: 12 squares at $350.00 give $4,200.00. The same sum must
        // appear as the grand total, and "12 sq x $350.00" must appear in the package list.
        assertEquals("$4,200.00", addItem(activity, R.id.addItemButton, "Shingles", "12"));
        waitFor("the quote's subtotal", () -> text(activity, R.id.grandTotal).equals("$4,200.00"));
        assertTrue(visibleTexts(activity.findViewById(R.id.PackageContainer)).contains("12 sq x $350.00"));

        activity.findViewById(R.id.addNoteButton).performClick();
        type(activity, R.id.Notes, "Rear slope first");
        activity.findViewById(R.id.saveNote).performClick();
        // Back from the quote triggers the upload. The wait polls until the first quote has a
        // customer number and the server's downloadWorkScope reply for that number contains the
        // note.
        activity.onBackPressed();
        DBConnect db = DBConnect.getInstance(activity);
        waitFor("the stand-in holding the new notes", () -> {
            String icn = db.getAllQuotes().get(0)._IntCustNum;
            return icn != null && !icn.isEmpty() && serverReply("downloadWorkScope.php", "year", PAT, "IntCustNum", icn).contains("Rear slope first");
        });
        // The wait needs both Home and no open dialog, so the next drawer click is not swallowed
        // by the PDF dialog.
        waitFor("Home with the PDF dialog closed", () -> top(activity) instanceof HomeScreen && dialogTexts().isEmpty());

        // Stores a quote on the server side only, for Jordan Quill, so that only an online search
        // can list it.
        serverReply("uploadData.php", "year", PAT, "rStringCI", "MastFirst~JF~Jordan|JF|MastLast~JF~Quill");
        openFromDrawer(activity, R.string.quotes);
        waitFor("the search button", () -> activity.getMenu() != null && activity.getMenu().findItem(R.id.searchBar) != null);
        MenuItem search = activity.getMenu().findItem(R.id.searchBar);
        // Selecting the menu item expands its search view. Text set in its search_src_text field
        // starts the search, and the list must then show "Jordan Quill".
        activity.onOptionsItemSelected(search);
        ((EditText) search.getActionView().findViewById(R.id.search_src_text)).setText("Quill");
        waitFor("the quote only the stand-in holds", () -> visibleTexts(activity.findViewById(R.id.list_recycler_view)).contains("Jordan Quill"));
    }
}
