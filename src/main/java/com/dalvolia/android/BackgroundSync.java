/*
 * Runs one server synchronisation off the UI thread, then reacts to its outcome on the UI thread.
 * A caller builds the task with a constructor and chained setters that choose what to sync. It may
 * also set timer, appRouter, dialog and onFinishAction before executing it. doInBackground takes
 * exactly one path, in a fixed precedence: single quote upload, single invoice upload, single
 * quote download, single invoice download, otherwise a general sync of the flagged categories. The
 * outcome goes into fields, which onPostExecute reads to hide progress, show connection dialogs
 * and open the downloaded quote or invoice screen.
 */
package com.dalvolia.android;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;

import rx.functions.Action1;

public class BackgroundSync extends AsyncTask<String, Void, String> {

    /**
     * Supplies the context, the progress indicator and the session; doInBackground dereferences it
     * without a null check.
     */
    private Activity_Main activity;
    private MaterialDialog dialog;
    /**
     * Optional; each stage adds a named split, and a timer tagged "Archive" is dumped to the log
     * and dropped when the task finishes.
     */
    public MTimer timer;
    /**
     * When null, no screen is opened after a single download even if it succeeded.
     */
    public BaseRouter appRouter;
    /**
     * Consulted only on the single-quote upload path, where it regenerates the PDF before sending.
     */
    public boolean recreatePDF = false;
    /**
     * Set only when no internet is available; it drives the dialogs in onPostExecute.
     */
    boolean showConnectionPopup = false;
    public Action1<String> onFinishAction;

    /**
     * These category flags are read only on the general path; with all of them false, that path
     * just sends deleted items.
     */
    private boolean companyInfo = false;
    private boolean customers = false;
    private boolean quotes = false;
    private boolean invoices = false;
    private boolean items = false;
    /**
     * Starts true, and only the single-download paths overwrite it, so other paths never trigger
     * the failure dialog.
     */
    private boolean syncSuccessful = true;
    private boolean terms = false;
    private boolean forceSync = false;

    /**
     * Shared by the quote and invoice download setters, so whichever setter is called last decides
     * its value.
     */
    private boolean downloadRequired = false;

    private boolean updateCustomer = false;
    private int downloadClientFilesID = 0;

    /**
     * An id of 0 means unused; doInBackground checks these ids in the order upload quote, upload
     * invoice, download quote, download invoice.
     */
    private int downloadSingleQuoteID = 0;
    private int uploadSingleQuoteID = 0;
    private int downloadSingleInvoiceID = 0;
    private int uploadSingleInvoiceID = 0;

    /**
     * Passed as the filter to the quote and invoice downloads on the general path.
     */
    private String search = "";

    public BackgroundSync(Activity_Main activity) {
        this.activity = activity;
    }

    /**
     * With no category flags set, the general path only sends deleted items and then downloads
     * files for this id.
     */
    public BackgroundSync(Activity_Main activity, int downloadClientFilesId) {
        this.activity = activity;
        this.downloadClientFilesID = downloadClientFilesId;
    }

    public BackgroundSync(Activity_Main activity, boolean CompanyInfo, boolean Items, boolean Customers, boolean Quotes, boolean Invoices) {
        this.activity = activity;
        companyInfo = CompanyInfo;
        items = Items;
        customers = Customers;
        quotes = Quotes;
        invoices = Invoices;
    }

    public BackgroundSync setSearch(String Search) {
        this.search = Search;
        return this;
    }

    /**
     * recreatePDF has an effect only together with sendSingleQuote.
     */
    public BackgroundSync forceSync() {
        this.recreatePDF = true;
        this.forceSync = true;
        return this;
    }

    /**
     * The value becomes the quote upload id, which outranks every other path.
     */
    public BackgroundSync sendSingleQuote(int clientID) {
        this.uploadSingleQuoteID = clientID;
        return this;
    }

    public BackgroundSync sendSingleInvoice(int invoiceID) {
        this.uploadSingleInvoiceID = invoiceID;
        return this;
    }

    /**
     * The id is looked up as client information, so its customer number can drive the quote
     * download.
     */
    public BackgroundSync setClientID(int clientID, boolean forceDownload) {
        this.downloadSingleQuoteID = clientID;
        downloadRequired = forceDownload;
        return this;
    }

    public BackgroundSync setInvoiceID(int invoiceID, boolean forceDownload) {
        this.downloadSingleInvoiceID = invoiceID;
        downloadRequired = forceDownload;
        return this;
    }

