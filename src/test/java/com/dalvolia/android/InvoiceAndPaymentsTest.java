/*
 * Robolectric test that drives a whole invoice from a logged-in start. It types two items on the
 * invoice screen, applies every listed tax and a 10% discount, adds a payment on the payments
 * screen, and then finds the upload in the server's invoice reply. Small helpers click a view, or
 * the newest dialog's positive button, and then idle the looper. Another reads several text views
 * in order, so each assertion sees the screen after the tap's work has run.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.addItem;
import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.openFromDrawer;
import static com.dalvolia.android.AppTestSupport.idle;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.text;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.visibleTexts;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.PaymentsScreen;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The invoice job from the app's start: typed items, taxes and discount make its totals; payments; its upload. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAndPaymentsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * Always acts on the latest dialog, so it must follow the call that opened the dialog it is
     * meant to confirm.
     */
    private static void tapOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        idle();
    }

    /** Taps a view and lets the tap's work (and ButterKnife's click debouncing) finish. */
    private static void tap(Activity_Main activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the texts in the order of the ids given, so one assertEquals can compare several
     * labels at once.
     */
    private static List<String> texts(Activity_Main activity, int... ids) {
        return java.util.Arrays.stream(ids).mapToObj(id -> text(activity, id)).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void typedAmountsMakeTheTotalsAPaymentNeedsATypeAndTheInvoiceIsUploaded() throws Exception {
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        DBConnect db = DBConnect.getInstance(activity);
        // Two tax rates mean the company data from the login is stored; the tax dialog opened
        // later lists them.
        waitFor("the company's taxes", () -> db.getTaxRates().size() == 2);
        openFromDrawer(activity, R.string.new_invoice);
        waitFor("the new invoice", () -> top(activity) instanceof InvoiceScreen && activity.findViewById(R.id.invoiceAddItem).isShown());
        // Each addItem returns the line's shown total: 12 units at 350 give $4,200.00, and 12 at
        // 150 give $1,800.00, matching the PricePerUnit and Total values checked in the upload.
        assertEquals("$4,200.00", addItem(activity, R.id.invoiceAddItem, "Shingles", "12"));
        assertEquals("$1,800.00", addItem(activity, R.id.addItem, "Labor", "12"));

        tap(activity, R.id.editTaxes);
        ViewGroup taxes = ShadowDialog.getLatestDialog().findViewById(R.id.taxLayout);
        assertEquals(List.of("State", "6.25", "County", "1.5"), visibleTexts(taxes));
        // Clicks the first child of every tax row, so both listed rates are applied.
        for (int i = 0; i < taxes.getChildCount(); i++) {
            ((ViewGroup) taxes.getChildAt(i)).getChildAt(0).performClick();
        }
        tapOk();
        tap(activity, R.id.editDiscounts);
        Dialog discount = ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.discount)).setText("10");
        discount.findViewById(R.id.percentRate).performClick();
        tapOk();
        // The subtotal is 4,200 + 1,800 = 6,000, and 10% of that is 600. The tax of 292.95 equals
        // 7.75% (6.25 + 1.5) of 3,780, which is the 4,200 line less its 10%. The grand total is
        // 6,000 − 600 + 292.95 = 5,692.95.
        assertEquals(List.of("$6,000.00", "$600.00", "$292.95", "$5,692.95"),
                texts(activity, R.id.grandTotal, R.id.discounts, R.id.taxes, R.id.grandTotalAfterTax));

        tap(activity, R.id.invoicePaymentsButton);
        waitFor("the payments", () -> top(activity) instanceof PaymentsScreen);
        tap(activity, R.id.addPaymentButton);
        type(activity, R.id.editPaymentAmt, "100");
        tap(activity, R.id.save);
        // The first save is made with the spinner still at its starting position and must be
        // refused with this message.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please select a payment type."));
        tapOk();
        ((Spinner) activity.findViewById(R.id.paymentType)).setSelection(1);
        tap(activity, R.id.save);
        // The amount due is the invoice total less the one payment: 5,692.95 − 100 = 5,592.95.
        assertEquals(List.of("$5,692.95", "$100.00", "$5,592.95"), texts(activity, R.id.invoiceTotal, R.id.amountPaid, R.id.amountDue));

        // The first back returns to the invoice, and the second leaves it; the upload is awaited
        // only after that.
        activity.onBackPressed();
        waitFor("the invoice", () -> top(activity) instanceof InvoiceScreen);
        activity.onBackPressed();
        // The test waits for the payment amount first and then reads a fresh reply, so the checks
        // run against the upload that includes the payment.
        waitFor("the upload", () -> serverReply("downloadInvoice.php", "year", PAT).contains("\"PaymentAmt\":\"100.0\""));
        String uploaded = serverReply("downloadInvoice.php", "year", PAT);
        // The selectedRate of 236.25 equals 6.25% of the same 3,780 base.
        for (String amount : new String[]{"\"PricePerUnit\":\"350\"", "\"Total\":\"4200\"", "\"PricePerUnit\":\"150\"",
                "\"Total\":\"1800\"", "\"Discount\":\"10.0\"", "\"selectedRate\":236.25"}) {
            assertTrue(uploaded, uploaded.contains(amount));
        }
    }
}
