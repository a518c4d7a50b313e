/*
 * Drives the invoice editing screen. onAttach injects dependencies, wires the buttons, creates a
 * new invoice row when the session holds none, and calls onResume. onResume reloads the invoice,
 * client and taxes and rebuilds the Package that lists the items and computes totals. The Package
 * reports totals back through totalUpdateCallback and calls manageHeading, manageDiscounts and
 * editTaxes here. Edits stay in the views and the Package until save writes them in one
 * transaction, which happens on going to another screen, on entering the background and on going
 * back. session.quoteIsDirty, shared across screens, decides both the audit flag on that write and
 * whether going back uploads the invoice.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.AuditWorkScope;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.LineItems;
import com.dalvolia.android.Package;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.PaymentsScreen;
import com.dalvolia.android.TaxRate;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.Format;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates or edits the invoice open in the session (session.InvoiceID; 0 creates a new one): its
 * customer, number, date, contact person, notes, terms, payments and its items with taxes and
 * discount, held in one Package. Everything is saved with the audit flag, and a changed or not yet
 * uploaded invoice is sent with BackgroundSync.sendSingleInvoice when the screen is left.
 */
public class InvoiceController extends PackageController implements DatePickerDialog.OnDateSetListener {

    @Inject Context context;
    @Inject DBConnect db;

    /**
     * Set in onAttach from the activity's application context. It also carries the open InvoiceID,
     * the dirty flag and the scroll offset between screens.
     */
    Application_Globals session;
    Format format;
    /**
     * Copy of session.InvoiceID taken in onAttach. Every database call uses this copy, because
     * onRouterWillGoBack resets the session value to 0.
     */
    int InvoiceID;
    /**
     * The invoice row last read from the database. save compares the field texts against it to
     * detect changes, and rereads it after writing.
     */
    AuditWorkScope rows;
    ClientInformation client;
    ContInfo.QuoteSettings quoteSettings;
    Package p1;
    /** The grand total after discount and taxes, as the package last computed it. */
    double invoiceTotal = 0;
    /**
     * Held in milliseconds, while the row stores seconds: onResume multiplies by 1000 and save
     * divides by 1000.
     */
    long invoiceDateInMillis = 0;
    boolean preventSave = false;

    MaterialDialog taxDialog;
    /**
     * visibleTaxes is what the tax dialog shows: the company taxes (taxes) merged with the taxes
     * stored on this invoice (custTaxes).
     */
    ArrayList<TaxRate> visibleTaxes, taxes, custTaxes;
    DatePickerDialog datePickerDialog;

    ScrollView sv;
    LinearLayout container;
    TextView invoiceHeader;
    TextView paidLabel;
    TextView invoiceDateField;
    EditText invoiceNumberField;
    EditText contactField;
    EditText invoiceNotes;
    EditText invoiceTerms;
    Button addCustomerButton;
    Button addItemButton;
    Button paymentsButton;