    /**
     * Forces a download and deletes the local quote before fetching it again.
     */
    public BackgroundSync downloadUpdates(int clientID) {
        this.downloadSingleQuoteID = clientID;
        this.downloadRequired = true;
        updateCustomer = true;
        return this;
    }

    /**
     * Makes the general path sync terms even when companyInfo is false.
     */
    public BackgroundSync sendTerms() {
        terms = true;
        return this;
    }

    public BackgroundSync setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            activity.showProgress(true);
        }
        if(dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Without internet nothing is synced; only the flag is set, and onPostExecute decides what
        // to show.
        if (DataSync.isInternetAvailable()) {
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String version = pInfo.versionName;
            } catch (Exception err) {
            }
            DBConnect dbConnect = DBConnect.getInstance(activity.getApplicationContext());
            ContInfo contInfo = dbConnect.getContInfo();
            // DataSync is created per run from the stored username and password in ContInfo.
            DataSync dataSync = new DataSync((Application_Globals) activity.getApplicationContext(), dbConnect, contInfo._Username, contInfo._Password);
            dataSync.setActivityContext(activity);

            if (uploadSingleQuoteID > 0) {
                if (recreatePDF) {
                    // Builds the PDF from the activity's current session, so it reflects whatever
                    // the session holds.
                    new PDFGenerator(activity, activity.session, ActivityType.QUOTE).generate();
                }
                // The quote upload goes first, then deleted items are sent, then taxes are synced.
                dataSync.sendQuotes(uploadSingleQuoteID, forceSync);
                dataSync.sendDeletedItems();
                dataSync.syncTaxes();
            } else if (uploadSingleInvoiceID > 0) {
                dataSync.sendInvoices(uploadSingleInvoiceID);
                dataSync.sendDeletedItems();
                dataSync.syncTaxes();
            } else if (downloadSingleQuoteID > 0) {
                // The client information is read before the quote is deleted, so its customer
                // number is still available for the download.
                ClientInformation ci = dbConnect.getClientInformation(downloadSingleQuoteID);
                if (updateCustomer) {
                    dbConnect.deleteQuote(downloadSingleQuoteID, true, true, false, true);
                }

                // Index 0 of the result is success; a false index 1 also leads into the follow-up
                // downloads below.
                boolean[] downloadResult = dataSync.getQuotes("", ci._IntCustNum, downloadRequired);
                if (timer != null)
                    timer.addSplit("get quote");

                syncSuccessful = downloadResult[0];
                if (!syncSuccessful) {
                    ((Application_Globals) activity.getApplicationContext()).quoteIsDirty = true;
                }
                if (downloadRequired || !downloadResult[1]) {
                    if (syncSuccessful && updateCustomer) {
                        // After a delete and re-download, the local id is replaced by what
                        // IntCustNumExists returns for the customer number; a result of 0 skips
                        // the file download here and the screen opening later.
                        downloadSingleQuoteID = dbConnect.IntCustNumExists(ci._IntCustNum);
                    }

                    if (downloadSingleQuoteID > 0) {
                        dataSync.getQuoteFiles(downloadSingleQuoteID, true);
                        ((Application_Globals) activity.getApplicationContext()).loadPhotosSync = false;
                        if (timer != null)
                            timer.addSplit("get quote files");

                        dataSync.getDeletedItems(false);
                        if (timer != null)
                            timer.addSplit("get deleted items");
                    }

                    // Taxes are synced only when the stored sync stamp is older than the last tax
                    // update, for example a stamp of 100 against an update of 150.
                    if (dbConnect.getSyncInfo("taxesUpdated") < dbConnect.getLastTaxUpdate()) {
                        dataSync.syncTaxes();
                        if (timer != null)
                            timer.addSplit("sync taxes");
                    }
                }
            } else if (downloadSingleInvoiceID > 0) {
                // Same order as the quote path: the client information is read first, then the
                // local invoice may be deleted.
                ClientInformation ci = dbConnect.getInvoiceClientInformation(downloadSingleInvoiceID);
                if (updateCustomer) {
                    dbConnect.deleteInvoice(downloadSingleInvoiceID, true, true, false, true);
                }

                syncSuccessful = dataSync.getInvoices("", ci._InvoiceID, downloadRequired);
                if (timer != null)
                    timer.addSplit("get invoice");

                if (dbConnect.getSyncInfo("taxesUpdated") < dbConnect.getLastTaxUpdate()) {
                    dataSync.syncTaxes();
                    if (timer != null)
                        timer.addSplit("sync taxes");
                }
            } else {
                if (timer != null)
                    timer.addSplit("sync rights");
                dataSync.sendDeletedItems();
                if (timer != null)
                    timer.addSplit("sync deleted items");


                if (companyInfo) {
                    // The logo goes first: the contractor-info download would bring the old one back.
                    dataSync.syncCompanyLogo();
                    dataSync.sendContractorInfo(true, activity);
                    dataSync.syncTaxes();
                    dataSync.sendPhotoDescriptions();
                }
                if (companyInfo || terms) {
                    // Runs after the contractor info, so terms follow the company data when both
                    // are requested.
                    dataSync.syncTerms();
                }
                if (items) {
                    dataSync.sendMaterials();
                }
                if (customers) {
                    // In each category the local changes are sent before the matching fetch runs.
                    dataSync.sendCustomers();
                    dataSync.sendCustomerNotes();
                    dataSync.getCustomersAndNotes();
                }
                if (quotes) {
                    dataSync.sendQuotes(0, false);
                    dataSync.getQuotes(search, "");
                }
                if (invoices) {
                    dataSync.sendInvoices(0);
                    dataSync.getInvoices(search, "", false);
                }
                // Downloads a client's files independently of the category flags.
                if (downloadClientFilesID > 0) {
                    dataSync.getQuoteFiles(downloadClientFilesID, true);
                    ((Application_Globals) activity.getApplicationContext()).loadPhotosSync = false;
                }
            }
        } else {
            showConnectionPopup = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String params) {
        if (timer != null) {
            timer.addSplit("background sync complete");
            // mTag must be non-null here, or the equals call throws.
            if (timer.mTag.equals("Archive")) {
                timer.dumpToLog();
                timer = null;
            }
        }

        BaseActivity.onBackgroundSyncCompleted();

        if (this.activity != null) {
            activity.showProgress(false);
        }

        // A finishing activity keeps the dialog undismissed.
        if(dialog != null && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }

        if ((downloadSingleQuoteID > 0) || (downloadSingleInvoiceID > 0)) {
            boolean openScreen = true;
            if (activity != null) {
                // A required download that failed or had no connection shows the
                // connection-required dialog and does not open the screen.
                if (downloadRequired && (!syncSuccessful || showConnectionPopup)) {
                    MaterialDialog osDialog = new MaterialDialog.Builder(activity)
                            .title(R.string.connectionRequiredTitle)
                            .content(R.string.connectionRequired)
                            .positiveText(R.string.ok)
                            .build();
                    DialogUtils.setDefaultsOnDialog(osDialog, activity);
                    if (!activity.isFinishing())
                        osDialog.show();
                    openScreen = false;
                } else if (activity.session.showConnectionPopup && showConnectionPopup) {
                    openScreen = true;
                    MaterialDialog osDialog = new MaterialDialog.Builder(activity)
                            .title(R.string.lowConnectionPopupTitle)
                            .content(R.string.lowConnectionPopupContent)
                            .positiveText(R.string.ok)
                            .build();
                    DialogUtils.setDefaultsOnDialog(osDialog, activity);
                    if (!activity.isFinishing())
                        osDialog.show();
                    activity.session.showConnectionPopup = false;
                }

                if (openScreen && appRouter != null) {
                    // If both ids are set, the quote screen wins; the session id is set before
                    // navigating so the screen can read it.
                    if (downloadSingleQuoteID > 0) {
                        Events.log(activity,"Open Existing Quote", "Quotes");
                        activity.session.ClientInformationID = downloadSingleQuoteID;
                        appRouter.goTo(new QuoteScreen());
                    } else {
                        Events.log(activity,"Open Existing Invoice", "Invoices");
                        activity.session.InvoiceID = downloadSingleInvoiceID;
                        appRouter.goTo(new InvoiceScreen());
                    }
                }
            }
        }

        // Called with "done" whatever the outcome, even when activity is null.
        if(onFinishAction != null){
            onFinishAction.call("done");
        }
    }

    /**
     * Only hides progress; the dialog is left as is and onFinishAction is not called.
     */
    @Override
    protected void onCancelled() {
        if (activity != null) {
            activity.showProgress(false);
        }
    }
}
