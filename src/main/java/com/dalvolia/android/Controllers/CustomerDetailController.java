/*
 * Shows a customer's addresses in two rows of eleven fields, lets the user change them, and writes
 * them back to the database. onAttach binds the views and calls load, which reads the record for
 * the screen's customer type and applies a customer picked from the list. save reads the fields
 * back into client and stores it with the matching database call; customer-list changes and note
 * changes start a background sync. The texts captured at load and after save tell
 * onRouterWillGoBack whether to ask before leaving, and backWithoutSave lets one navigation pass
 * without asking.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.Models.Location;
import com.dalvolia.android.Notes;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.CustomerListScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Format;
import com.lyft.scoop.Screen;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

/**
 * Edits a customer: with MASTER a customer of the customer list (customerID, 0 for a new one),
 * with QUOTE or INVOICE the customer and job site of the quote or invoice open in the session.
 * An existing customer can be picked from the customer list (session.ReturnID); a master customer
 * also has notes and can be deleted. Everything is saved with the audit flag.
 */
public class CustomerDetailController extends ApplicationController {

    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject DBConnect db;
    @Inject Context context;

    Application_Globals session;
    Format format;
    CustomerDetailScreen screen;
    /**
     * Taken from the screen's isCustMaster; QUOTE and INVOICE edit the open quote or invoice, and
     * every other value edits the customer list.
     */
    ActivityType customerType;
    /** MASTER, or DEFAULT from the plain customer list: a customer of the customer list. */
    boolean isMaster;
    /**
     * The customer-list id being edited, set in load; 0 means a new customer, which save replaces
     * with the id addCustomer returns.
     */
    int customerID;
    /** The record edited: a master customer, or the quote's or invoice's client information. */
    ClientInformation client;
    /**
     * Set just before a navigation the code starts itself, so onRouterWillGoBack lets it through
     * once without the save prompt and then clears it.
     */
    boolean backWithoutSave = false;

    /** Company, first, last, address, address two, city, state, zip, mobile, phone, e-mail. */
    EditText[] mainFields;
    /**
     * The job-site fields, in the same order as mainFields; they are only shown and saved for a
     * quote or invoice.
     */
    EditText[] secondFields;
    /** The field texts as loaded, to tell whether anything was changed. */
    String[] loadedMain, loadedSecond;
    View chooseCustomer;
    View jobSiteLayout;
    View notesLayout;
    LinearLayout notesList;
    EditText newNote;

