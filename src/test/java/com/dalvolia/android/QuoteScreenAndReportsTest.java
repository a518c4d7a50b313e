/*
 * Drives the quote screen and the reports screen under Robolectric against the server rule. Both
 * tests build a quote the same way, with one shingles item inserted straight into the database in
 * package 1. The first turns packages on, edits a second package and its discount through dialogs,
 * and then confirms that accepting the display options dialog keeps those edits in the database.
 * The second uploads the quote with Back and checks the reports page: its URL must cover this
 * calendar year, and the page must link to the quote. Following that link must open the quote and
 * make it current.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.idle;
import static com.dalvolia.android.AppTestSupport.startLoggedIn;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.visibleTexts;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static com.dalvolia.android.AppTestSupport.waitForBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReportsScreen;

import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A quote with an item: its screen's packages, options and terms row, and the reports listing it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreenAndReportsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /** New quote from Home, with the shingles in package 1 (as the item list would add them). */
    private static int newQuoteWithShingles(Activity_Main activity) throws Exception {
        DBConnect db = DBConnect.getInstance(activity);
        int quote = AppTestSupport.newQuote(activity);
        LineItems shingles = new LineItems(0);
        shingles._ItemName = "Architectural shingles";
        shingles._Quantity = "2";
        shingles._PricePerUnit = "350.00";
        shingles._Total = "700.00";
        shingles._taxable = "0";
        shingles._p1checked = "1";
        shingles._order1 = 1;
        db.addAuditLineItems(shingles, quote, true);
        return quote;
    }

    @Test
    public void displayOptionsKeepAPackageEditAndTheTermsRowHasItsText() throws Exception {
        Activity_Main activity = startLoggedIn();
        DBConnect db = DBConnect.getInstance(activity);
        // Packages are switched on in the quote settings before the quote is built, so the quote
        // screen shows the package container and its add button.
        ContInfo.QuoteSettings settings = db.getQuoteSettings();
        settings.usePackages = true;
        db.saveQuoteSettings(settings);
        int quote = newQuoteWithShingles(activity);
        activity.mainRouter.goTo(new HomeScreen());
        idle();
        activity.mainRouter.goTo(new QuoteScreen());
        ViewGroup packages = activity.findViewById(R.id.PackageContainer);
        // The test waits for the item to be listed and for background work to finish before
        // clicking, so the clicks do not race the screen's loading.
        waitFor("the item", () -> visibleTexts(packages).contains("Architectural shingles"));
        waitForBackgroundTasks();
        // After the switch, the terms row must hold exactly one text, the contractTerms string.
        activity.findViewById(R.id.quoteSwitch).performClick();
        assertEquals("[" + activity.getString(R.string.contractTerms) + "]",
                visibleTexts(activity.findViewById(R.id.selectedTermsTextView)).toString());

        activity.findViewById(R.id.addPackage).performClick();
        idle();
        // The package just added is the container's second child, index 1. Its checkbox checks the
        // item into package 2, and editDiscounts opens the discount dialog.
        ViewGroup package2 = (ViewGroup) packages.getChildAt(1);
        package2.findViewById(R.id.checkbox).performClick();
        package2.findViewById(R.id.editDiscounts).performClick();
        idle();
        MaterialDialog discount = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.discount)).setText("10");
        discount.findViewById(R.id.percentRate).performClick();
        discount.getActionButton(DialogAction.POSITIVE).performClick();
        // Opening the display options and accepting them must not undo the package 2 edits: the
        // item's _p2checked must stay "1" and package 2's discount 10.0.
        shadowOf(activity).clickMenuItem(R.id.display_options);
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("1", db.getAllAuditLineItemsByClientID(quote, 0).get(0)._p2checked);
        assertEquals(10.0, db.getAuditWorkScope(quote).getDiscounts(2), 0);
    }

    @Test
    public void firstReportPageListsThisYearsQuoteAndItsLinkOpensIt() throws Exception {
        Activity_Main activity = startLoggedIn();
        DBConnect db = DBConnect.getInstance(activity);
        int quote = newQuoteWithShingles(activity);
        // Back uploads the quote. The customer number the server returns fills _IntCustNum, and
        // the deep link the report must contain is built from it.
        activity.onBackPressed();
        waitFor("the upload", () -> !db.getClientInformation(quote)._IntCustNum.isEmpty());
        String link = "dalvolia://main/quote/" + db.getClientInformation(quote)._IntCustNum;

        activity.mainRouter.goTo(new ReportsScreen());
        idle();
        WebView page = activity.findViewById(R.id.webView);
        // the first page asks for the range its header shows: this year
        String url = shadowOf(page).getLastLoadedUrl();
        // The start must be the first day of the current year and the end its last day. The two
        // parameter names differ in case (startDate, enddate) and are matched exactly.
        assertEquals(url, LocalDate.now().withDayOfYear(1), day(url, "startDate"));
        assertEquals(url, LocalDate.now().withMonth(12).withDayOfMonth(31), day(url, "enddate"));
        // The page's HTML is fetched from the same URL the WebView was given, to check that the
        // quote's row links to the app's deep link.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("href='" + link + "'"));

        // The link is handed to the page's WebViewClient as a tap would. The app must route it to
        // the quote screen with that quote current in the session.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        waitFor("the quote", () -> top(activity) instanceof QuoteScreen);
        assertEquals(quote, activity.session.ClientInformationID);
    }

    /**
     * The regular expression replaces the whole URL with the digits after the parameter, so
     * "...&enddate=86400" yields 86400 seconds from the epoch, converted to a date in the default
     * time zone. If the parameter is absent, the URL is left unchanged and parseLong throws
     * NumberFormatException.
     */
    private static LocalDate day(String url, String parameter) {
        long seconds = Long.parseLong(url.replaceAll(".*[?&]" + parameter + "=(\\d+).*", "$1"));
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