    @Override
    protected int layoutId() {
        return R.layout.invoice_layout;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before baseActivity and db are used below.
        BaseActivity.getActivityComponent().inject(this);
        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.invoice);
        activityType = ActivityType.INVOICE;
        format = new Format(baseActivity);
        // The application context must be a DalvoLiaApplication, or this cast throws.
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);

        View root = getView();
        sv = root.findViewById(R.id.invoiceLayoutContainer);
        container = root.findViewById(R.id.invoicePackageContainer);
        invoiceHeader = root.findViewById(R.id.invoice_header);
        paidLabel = root.findViewById(R.id.invoicePaidLabel);
        invoiceDateField = root.findViewById(R.id.invoiceDateField);
        invoiceNumberField = root.findViewById(R.id.invoice_number_field);
        contactField = root.findViewById(R.id.invoiceContactField);
        invoiceNotes = root.findViewById(R.id.invoiceNotes);
        invoiceTerms = root.findViewById(R.id.invoiceTerms);
        addCustomerButton = root.findViewById(R.id.invoiceCustomerButton);
        addItemButton = root.findViewById(R.id.invoiceAddItem);
        paymentsButton = root.findViewById(R.id.invoicePaymentsButton);

        addCustomerButton.setOnClickListener(view -> {
            // Picking a customer counts as a change to the invoice, so the flag is set before the
            // customer screen opens.
            session.quoteIsDirty = true;
            appRouter.goTo(new CustomerDetailScreen(0, activityType));
        });
        invoiceDateField.setOnClickListener(view -> showDatePicker());
        addItemButton.setOnClickListener(view -> {
            Events.log(baseActivity, "Add Item Button", "Items");
            session.itemOrder = 0;
            ItemListScreen screen = new ItemListScreen(ListScreen.ListType.ITEM_LIST, ActivityType.INVOICE);
            screen.returnActivityType = this.activityType;
            // Stores the current scroll offset so that onResume can scroll back to the same place
            // after the item list returns.
            session.scrollToAddItem = sv.getScrollY();
            appRouter.goTo(screen);
        });
        paymentsButton.setOnClickListener(view -> appRouter.goTo(new PaymentsScreen()));

        // An id below 1 means no invoice is open. createInvoice then stores the new row's id in
        // the session, and that id is copied just below.
        if (session.InvoiceID < 1) {
            createInvoice();
        }
        InvoiceID = session.InvoiceID;

        // onResume is called directly so the views are filled the first time as well, not only on
        // later resumes.
        onResume();
    }

    /**
     * Adds a blank invoice with the company's default taxes, the default invoice terms, a
     * temporary invoice number and today's date, and opens it in the session.
     */
    private void createInvoice() {
        Events.log(baseActivity, "New Invoice Created", "Invoices");
        ContInfo crows = session.getCompany();
        // addInvoice returns the new row's id. It is kept in the session so the tax and field
        // writes below, and onAttach, use it.
        session.InvoiceID = db.addInvoice(new ClientInformation(), "", false, true, crows);

        String[] taxRecords = new String[0];
        // _Taxes holds records separated by |JF|, and each record holds fields separated by |R|:
        // name, rate, and a third value passed on as the tax id. For example, "VAT|R|5|R|7" gives
        // name VAT, rate 5.0 and id 7. Parsing only happens when at least one |R| is present.
        if (crows._Taxes != null && !crows._Taxes.equals("") && crows._Taxes.contains("|R|")) {
            taxRecords = crows._Taxes.split("\\|JF\\|");
        }
        if (taxRecords.length > 0) {
            String[] taxName = new String[taxRecords.length];
            String[] tax = new String[taxRecords.length];
            double[] taxrate = new double[taxRecords.length];
            // A new invoice has no items yet, so every tax total starts at 0.
            double[] zeroTotals = new double[taxRecords.length];

            for (int i = 0; i < taxRecords.length; i++) {
                // Each record must have at least three fields, since indexes 1 and 2 are read
                // without a length check.
                String[] details = taxRecords[i].split("\\|R\\|");
                taxName[i] = details[0];
                try {
                    taxrate[i] = Double.valueOf(details[1]);
                } catch (NumberFormatException nex) {
                    taxrate[i] = 0.0;
                }
                tax[i] = details[2];
            }
            db.addInvoiceTax(taxName, taxrate, zeroTotals, tax, session.InvoiceID, true);
        }

        AuditWorkScope scope = new AuditWorkScope();
        scope._ClientInformationID = String.valueOf(session.InvoiceID);
        scope._Terms = db.getDefaultInvoiceTerms();
        scope._InvoiceNum = String.valueOf(db.getTempInvNum());
        // Today's date is stored as Unix seconds, matching how save writes invoiceDateInMillis /
        // 1000.
        scope._EstimatedStartDate = String.valueOf(System.currentTimeMillis() / 1000);
        db.updateInvoice(scope, true);
        // The number is written again through updateInvoiceNumber, the same pair of writes that
        // save makes.
        db.updateInvoiceNumber(session.InvoiceID, scope._InvoiceNum);
    }

    /**
     * (Re)loads the invoice from the database into the fields and rebuilds its package.
     */
    public void onResume() {
        quoteSettings = db.getQuoteSettings();
        session.hasRight = db.getRights();
        preventSave = false;

        rows = db.getInvoice(InvoiceID);
        client = db.getInvoiceClientInformation(InvoiceID);
        taxes = db.getTaxRates();
        custTaxes = db.getInvoiceTaxes(InvoiceID);

        // Package adds its views to container, so the old views are cleared first; otherwise each
        // reload would duplicate them.
        container.removeAllViews();
        p1 = new Package(container, container.getContext(), 1, sv, InvoiceController.this, ActivityType.INVOICE);
        // Package calls this whenever it recomputes the grand total, and the paid label depends on
        // that total.
        p1.totalUpdateCallback = total -> {
            invoiceTotal = total;
            showPaidState();
        };
        // Built after p1 exists, because createTaxDialog passes the merged taxes on to
        // p1.updateTaxRates.
        createTaxDialog();

        String invoiceHeading = baseActivity.getString(R.string.invoiceNum, StringUtils.defaultString(rows._InvoiceNum));
        // The client's name is shown when first, last or company is non-empty. If the formatted
        // first-and-last name trims to empty, the company name is used instead.
        if (!client.main._First.equals("") || !client.main._Last.equals("") || !client.main._Company.equals("")) {
            String clientTitle = baseActivity.getString(R.string.firstAndLastName, client.main._First, client.main._Last).trim();
            if (clientTitle.equals("")) {
                clientTitle = client.main._Company;
            }
            invoiceHeader.setText(clientTitle);
            addCustomerButton.setText(clientTitle);
            addCustomerButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_icon, 0);
        } else {
            invoiceHeader.setText(invoiceHeading);
            addCustomerButton.setText(R.string.addCustomer);
            addCustomerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quote_customer_icon, 0, 0, 0);
        }
        baseActivity.setTitle(invoiceHeading);

        invoiceNumberField.setText(rows._InvoiceNum);
        invoiceDateInMillis = 0;
        try {
            // The stored value is seconds. A missing or unparsable value leaves 0.
            invoiceDateInMillis = Long.valueOf(rows._EstimatedStartDate) * 1000;
        } catch (Exception ex) {
        }
        // Any value at or below 1000 ms, 0 included, is treated as unset and replaced by now, so a
        // new or unreadable row still shows a date.
        if (invoiceDateInMillis <= 1000) {
            invoiceDateInMillis = Calendar.getInstance().getTimeInMillis();
        }
        invoiceDateField.setText(format.date(invoiceDateInMillis));

        ContInfo crows = session.getCompany();
        // Contact falls back from the invoice's own contact person, to the company's, to an empty
        // field.
        if (StringUtils.isNotBlank(rows._ContactPerson)) {
            contactField.setText(rows._ContactPerson);
        } else if (StringUtils.isNotBlank(crows._ContactPerson)) {
            contactField.setText(crows._ContactPerson);
        } else {
            contactField.setText("");
        }
        invoiceNotes.setText(rows._QuoteNotes);
        invoiceTerms.setText(rows._Terms);

        p1.createViews(0, 2, 0);
        // If the package could not be built, the invoice is abandoned. The dirty flag is cleared,
        // and backWithoutSave makes onRouterWillGoBack skip both saving and deleting before the
        // screen resets to home.
        if (p1.hasErrors) {
            session.quoteIsDirty = false;
            backWithoutSave = true;
            appRouter.resetTo(new HomeScreen());
            return;
        }
        updateAddItemButton();
        showPaidState();

        // The scroll is posted so it runs after layout, once the rebuilt package has its height.
        // The offset is then cleared so it applies only once.
        if (session.scrollToAddItem > 0) {
            sv.post(() -> {
                sv.scrollTo(0, session.scrollToAddItem);
                session.scrollToAddItem = 0;
            });
        }
    }

    /**
     * The separate add item button is for an empty invoice without headings; otherwise the
     * package's own buttons add items.
     */
    private void updateAddItemButton() {
        // A null p1 counts as empty.
        boolean empty = p1 == null || p1.items.size() == 0;
        addItemButton.setVisibility(empty && !quoteSettings.useHeadings ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the paid label the way the invoice list decides it: a positive total covered by the
     * payments.
     */
    private void showPaidState() {
        if (paidLabel == null || rows == null) {
            return;
        }
        // invoicePaid is parsed as a number, and a null or unparsable value counts as nothing
        // paid. For example, a total of 100 with 100 paid shows the label, while a total of 0
        // never does.
        double paid = 0;
        try {
            paid = Double.valueOf(rows.invoicePaid);
        } catch (Exception ex) {
        }
        paidLabel.setVisibility(invoiceTotal > 0 && paid >= invoiceTotal ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the invoice: number, date, notes, terms, contact person, discount, total, item
     * selection and applied taxes. Changes to these mark the invoice dirty; only a dirty invoice
     * is saved with the audit flag, so the stored total of an unchanged one is kept up to date
     * without marking it for upload.
     */
    public void save() {
        // Nothing is written if onResume has not loaded the row and package yet.
        if (preventSave || p1 == null || rows == null) {
            return;
        }
        String invoiceNum = invoiceNumberField.getText().toString();
        String invoiceDate = String.valueOf(invoiceDateInMillis / 1000);
        String notes = invoiceNotes.getText().toString();
        String terms = invoiceTerms.getText().toString();
        String contact = contactField.getText().toString();
        String discount = String.valueOf(p1.discountAmt);
        // "0" stores a flat amount and "1" a percentage.
        String discountType = p1.isFlatDiscount ? "0" : "1";

        // Stored values go through defaultString, so a null column matches an empty field and does
        // not count as a change.
        if (!invoiceNum.equals(StringUtils.defaultString(rows._InvoiceNum))
                || !invoiceDate.equals(StringUtils.defaultString(rows._EstimatedStartDate))
                || !notes.equals(StringUtils.defaultString(rows._QuoteNotes))
                || !terms.equals(StringUtils.defaultString(rows._Terms))
                || !contact.equals(StringUtils.defaultString(rows._ContactPerson))) {
            session.quoteIsDirty = true;
        }

        AuditWorkScope scope = new AuditWorkScope(InvoiceID, invoiceNum, invoiceDate, discount, notes, discountType, terms,
                baseActivity.getResources().getConfiguration().locale.toString(), rows._PortalToken, contact);
        scope._ClientInformationID = String.valueOf(InvoiceID);
        scope.invoiceTotal = String.valueOf(invoiceTotal);

        // All writes happen in one transaction. If anything throws, setTransactionSuccessful is
        // skipped before endTransaction.
        db.beginTransaction();
        try {
            for (Package.ViewHolder item : p1.items) {
                String selection = item.isChecked() ? "1" : "0";
                // Only items whose checked state differs from the stored _p1checked are written.
                // Each such item marks the invoice dirty, and the loop runs before updateInvoice
                // reads that flag.
                if (!selection.equals(item.lineItem._p1checked)) {
                    item.lineItem._p1checked = selection;
                    db.updateInvoiceLineItems(item.lineItem, true);
                    session.quoteIsDirty = true;
                }
            }

            db.addInvoiceTax(p1.appliedTaxNames, p1.appliedTaxRates, p1.appliedTaxTotals, p1.appliedTaxIDs, InvoiceID, true);
            db.updateInvoice(scope, session.quoteIsDirty);
            // An empty number is left out of updateInvoiceNumber.
            if (!invoiceNum.equals("")) {
                db.updateInvoiceNumber(InvoiceID, invoiceNum);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Rereading makes the next comparison run against exactly what was just stored.
        rows = db.getInvoice(InvoiceID);
    }

    protected void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(invoiceDateInMillis);
        if (datePickerDialog == null) {
            // Created on the first open, starting from the invoice date at that moment.
            datePickerDialog = DatePickerDialog.newInstance(this,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
        }
        // The dialog is a fragment, so it is only shown while the activity can still accept one
        // and is not finishing.
        if (baseActivity != null && baseActivity.canAddFragment(datePickerDialog) && !baseActivity.isFinishing()) {
            datePickerDialog.show(baseActivity.getSupportFragmentManager(), "DatePickerDialog");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        session.quoteIsDirty = true;
        // Month is zero-based, as both Calendar and the picker use it. The stored time is the
        // start of the picked day in the local time zone.
        Calendar cal = new GregorianCalendar(year, month, day);
        invoiceDateInMillis = cal.getTimeInMillis();
        invoiceDateField.setText(format.date(invoiceDateInMillis));
    }

    @Override
    public void manageHeading(final int id, final int order) {
        // An id above 0 edits that existing heading line item, and 0 adds a new heading. The
        // choice also sets the buttons and the title.
        int positiveButton = id > 0 ? R.string.done : R.string.add;
        int negativeButton = id > 0 ? R.string.delete : R.string.cancel;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(baseActivity);
        dialogBuilder.title(id > 0 ? R.string.editHeading : R.string.addHeading);
        String desc = id > 0 ? db.getInvoiceLineItems(id)._ProposalDesc : "";
        // The input callback does nothing; the text is read from the dialog's field when the
        // positive button is pressed.
        dialogBuilder.input(baseActivity.getString(R.string.headingHint), desc, false, (dialog1, input) -> {

        });
        dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        dialogBuilder.positiveText(positiveButton)
                .onPositive((dialog, which) -> {
                    session.quoteIsDirty = true;
                    String text = dialog.getInputEditText().getText().toString();
                    if (id > 0) {
                        LineItems li = db.getInvoiceLineItems(id);
                        li._ProposalDesc = text;
                        // Both description fields carry the heading text.
                        li._ItemDesc = text;
                        db.updateInvoiceLineItems(li, true);
                        p1.updateItem(li);
                    } else {
                        // The new heading goes after all current lines, so its order is the
                        // current line count. For example, 3 existing items give order 3.
                        int itemOrder = db.getAllInvoiceItemsByInvID(InvoiceID).size();
                        LineItems newHeading = new LineItems(0, "", String.valueOf(InvoiceID), "", "", "", "", "", text, "1", "", "", 0, itemOrder, 1);
                        db.addInvoiceLineItems(newHeading, InvoiceID, true);
                        // The new row's id is only known from the database, so the package is
                        // rebuilt from it after the fields are saved.
                        save();
                        onResume();
                    }
                })
                .negativeText(negativeButton)
                .onNegative((dialog, which) -> {
                    // For a new heading the negative button only cancels. For an existing one it
                    // asks for confirmation before deleting.
                    if (id > 0) {
                        MaterialDialog dialog1 = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.deleteHeading)
                                .content(R.string.deleteHeadingPopup)
                                .positiveText(R.string.delete)
                                .onPositive((d, which1) -> {
                                    session.quoteIsDirty = true;
                                    db.deleteInvoiceLineItems(id);
                                    // The package is updated in place rather than rebuilt, then
                                    // totals and the add item button are refreshed because the
                                    // item count changed.
                                    p1.removeHeading(id);
                                    p1.updateTotals();
                                    updateAddItemButton();
                                    // Closes the heading dialog as well as the confirmation.
                                    dialog.dismiss();
                                })
                                .negativeText(R.string.cancel)
                                .build();
                        DialogUtils.setDefaultsOnDialog(dialog1, baseActivity);
                        dialog1.show();
                    }
                })
                .dividerColor(baseActivity.getResources().getColor(R.color.dalvolia_hint_color));

        final MaterialDialog dialog = dialogBuilder.build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        dialog.show();
    }

    @Override
    public void manageDiscounts(final Package p) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity)
                .positiveColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .negativeColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .widgetColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .neutralColor(baseActivity.getResources().getColor(R.color.dalvolia_primary));
        builder.customView(R.layout.discount_popup_layout, false);
        builder.positiveText(R.string.done).onPositive((dialog, which) -> {
            View v = dialog.getCustomView();
            EditText amt = (EditText) v.findViewById(R.id.discount);
            RadioButton flatRate = (RadioButton) v.findViewById(R.id.flatDiscount);
            try {
                // An empty or unparsable amount becomes 0, which removes the discount.
                p.discountAmt = Double.valueOf(amt.getText().toString());
            } catch (NumberFormatException nex) {
                p.discountAmt = 0.0;
            }
            if (p.discountAmt != 0.0) {
                Events.log(baseActivity, "Apply Discount", "Invoices");
            }
            // Checked means a flat amount, and unchecked means a percentage, matching the "0"/"1"
            // mapping used in save.
            p.isFlatDiscount = flatRate.isChecked();
            session.quoteIsDirty = true;
            p.updateTotals();
        }).negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        View v = dialog.getCustomView();
        EditText amt = (EditText) v.findViewById(R.id.discount);
        String amtdiscount;

        // Whole amounts are shown without a decimal part, so 10.0 appears as "10" while 12.5 stays
        // "12.5". An amount of 0 or below leaves the field empty.
        if (p.discountAmt == (long) p.discountAmt) {
            amtdiscount = String.format("%d", (long) p.discountAmt);
        } else {
            amtdiscount = String.format("%s", p.discountAmt);
        }
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        amt.setText(p.discountAmt > 0 ? amtdiscount : "");

        RadioButton flatRate = (RadioButton) v.findViewById(R.id.flatDiscount);
        flatRate.setChecked(p.isFlatDiscount);
        RadioButton percentRate = (RadioButton) v.findViewById(R.id.percentRate);
        percentRate.setChecked(!p.isFlatDiscount);
        // Each radio button unchecks the other when it changes, so exactly one stays selected.
        flatRate.setOnCheckedChangeListener((buttonView, isChecked) -> percentRate.setChecked(!isChecked));
        percentRate.setOnCheckedChangeListener((buttonView, isChecked) -> flatRate.setChecked(!isChecked));

        dialog.show();
    }

    @Override
    public void editTaxes() {
        // taxDialog is rebuilt on every onResume, so it shows the taxes as last loaded.
        taxDialog.show();
        taxDialog.getCustomView().requestFocus();
    }

    /**
     * Builds the taxes dialog: the company's taxes, checked where the invoice applies them, plus
     * the invoice's own taxes the company does not have. Adding, editing and deleting taxes needs
     * the editTaxes right.
     */
    private void createTaxDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity);
        builder.dismissListener(dialog -> KeyboardUtil.hideKeyboard(baseActivity));
        builder.customView(R.layout.tax_popup_layout, true)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> removeNewTaxes())
                .cancelListener(dialog -> removeNewTaxes());
        taxDialog = builder.build();

        DialogUtils.setDefaultsOnDialog(taxDialog, baseActivity);

        View dialogView = taxDialog.getCustomView();
        final LinearLayout taxLayout = (LinearLayout) dialogView.findViewById(R.id.taxLayout);

        android.widget.Button addTax = (android.widget.Button) dialogView.findViewById(R.id.addTax);
        // Without the editTaxes right, the add button is hidden and the tax views are created with
        // editing turned off.
        if (session.hasRight.editTaxes) {
            addTax.setOnClickListener(view -> {
                TaxRate rate = new TaxRate(0, "", 0.0, "0", true, 0);
                rate.createViews(baseActivity, taxLayout, session.hasRight.editTaxes);
                rate.views.taxName.requestFocus();
                rate.isNew = true;
                // New taxes enter visibleTaxes marked isNew, so that Done can insert them and
                // cancel can drop them.
                visibleTaxes.add(rate);
                taxLayout.addView(rate.views.root, taxLayout.getChildCount());
                RxView.clicks(rate.views.root.findViewById(R.id.deleteTax))
                        .subscribe(aVoid -> deleteTax(taxLayout, rate));
            });
        } else {
            addTax.setVisibility(View.GONE);
        }

        // Done gets its own click handler, which writes the taxes and then dismisses the dialog
        // itself.
        taxDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(view -> {
            // Iterates backwards because entries may be removed from visibleTaxes inside the loop.
            for (int line = visibleTaxes.size() - 1; line >= 0; line--) {
                TaxRate tax = visibleTaxes.get(line);
                // A new tax is inserted only if it has a name and a non-zero rate. A company tax
                // cleared to no name and rate 0 is deleted, and a changed company tax is updated.
                // Invoice-only taxes are not written to the tax table here.
                if (tax.isNew && !tax.name.equals("") && tax.rate != 0.0) {
                    tax.id = db.addTax(tax.name, String.valueOf(tax.rate), "0", true);
                    tax.isNew = false;
                } else if (taxes.contains(tax)) {
                    if (!tax.isNew && tax.name.equals("") && tax.rate == 0.0) {
                        db.deleteTax(String.valueOf(tax.id));
                    } else if (tax.hasChanged) {
                        db.updateTax(String.valueOf(tax.id), tax.name, String.valueOf(tax.rate), true);
                    }
                }

                // Any entry left with no name and rate 0, including a blank new one, is removed
                // from both the layout and the list.
                if (tax.name.equals("") && tax.rate == 0.0) {
                    taxLayout.removeView(tax.views.root);
                    visibleTaxes.remove(tax);
                }
            }

            session.quoteIsDirty = true;
            // The package recomputes the tax totals from the resulting list.
            p1.updateTaxRates(visibleTaxes, true);
            taxDialog.dismiss();
        });

        // The list starts from the company taxes. An invoice tax with the same getComparison value
        // sets that entry's checked state, and one without a match is appended. For example,
        // company taxes A and B with invoice taxes B (checked) and C give A, B checked, C.
        visibleTaxes = new ArrayList<>(taxes);
        for (int i = 0; i < custTaxes.size(); i++) {
            String comparison = custTaxes.get(i).getComparison();
            boolean found = false;
            for (int x = 0; x < visibleTaxes.size(); x++) {
                if (comparison.equals(visibleTaxes.get(x).getComparison())) {
                    visibleTaxes.get(x).checked = custTaxes.get(i).checked;
                    found = true;
                    break;
                }
            }
            if (!found) {
                visibleTaxes.add(custTaxes.get(i));
            }
        }

        for (int i = 0; i < visibleTaxes.size(); i++) {
            TaxRate taxRate = visibleTaxes.get(i);
            taxRate.createViews(baseActivity, taxLayout, session.hasRight.editTaxes);
            View currentInflatedView = taxRate.views.root;
            // A view may still be attached from an earlier build. It is detached first, because
            // addView throws for a view that already has a parent.
            if (currentInflatedView.getParent() != null) {
                ((ViewGroup) currentInflatedView.getParent()).removeView(currentInflatedView);
            }
            taxLayout.addView(currentInflatedView, taxLayout.getChildCount());
            RxView.clicks(currentInflatedView.findViewById(R.id.deleteTax))
                    .subscribe(aVoid -> deleteTax(taxLayout, taxRate));
        }

        // The merged taxes reach the package as soon as the invoice loads, not only after the
        // dialog is used.
        p1.updateTaxRates(visibleTaxes, true);
    }

    private void deleteTax(LinearLayout taxLayout, TaxRate rate) {
        if (rate != null) {
            // The tax's id is looked up while its row still exists and recorded as a deleted "tax"
            // item, and only then is the row removed. The deletion takes effect at once, even if
            // the dialog is later cancelled.
            db.addDeletedItem("tax", db.getTaxTaxID(String.valueOf(rate.id)));
            db.deleteTax(String.valueOf(rate.id));
            taxLayout.removeView(rate.views.root);
            visibleTaxes.remove(rate);
        }
    }

    /**
     * Drops the taxes added in the dialog but not saved with Done.
     */
    private void removeNewTaxes() {
        LinearLayout taxLayout = (LinearLayout) taxDialog.getCustomView().findViewById(R.id.taxLayout);
        // Iterates backwards because entries are removed inside the loop.
        for (int i = visibleTaxes.size() - 1; i >= 0; i--) {
            TaxRate rate = visibleTaxes.get(i);
            if (rate.isNew) {
                if (taxLayout != null) {
                    taxLayout.removeView(rate.views.root);
                }
                visibleTaxes.remove(rate);
            }
        }
    }

    @Override
    public void onBackgroundSyncCompleted() {
        super.onBackgroundSyncCompleted();
        // The upload may have given the invoice its server number.
        String invoiceNum = db.getInvoice(InvoiceID)._InvoiceNum;
        // The field changes only when the stored number is non-blank and differs. rows is updated
        // as well, so save does not see the new number as a user edit.
        if (invoiceNumberField != null && StringUtils.isNotBlank(invoiceNum) && rows != null
                && !invoiceNum.equals(rows._InvoiceNum)) {
            rows._InvoiceNum = invoiceNum;
            invoiceNumberField.setText(invoiceNum);
        }
    }

    @Override
    protected void appEnteredForeground() {
        super.appEnteredForeground();
        // Reloads everything, since the data may have changed while the app was in the background.
        onResume();
    }

    @Override
    protected void appEnteredBackground() {
        super.appEnteredBackground();
        // Saves the fields before leaving the foreground so that no edits are lost.
        save();
    }

    @Override
    public boolean onRouterWillGoBack() {
        super.onRouterWillGoBack();
        // Skipped when onResume abandoned the invoice, or when the row and package were never
        // loaded.
        if (!backWithoutSave && !preventSave && p1 != null && client != null) {
            boolean noCustomer = client.main.isEmpty() && client.second.isEmpty();
            // The invoice is removed only if it has no customer in either contact, no items, no
            // payments and a blank _InvoiceID on its client.
            if (noCustomer && p1.items.size() == 0 && db.getAllPayments(InvoiceID).length == 0
                    && StringUtils.isBlank(client._InvoiceID)) {
                // A new invoice left empty is not kept.
                db.deleteInvoice(InvoiceID, true, true, false, false);
            } else {
                save();
                // Uploaded when it changed, or when the client has no _InvoiceID yet.
                if (session.quoteIsDirty || StringUtils.isBlank(client._InvoiceID)) {
                    performSync();
                }
            }
        }
        backWithoutSave = false;
        // Clearing the session id makes the next invoice screen create a new invoice unless an id
        // is set first.
        session.InvoiceID = 0;
        return true;
    }

    @Override
    public void onRouterWillGoTo() {
        super.onRouterWillGoTo();
        // Going to the customer, item or payments screen always marks the invoice dirty and saves
        // it. The edits survive the trip, and the invoice is synced when the screen is finally
        // left.
        session.quoteIsDirty = true;
        save();
    }

    private void performSync() {
        // The flag is cleared before the upload starts.
        session.quoteIsDirty = false;
        // MainActivity's instance must be an Activity_Main, or this cast throws. The upload runs
        // on the thread pool executor, so it is not queued behind other AsyncTasks.
        BackgroundSync sync = (new BackgroundSync((Activity_Main) MainActivity.getMainInstance())).sendSingleInvoice(InvoiceID);
        sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