    @Override
    protected int layoutId() {
        return R.layout.customer_detail;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        BaseActivity.getActivityComponent().inject(this);
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        format = new Format(baseActivity);
        screen = Screen.fromController(this);
        customerType = screen.isCustMaster;
        isMaster = customerType != ActivityType.QUOTE && customerType != ActivityType.INVOICE;

        View root = getView();
        // The order of the ids fixes the index that showLocation and readLocation use for each
        // field, e.g. index 8 is mobile and 9 is phone.
        mainFields = fields(root, R.id.mainCompany, R.id.mainFirst, R.id.mainLast, R.id.mainAddress, R.id.mainAddressTwo,
                R.id.mainCity, R.id.mainState, R.id.mainZip, R.id.mainMobile, R.id.mainPhone, R.id.mainEmail);
        secondFields = fields(root, R.id.secondCompany, R.id.secondFirst, R.id.secondLast, R.id.secondAddress, R.id.secondAddressTwo,
                R.id.secondCity, R.id.secondState, R.id.secondZip, R.id.secondMobile, R.id.secondPhone, R.id.secondEmail);
        chooseCustomer = root.findViewById(R.id.chooseCustomer);
        jobSiteLayout = root.findViewById(R.id.jobSiteLayout);
        notesLayout = root.findViewById(R.id.customerNotesLayout);
        notesList = root.findViewById(R.id.customerNotesList);
        newNote = root.findViewById(R.id.newCustomerNote);

        // The list opens with MASTER for the customer list, or with the quote or invoice type
        // otherwise; load reads the pick back from session.ReturnID or the screen's customerID.
        chooseCustomer.setOnClickListener(view -> appRouter.goTo(new CustomerListScreen(ListScreen.ListType.CUSTOMER_LIST,
                isMaster ? ActivityType.MASTER : customerType)));
        root.findViewById(R.id.addCustomerNote).setOnClickListener(view -> addNote());
        root.findViewById(R.id.saveCustomer).setOnClickListener(view -> saveAndLeave());

        // load must run before the toolbar is set up, because the title and menu depend on the
        // customerID it sets.
        load();

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(isMaster && customerID == 0 ? R.string.new_customer : R.string.customer);
        // The delete menu is only offered for a stored customer-list customer, not for a new one
        // or for a quote or invoice.
        if (isMaster && customerID > 0) {
            MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.customer_detail_menu, MainActivity.menuActionObservable(), onMenuItemClicked);
        } else {
            MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);
        }
    }

    private static EditText[] fields(View root, int... ids) {
        EditText[] fields = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = root.findViewById(ids[i]);
        }
        return fields;
    }

    /**
     * Reads the record to edit and applies a customer picked from the list: for a quote or
     * invoice its address becomes the customer's address, for the customer list the picked
     * customer is opened.
     */
    private void load() {
        // Read and cleared at once, so a pick is applied on one attach only; the quote and invoice
        // path uses screen.customerID instead and ignores this value.
        int picked = session.ReturnID;
        session.ReturnID = 0;

        switch (customerType) {
            case QUOTE:
            case INVOICE: {
                client = customerType == ActivityType.QUOTE ? db.getClientInformation(session.ClientInformationID)
                        : db.getInvoiceClientInformation(session.InvoiceID);
                // For a new customer, the stored addresses are replaced with empty ones before
                // anything is shown.
                if (screen.isNewCustomer) {
                    client.main = new Location();
                    client.second = new Location();
                }
                showLocation(mainFields, client.main);
                showLocation(secondFields, client.second);
                // Captured before a picked customer is applied, so a pick counts as a change and
                // leaving will ask to save.
                loadedMain = texts(mainFields);
                loadedSecond = texts(secondFields);

                // The list passes the picked customer both ways; the screen keeps it.
                if (screen.customerID > 0) {
                    ClientInformation master = db.getCustomer(screen.customerID);
                    // Applied only when getCustomer returns a record with a positive id; only the
                    // main fields and _CustMastID change, and the job site stays as loaded.
                    if (master._id > 0) {
                        client._CustMastID = master._CustMastID;
                        // The master's layout is converted for the invoice case and showLocation
                        // converts it back, so the mobile field gets the master's _Phone1 either
                        // way.
                        showLocation(mainFields, otherRecordLocation(master.main));
                    }
                }
                jobSiteLayout.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.GONE);
                chooseCustomer.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                // A pick from the list replaces the screen's customer, so the picked customer
                // opens in place of a blank one.
                if (picked > 0) {
                    screen.customerID = picked;
                }
                customerID = screen.customerID;
                session.CustomerID = customerID;
                // An id of 0 gives an empty record: blank fields, notes hidden and the
                // choose-customer button shown.
                client = customerID > 0 ? db.getCustomer(customerID) : new ClientInformation();
                showLocation(mainFields, client.main);
                loadedMain = texts(mainFields);
                // The job-site fields are hidden on this path, and hasChanges ignores them for the
                // customer list.
                loadedSecond = texts(secondFields);
                jobSiteLayout.setVisibility(View.GONE);
                notesLayout.setVisibility(customerID > 0 ? View.VISIBLE : View.GONE);
                chooseCustomer.setVisibility(customerID > 0 ? View.GONE : View.VISIBLE);
                loadNotes();
                break;
            }
        }
    }

    /**
     * A copy of the address for the other kind of record (customer list and quote or invoice, both
     * ways). Customers and quotes keep the mobile number in _Phone1, invoices the phone number, so
     * for an invoice the two are swapped.
     */
    private Location otherRecordLocation(Location m) {
        // Example for an invoice: a customer with _Phone1 M (mobile) and _Phone2 P gives _Phone1 P
        // and _Phone2 M. Applying the swap again restores the first record, which is why the same
        // method works in both directions.
        if (customerType == ActivityType.INVOICE) {
            return new Location(m._Company, m._First, m._Last, m._Address, m._AddressTwo, m._City, m._State, m._Zip, m._Phone2, m._Phone1, m._Email);
        }
        return new Location(m._Company, m._First, m._Last, m._Address, m._AddressTwo, m._City, m._State, m._Zip, m._Phone1, m._Phone2, m._Email);
    }

    private boolean phoneFirst() {
        return customerType == ActivityType.INVOICE;
    }

    private void showLocation(EditText[] f, Location l) {
        f[0].setText(l._Company);
        f[1].setText(l._First);
        f[2].setText(l._Last);
        f[3].setText(l._Address);
        f[4].setText(l._AddressTwo);
        f[5].setText(l._City);
        f[6].setText(l._State);
        f[7].setText(l._Zip);
        // For an invoice the two numbers are swapped, so field 8 always holds the mobile and field
        // 9 the phone, whatever the record type.
        f[8].setText(phoneFirst() ? l._Phone2 : l._Phone1);
        f[9].setText(phoneFirst() ? l._Phone1 : l._Phone2);
        f[10].setText(l._Email);
    }

    private Location readLocation(EditText[] f) {
        String[] t = texts(f);
        // Reverses the swap made in showLocation, so showing and then reading a Location gives
        // back the same layout for every type.
        return new Location(t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7],
                phoneFirst() ? t[9] : t[8], phoneFirst() ? t[8] : t[9], t[10]);
    }

    private static String[] texts(EditText[] f) {
        String[] t = new String[f.length];
        for (int i = 0; i < f.length; i++) {
            // Trimmed, so whitespace added at either end is neither saved nor counted as a change.
            t[i] = f[i].getText().toString().trim();
        }
        return t;
    }

    private boolean hasChanges() {
        // Job-site fields count only for a quote or invoice, where they are shown.
        return !Arrays.equals(loadedMain, texts(mainFields))
                || (!isMaster && !Arrays.equals(loadedSecond, texts(secondFields)));
    }

    /**
     * Stores the entered addresses. A new customer made from the customer list for a quote or
     * invoice is added to the customer list too; an empty new master customer is not stored.
     */
    private void save() {
        client.main = readLocation(mainFields);
        switch (customerType) {
            case QUOTE:
            case INVOICE: {
                client.second = readLocation(secondFields);
                // When main.isEmpty() is false, a customer-list entry is added with its phones
                // converted to the customer layout, and a sync is started.
                if (screen.isNewCustomer && !client.main.isEmpty()) {
                    ClientInformation master = new ClientInformation();
                    master.main = otherRecordLocation(client.main);
                    db.addCustomer(master, true);
                    syncCustomers();
                }
                // Quote and invoice updates start no sync here; quoteIsDirty is set in the session
                // instead.
                if (customerType == ActivityType.QUOTE) {
                    db.updateContact(client, true);
                } else {
                    db.updateInvoiceCustomerInfo(client, true);
                }
                session.quoteIsDirty = true;
                break;
            }
            default: {
                // A stored customer is updated; a new one is added only if its main address is not
                // empty, and its id is copied to client, screen and session, so a second save
                // updates instead of adding again.
                if (customerID > 0) {
                    db.updateCustomer(client, true);
                } else if (!client.main.isEmpty()) {
                    customerID = db.addCustomer(client, true);
                    client._id = customerID;
                    screen.customerID = customerID;
                    session.CustomerID = customerID;
                }
                // Runs even when an empty new customer was not stored.
                syncCustomers();
                break;
            }
        }
        // Resets the baseline, so hasChanges is false after a save until a field is edited again.
        loadedMain = texts(mainFields);
        loadedSecond = texts(secondFields);
        screen.notifyForCustomerInfo(client);
    }

    /**
     * Saves, then returns to the quote or invoice, or to the previous screen for the customer
     * list.
     */
    private void saveAndLeave() {
        save();
        // Set after save so the navigation below passes onRouterWillGoBack without a prompt; for a
        // quote or invoice, resetTo replaces the stack with a new screen.
        backWithoutSave = true;
        switch (customerType) {
            case QUOTE:
                appRouter.resetTo(new QuoteScreen());
                break;
            case INVOICE:
                appRouter.resetTo(new InvoiceScreen());
                break;
            default:
                appRouter.goBack();
                break;
        }
    }

    private void syncCustomers() {
        // The same call for every customer and note change, with only the third of the five flags
        // set.
        new BackgroundSync((Activity_Main) MainActivity.getMainInstance(), false, false, true, false, false).execute("");
    }

    private void loadNotes() {
        notesList.removeAllViews();
        // A new customer has no notes: the list is emptied and nothing is read.
        if (customerID <= 0) {
            return;
        }
        for (Notes note : db.getAllNotes(customerID, 0, 0)) {
            TextView row = new TextView(baseActivity);
            // Multiplied by 1000, so a _timestamp in seconds, like the ones addNote takes from the
            // clock, reaches format.date in milliseconds: 1,000 becomes 1,000,000.
            row.setText(format.date(note._timestamp * 1000) + "\n" + note._Notes);
            row.setPadding(0, 8, 0, 8);
            row.setOnClickListener(view -> confirmDeleteNote(note));
            notesList.addView(row);
        }
    }

    @Override
    public void onBackgroundSyncCompleted() {
        super.onBackgroundSyncCompleted();
        // The sync replaces sent notes with the server's copies: rows must hold the new ids.
        loadNotes();
    }

    private void addNote() {
        String text = newNote.getText().toString().trim();
        // Blank text or an unsaved customer adds nothing and leaves the typed text in place.
        if (text.equals("") || customerID <= 0) {
            return;
        }
        ContInfo company = session.getCompany();
        // Null name parts become empty strings and the result is trimmed, so the author name never
        // starts or ends with spaces.
        String userName = baseActivity.getString(R.string.firstAndLastName,
                company._FirstName == null ? "" : company._FirstName, company._LastName == null ? "" : company._LastName).trim();
        // Created with id 0 and the current time in epoch seconds; after it is added, the list is
        // redrawn and a sync follows.
        Notes note = new Notes(0, System.currentTimeMillis() / 1000, "", company._UserID == null ? "" : company._UserID,
                0, customerID, 0, userName, text);
        db.addNote(note, false, true, false);
        newNote.setText("");
        loadNotes();
        syncCustomers();
    }

    private void confirmDeleteNote(Notes note) {
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.deleteNoteTitle)
                .content(R.string.deleteNoteMessage)
                .positiveText(R.string.delete)
                .onPositive((d, which) -> {
                    // A note with a non-empty _NoteID is also recorded by addDeletedItem under
                    // "note" before its row is removed; a note with an empty _NoteID is only
                    // removed from the database.
                    if (!note._NoteID.equals("")) {
                        db.addDeletedItem("note", note._NoteID);
                    }
                    db.deleteNote(note._id);
                    loadNotes();
                    syncCustomers();
                })
                .negativeText(R.string.cancel)
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    private Action1<MenuItem> onMenuItemClicked = new Action1<MenuItem>() {
        @Override
        public void call(MenuItem menuItem) {
            // Only the delete item is handled; a null item or any other id does nothing.
            if (menuItem != null && menuItem.getItemId() == R.id.delete_customer) {
                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.deleteCustomer)
                        .content(R.string.deleteCustomerMessage)
                        .positiveText(R.string.delete)
                        .onPositive((d, which) -> {
                            // After the delete, backWithoutSave keeps the back navigation from
                            // offering to save the deleted record.
                            db.deleteCustomer(customerID, true);
                            session.CustomerID = 0;
                            syncCustomers();
                            backWithoutSave = true;
                            appRouter.goBack();
                        })
                        .negativeText(R.string.cancel)
                        .build();
                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                dialog.show();
            }
        }
    };

    @Override
    public boolean onRouterWillGoBack() {
        // Returning true lets the router go back; the flag is used once and cleared, so the next
        // back is checked again.
        if (backWithoutSave || !hasChanges()) {
            backWithoutSave = false;
            return true;
        }
        // Otherwise back is held by returning false, and the dialog offers save, which runs
        // saveAndLeave, or cancel, which sets backWithoutSave and goes back again so this method
        // then returns true.
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.saveBeforeBackTitle)
                .content(R.string.saveBeforeBack)
                .positiveText(R.string.save)
                .onPositive((d, which) -> saveAndLeave())
                .negativeText(R.string.cancel)
                .onNegative((d, which) -> {
                    backWithoutSave = true;
                    appRouter.goBack();
                })
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        // If the activity is finishing, no dialog is shown, but false is still returned.
        if (!baseActivity.isFinishing()) {
            dialog.show();
        }
        return false;
    }
}
