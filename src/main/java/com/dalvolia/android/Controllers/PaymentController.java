/*
 * Shows the payments for the invoice whose id the application object holds, and lets the user add,
 * edit or delete them. onAttach injects dependencies, reads the invoice id and total, and calls
 * resetList. resetList reloads payments from DBConnect, sums them into the paid and due labels,
 * and returns to the list page of the view flipper. editPaymentDetails loads or creates
 * currentPayment and switches to the form page; onClick and onDateSet write form values into it,
 * and save stores it before resetList runs again. Amounts are strings and dates are seconds,
 * multiplied by 1000 for display.
 */
package com.dalvolia.android.Controllers;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blackcat.currencyedittext.CurrencyEditText;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Adapters.PaymentsAdapter;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.Payment;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.Format;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;
import javax.inject.Named;

public class PaymentController extends ApplicationController implements DatePickerDialog.OnDateSetListener{

    @Inject @Named("baseActivity")
    public BaseActivity baseActivity;

    @Inject
    DBConnect db;

    Format format;
    Spinner editPaymentType;
    EditText paymentNotes;
    CurrencyEditText editPaymentAmt;
    double invoiceAmount = 0;
    TextView invoiceTotal;
    TextView amountPaid;
    TextView amountDue;
    TextView editPaymentDate;
    ViewFlipper flipper;
    String[] paymentTypes;
    Application_Globals session;


    /**
     * The payment the form edits; resetList replaces it with a blank one, and save writes it to
     * the database.
     */
    Payment currentPayment;
    DatePickerDialog datePickerDialog;
    int InvoiceID = 0;
    double totalPaid = 0;
    RecyclerView listRecyclerView;

    public PaymentController(){
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Injection happens here rather than in the constructor, so baseActivity and db are unset
        // until this line, and every following step depends on them.
        BaseActivity.getActivityComponent().inject(this);
        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.invoiceTitle);
        this.format = new Format(baseActivity);

