/*
 * Robolectric tests of the quote screen's menu actions, each run on a quote built by the same
 * setup. The setup makes a new quote with one line item in package 1 and one in package 2, leaves
 * it so it uploads, and reopens it from the quote list. The tests copy the quote, mark it sold
 * with package 2 and a picked start date, create an invoice from package 2, and delete the quote.
 * They check the local database, the shown views and the server's replies. The quote field carries
 * the local id of the quote under test from the setup helper into each test.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.menu;
import static com.dalvolia.android.AppTestSupport.tapInDialog;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.visibleTexts;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.QuoteListScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The quote screen's menu actions: copy, mark as sold, invoice from a package, delete. */
@RunWith(RobolectricTestRunner.class)
public class QuoteActionsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
    private Activity_Main activity;
    private DBConnect db;
    /**
     * Set by openQuoteWithTwoPackages and 0 until that runs.
     */
    private int quote;

    @Before
    public void setUp() throws Exception {
        activity = AppTestSupport.startLoggedIn();
        db = DBConnect.getInstance(activity);
    }

    /**
     * Builds a one-unit, untaxed line whose total equals its price. Package number 1 or 2 ticks p1
     * or p2, any other number leaves the line in no package, and p3 is never ticked.
     */
    private static LineItems item(String name, String price, int packageNumber) {
        LineItems item = new LineItems(0);
        item._ItemName = name;
        item._Quantity = "1";
        item._PricePerUnit = price;
        item._Total = price;
        item._taxable = "0";
        item._p1checked = packageNumber == 1 ? "1" : "0";
        item._p2checked = packageNumber == 2 ? "1" : "0";
        item._p3checked = "0";
        return item;
    }

    /** A new quote with a gutter in package 1 and a fascia in package 2, saved, uploaded and opened from the list. */
    private void openQuoteWithTwoPackages() throws Exception {
        quote = AppTestSupport.newQuote(activity);
        // Lines are added straight to the local database under the quote's id, not through the
        // item screens.
        db.addAuditLineItems(item("Seamless gutter", "120.00", 1), quote, true);
        db.addAuditLineItems(item("Fascia board", "80.00", 2), quote, true);
        activity.onBackPressed();
        // Leaving the quote starts its upload. The quote counts as uploaded once it has a server
        // IntCustNum and nothing is left unsynced.
        waitFor("the quote uploaded", () -> !db.getClientInformation(quote)._IntCustNum.isEmpty()
                && db.getUnsyncedQuotes().isEmpty());
        openFromList();
    }

    private RecyclerView openList() throws Exception {
        // resetTo replaces the router's stack, so the list is on top whatever screen was showing
        // before.
        activity.mainRouter.resetTo(new QuoteListScreen(ListScreen.ListType.QUOTE_LIST));
        waitFor("the quote row", () -> {
            RecyclerView list = activity.findViewById(R.id.list_recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.list_recycler_view);
    }

    private void openFromList() throws Exception {
        // Opens the first row, which is the only quote made. Waiting for package 2's item means
        // the reopened screen has loaded the saved lines.
        openList().getChildAt(0).performClick();
        waitFor("the quote with package 2", () -> top(activity) instanceof QuoteScreen
                && visibleTexts(activity.findViewById(R.id.root)).toString().contains("Fascia board"));
    }

    @Test
    public void copyMakesACopyWithTheNextNumber() throws Exception {
        openQuoteWithTwoPackages();
        String number = db.getClientInformation(quote)._QuoteNum;
        menu(activity, R.id.copy_quote);
        tapInDialog(activity.getString(R.string.copy));
        // The session moves to the copy, so a changed ClientInformationID together with the
        // success dialog marks the copy as done.
        waitFor("the copy", () -> activity.session.ClientInformationID != quote
                && dialogTexts().contains(activity.getString(R.string.copyQuoteSuccessTitle)));
        int copy = activity.session.ClientInformationID;
        // The copy takes the next number: a quote numbered 7 gives a copy numbered 7 + 1 = 8.
        assertEquals(String.valueOf(Integer.parseInt(number) + 1), db.getClientInformation(copy)._QuoteNum);
        waitFor("the copy's number shown", () -> visibleTexts(activity.findViewById(R.id.root)).toString()
                .contains(activity.getString(R.string.quoteNum, db.getClientInformation(copy)._QuoteNum)));
    }

    @Test
    public void markAsSoldWithPackage2ShowsSoldAndReachesTheServer() throws Exception {
        openQuoteWithTwoPackages();
        menu(activity, R.id.markSold);
        Dialog sold = ShadowDialog.getLatestDialog();
        // Ticks package 2 in the sold dialog, then opens the date picker, which is found below by
        // its fragment tag.
        sold.findViewById(R.id.selectP2).performClick();
        sold.findViewById(R.id.soldDate).performClick();
        AppTestSupport.idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DateSoldPickerDialog");
        // The same year, month and day values are given to the GregorianCalendar in the server
        // check, so both name the same day.
        picker.onDayOfMonthSelected(2024, 2, 15);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppTestSupport.idle();
        AppTestSupport.tap(sold.getWindow().getDecorView(), activity.getString(R.string.done));
        CountDownLatch sync = new CountDownLatch(1);   // a sync still runs when the user leaves: the sale must be kept
        // execute() puts this task on AsyncTask's serial executor. Any AsyncTask started later
        // through execute() waits behind it until the latch is released, so the quote screen is
        // left while that work is held back.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                try {
                    sync.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.execute();
        activity.onBackPressed();
        // The quote screen's add-customer button being gone means the screen is no longer shown;
        // only then is the held work released.
        waitFor("the quote screen gone", () -> activity.findViewById(R.id.addCustomerButton) == null);
        sync.countDown();
        // The sold marker on the single list row and the empty unsynced list are awaited only
        // after the held work was released, after leaving the screen.
        waitFor("the row marked sold, the sale uploaded", () -> {
            RecyclerView list = activity.findViewById(R.id.list_recycler_view);
            return top(activity) instanceof QuoteListScreen && db.getUnsyncedQuotes().isEmpty() && list != null
                    && list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.sold).getVisibility() == View.VISIBLE;
        });
        String scope = serverReply("downloadWorkScope.php", "year", PAT, "IntCustNum", db.getClientInformation(quote)._IntCustNum);
        // The start date is sent in epoch seconds: the calendar's milliseconds divided by 1000.
        assertTrue(scope, scope.contains("\"PackageID\":\"2\"") && scope.contains("\"SignedProposal\":\"yes\"")
                && scope.contains("\"EstimatedStartDate\":\"" + new GregorianCalendar(2024, 2, 15).getTimeInMillis() / 1000 + "\""));
    }

    @Test
    public void invoiceFromPackage2HoldsOnlyItsItems() throws Exception {
        openQuoteWithTwoPackages();
        menu(activity, R.id.create_invoice);
        // The invoice dialog takes a package pick like the sold dialog, and only package 2 is
        // ticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectP2).performClick();
        tapInDialog(activity.getString(R.string.done));
        waitFor("the invoice", () -> top(activity) instanceof InvoiceScreen);
        // The test waits for the package 2 item first, so the absence of the package 1 item is
        // checked on a loaded invoice.
        waitFor("the invoice's item", () -> visibleTexts(activity.findViewById(R.id.root)).toString().contains("Fascia board"));
        assertFalse(visibleTexts(activity.findViewById(R.id.root)).toString().contains("Seamless gutter"));
    }

    @Test
    public void deletedQuoteIsGoneFromTheServerAfterTheSync() throws Exception {
        openQuoteWithTwoPackages();
        // The server number is read before the delete.
        String number = db.getClientInformation(quote)._IntCustNum;
        menu(activity, R.id.delete_quote);
        tapInDialog(activity.getString(R.string.delete));
        // The server's reply for that IntCustNum must become exactly "ok" once the sync has run.
        waitFor("the quote gone from the server", () -> serverReply("downloadClientInformation8.2.php", "year", PAT, "SingleClientID", number).equals("ok"));
        // After the delete, getClientInformation gives a record whose _id is 0.
        assertEquals(0, db.getClientInformation(quote)._id);
    }
}