        // The cast requires the application context to be a DalvoLiaApplication, otherwise it
        // throws ClassCastException.
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        InvoiceID = session.InvoiceID;
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);

        paymentTypes = baseActivity.getResources().getStringArray(R.array.paymentTypes);
        invoiceAmount = db.getInvoiceTotal(InvoiceID);
        invoiceTotal.setText(format.currency(invoiceAmount));
        // Negative amounts are accepted and simply lower totalPaid in resetList.
        editPaymentAmt.setAllowNegativeValues(true);

        listRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        listRecyclerView.setHasFixedSize(true);

        resetList();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_payments;
    }

    /**
     * Returns true only when the balance rounds to zero cents on a positive invoice. Example: a
     * 100.00 invoice with payments 60 and 40.004 gives a balance of -0.004, and Math.round(-0.4)
     * is 0, so it returns true; an invoice of 0 never counts as paid.
     */
    protected boolean resetList() {
        currentPayment = new Payment();
        Payment[] payments = db.getAllPayments(InvoiceID);
        totalPaid = 0;
        for(Payment p : payments) {
            // An amount that fails to parse is logged and left out of the sum, but the payment is
            // still listed.
            try {
                totalPaid = totalPaid + Double.valueOf(p.amount);
            } catch  (Exception ex){
                ex.printStackTrace();
            }
        }
        amountPaid.setText(format.currency(totalPaid));
        amountDue.setText(format.currency(invoiceAmount - totalPaid));
        boolean paidInFull = false;
        if(Math.round((invoiceAmount - totalPaid) * 100) == 0 && invoiceAmount > 0){
            paidInFull = true;
        }

        PaymentsAdapter adapter = new PaymentsAdapter(payments, PaymentController.this);
        listRecyclerView.setAdapter(adapter);
        toggleViewFlipper(0);
        return paidInFull;

    }

    protected void showDatePicker(Long date) {
        final Calendar c = Calendar.getInstance();
        if (date > 0) {
            c.setTimeInMillis(date * 1000);
        }
        // The dialog is built only on the first call. Later calls reuse it, preset to the given
        // date.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog();
        }
        datePickerDialog.initialize(this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
        // The dialog is shown only while the activity can add the fragment and is not finishing,
        // so a call during teardown does nothing.
        if (baseActivity.canAddFragment(datePickerDialog) && !baseActivity.isFinishing()) {
            datePickerDialog.show(baseActivity.getSupportFragmentManager(), "DatePickerDialog");
        }
    }

    @Override
    public void onDetach() {
        // Dismissing here keeps the picker from calling onDateSet after the controller has left
        // the screen.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }

        super.onDetach();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth){
        // Builds local midnight of the picked day with a zero-based month, as Calendar uses;
        // dividing by 1000 stores whole seconds, matching the multiplication by 1000 in
        // showDatePicker.
        Calendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        editPaymentDate.setText(format.date(date.getTimeInMillis()));
        currentPayment.date = date.getTimeInMillis() / 1000;
    }

    /**
     * Only the positive button deletes; resetList then refreshes the totals and shows the list
     * again.
     */
    public void deletePayment(int id){
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.deletePaymentTitle)
                .content(R.string.deletePaymentContent)
                .positiveText(R.string.delete)
                .onPositive((dialog1, which) -> {
                    db.deletePayment(id);
                    resetList();



                })
                .negativeText(R.string.cancel)
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPaymentButton:
                editPaymentDetails(0);
                break;
            case R.id.editPaymentDate:
                showDatePicker(currentPayment.date);
                break;
            case R.id.cancel:
                resetList();
                break;
            case R.id.save:
                // Spinner position 0 counts as no type chosen, so saving stops at a dialog and
                // currentPayment keeps its previous values.
                if (editPaymentType.getSelectedItemPosition() == 0) {
                    MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                            .title(R.string.requiredInformation)
                            .content(R.string.errorPaymentTypeBlank)
                            .positiveText(R.string.ok)

                            .build();


                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                    dialog.show();
                    return;
                }

                String amt = editPaymentAmt.getText().toString();
                // The parsed value is stored as its string form, so 12.5 becomes "12.5".
                Double dAmt = format.currencyStringToDouble(amt);
                currentPayment.amount = String.valueOf(dAmt);
                currentPayment.method = editPaymentType.getSelectedItem().toString();
                currentPayment.notes = paymentNotes.getText().toString();
                // An _id of 0 marks a payment not yet stored, such as one made by
                // editPaymentDetails(0), so it is added; any other id updates the stored row.
                if(currentPayment._id == 0) {
                    Events.appBoyEvent(baseActivity, "Add Payment");
                    db.addPayment(currentPayment, true);
                } else {
                    db.updatePayment(currentPayment, true);
                }
                // resetList runs after the write so its totals include the saved payment, and its
                // paid-in-full result decides the event.
                boolean invoicePaid2 = resetList();
                if(invoicePaid2){
                    Events.appBoyEvent(baseActivity, "Invoice Paid In Full");
                }
                break;
        }
    }

    /**
     * Pattern #.00 always writes two decimals but drops a leading zero, so 5 becomes "5.00" and 0
     * becomes ".00".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    public void editPaymentDetails(int id){
        currentPayment = new Payment();
        double existingPayment = 0;
        // An id above 0 loads a stored payment; otherwise a new one gets the current time in
        // seconds and the current invoice id, and its _id stays 0.
        if(id > 0){
            currentPayment = db.getPayment(id);
        } else {
            Calendar c = Calendar.getInstance();
            currentPayment.date = c.getTimeInMillis() / 1000;
            currentPayment._invID = InvoiceID;
        }

        // An amount that fails to parse is reset to "0", and existingPayment stays 0.
        try {
            existingPayment = Double.valueOf(currentPayment.amount);
        } catch (NumberFormatException ex){
            currentPayment.amount = "0";
        }
        editPaymentAmt.setText(df.format(existingPayment));

        editPaymentDate.setText(format.date(currentPayment.date * 1000));
        editPaymentType.setSelection(0);
        // Starts at 1 because position 0 is the empty choice; if no type matches, the selection
        // stays at 0.
        for (int i = 1; i < paymentTypes.length; i++){
            if(currentPayment.method.equals(paymentTypes[i])) {
                editPaymentType.setSelection(i);
                break;
            }
        }
        paymentNotes.setText(currentPayment.notes);

        // The labels leave out the payment being edited: with 100 paid, including this 40 payment,
        // on a 150 invoice, paid shows 60 and due shows 90.
        amountPaid.setText(format.currency(totalPaid - existingPayment));
        amountDue.setText(format.currency(invoiceAmount - totalPaid + existingPayment));

        toggleViewFlipper(1);
    }

    @Override
    public boolean onRouterWillGoBack() {
        // When the application's preventBack is nonzero, back shows the list page again and
        // returns false instead of the superclass result.
        if(session.preventBack == 0) {
            return super.onRouterWillGoBack();
        } else {
            resetList();
            return false;
        }
    }


    private void toggleViewFlipper(int index) {
        flipper.setDisplayedChild(index);
    }

}
