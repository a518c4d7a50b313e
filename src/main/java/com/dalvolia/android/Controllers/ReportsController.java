/*
 * Shows server-rendered reports in a WebView and lets the user pick the report and its date range.
 * onAttach restores the report and range from the shared application session, or else takes the
 * screen's initial report and the current calendar year. It then signs in by loading the sign-in
 * page with hashed credentials and starts getReportList, which may replace the displayed report
 * labels with a list from the server. onChangeReport and the date-range dialog built in onClick
 * reload the report page with the chosen report key and start and end times in epoch seconds, and
 * links of the quote and invoice deep-link form inside the page open the matching screen,
 * downloading the record first when it is not stored locally. onRouterWillGoTo writes the current
 * report and range back to the session so the next attach resumes them.
 */
package com.dalvolia.android.Controllers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import carbon.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.MTimer;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReportsScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Format;
import com.dalvolia.android.Utils.JFNetworkUtils;
import com.lyft.scoop.Screen;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;

import rx.functions.Action1;

/**
 * onAttach uses the view fields straight away, so they must already be bound when it runs.
 */
public class ReportsController extends ApplicationController implements DatePickerDialog.OnDateSetListener {
    WebView webView;
    TextView companyName;
    TextView reportDate;
    TextView reportName;
    TextView reportDateRange;
    Button changeDateRange;
    TextView loadingText;
    RelativeLayout collapseLayout;

    MaterialDialog dateSelectionDialog;
    AppCompatSpinner presetDates;
    Button startDate;
    Button endDate;
    /**
     * Tells onDateSet which bound the shared picker callback stores: 0 for the start date, 1 for
     * the end date. The start and end button handlers set it just before they show their picker.
     */
    int dateBeingSet = 0;
    /**
     * Range bounds in epoch milliseconds, where 0 means unset, which the Run button rejects. They
     * are sent to the server divided by 1000, so 86400000 becomes 86400.
     */
    long startDateMillis = 0;
    long endDateMillis = 0;

    DatePickerDialog startDateDialog;
    DatePickerDialog endDateDialog;



    /**
     * Keys sent to the server as the report parameter, matched by index to the labels in
     * reportType. One chooser position selects from both arrays, so the two must list the reports
     * in the same order.
     */
    String[] reportNames = {
            "Quotes",
            "Sold Jobs",
            "Sales Performance",
            "Invoices",
            "Tax Liability"
    };
    /**
     * Display labels, first read from the reportList string array and possibly replaced later by
     * the result of getReportList.
     */
    String[] reportType;
    String lang;
    /**
     * Index of the shown report in reportNames and reportType; the chooser preselects it.
     */
    int rType = 0;
    String currentReport;
    /**
     * Loaded once per attach with hashed credentials; later reloads go to reportPage and carry
     * only the SID.
     */
    final String initialPage = Application_Globals.server + "/Android8.0/reportSignIn.php";
    final String loadingHtml = "<html><body><h1 style='color: #2c5668' >Loading Reports...</h1></body></html>";
    final String reportPage = Application_Globals.server + "/Android8.0/reports.php";

    DBConnect db;
    Format format;
    Application_Globals session;

    @Inject
    @Named("baseActivity")
    BaseActivity baseActivity;


    /**
     * Order matters here: injection must come first because every later step reads resources from
     * baseActivity, and currentReport must be known before the sign-in URL is built.
     */
    @Override
    public void onAttach() {
        super.onAttach();

        BaseActivity.getActivityComponent().inject(this);

        // The reports menu sends its clicks to onMenuItemClicked.
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.menu_reports,
                MainActivity.menuActionObservable(), onMenuItemClicked);
        MainActivity.getToolBar().setTitle(R.string.reports);
        MainActivity.getMainInstance().useBackMenuIcon(false);


        reportType = baseActivity.getResources().getStringArray(R.array.reportList);
        // Locale tag such as en_US, sent as lang with every report request.
        lang = baseActivity.getResources().getConfiguration().locale.getLanguage() + "_" + baseActivity.getResources().getConfiguration().locale.getCountry();
        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        format = new Format(baseActivity);
        // A report name saved in the session wins over the screen's initial report, so coming back
        // to this screen shows the report that was open when it was left.
        if (session.currentReport != null) {
            currentReport = session.currentReport;
            startDateMillis = session.reportStart;
            endDateMillis = session.reportEnd;
            Log.d("report", "current: " + currentReport + " " + startDateMillis + " - " + endDateMillis);
        } else {
            currentReport = ((ReportsScreen) Screen.fromController(this)).initialReport;
        }

        // Linear search of reportNames for currentReport: "Invoices" stops at position 3. When
        // nothing matches, rType keeps its previous value (0 on a fresh controller). A null
        // currentReport throws inside the loop, is only logged, and also leaves rType as it was.
        try {
            int position = 0;
            for (String aReportNames : reportNames) {
                if (currentReport.equals(aReportNames)) {
                    rType = position;
                    break;
                }
                position++;
            }
            Log.d("report", "found " + currentReport + " at position " + rType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rType > -1) reportName.setText(reportType[rType]);

        // File access is turned on and the zoom buttons are hidden before any page is loaded.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            // These callbacks can run after unbind has cleared the view fields, so each one checks
            // a field for null before touching the views.
            public void onPageFinished(WebView view, String url) {
                if (loadingText != null) loadingText.setVisibility(View.GONE);
                if (webView != null) webView.setVisibility(View.VISIBLE);
            }

            // While a page loads, the WebView is hidden and the loading text is shown;
            // onPageFinished swaps them back.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }


            // Returning true keeps the WebView from loading the URL and handles it in the app
            // instead; returning false lets the WebView load every other link itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "shouldOverrideUrlLoading: " + url);
                final Activity_Main main = (Activity_Main) MainActivity.getMainInstance();
                if (url.startsWith("dalvolia://main/quote")) {
                    // After the scheme is stripped, the rest is split on '/'. A link such as
                    // main/quote/123 gives three pieces, with the id at index 2. Any other count
                    // is logged and swallowed by returning true.
                    final String[] quotePieces = url.substring("dalvolia://".length()).split("/");
                    if (quotePieces.length != 3) {
                        Log.d("reports", "deep link didnt have 3 parts: " + url.substring(10));
                        return true;
                    }
                    // A positive id means the quote is stored locally, so it is opened through
                    // BackgroundSync, which is given the router and the session timer.
                    int quoteID = db.IntCustNumExists(quotePieces[2]);
                    if(quoteID>0){
                        boolean getDataSyncTest = false;
                        // setClientID gets true when the stored quote total is -1, and false
                        // otherwise.
                        getDataSyncTest = db.getQuoteTotal(quoteID) == -1;

                        session.timer = new MTimer("Timing", "open quote");
                        BackgroundSync backgroundSync = new BackgroundSync(main).setClientID(quoteID, getDataSyncTest)
                                .setDialog(main.proposalProgress);
                        backgroundSync.appRouter = appRouter;
                        backgroundSync.timer = session.timer;
                        backgroundSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // Both session flags are set as soon as the sync is launched, not when it
                        // finishes.
                        session.loadPhotosSync = true;
                        session.quoteIsDirty = false;
                    }else{
                        // When the quote is not stored locally, it is downloaded on a background
                        // thread and then looked up again. The app goes to QuoteScreen only when
                        // the download reports success, a router is present and the second lookup
                        // finds the quote; every other outcome shows the not-found dialog.
                        new AsyncTask<String, String, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                if (main != null) main.showProgress(true); // show animation
                            }

                            @Override
                            protected Boolean doInBackground(String... strings) {
                                DataSync ds = new DataSync(session, db);
                                // Only the first flag of the array that getQuotes returns is used
                                // as the result.
                                return ds.getQuotes("", quotePieces[2], true)[0];

                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                if(main != null) main.showProgress(false); // hide animation
                                boolean error = true;
                                if(result && appRouter != null){
                                    int quoteID = db.IntCustNumExists(quotePieces[2]);
                                    if (quoteID > 0){
                                        session.ClientInformationID = quoteID;
                                        appRouter.goTo(new QuoteScreen());
                                        error = false;
                                    }
                                }
                                if(error){
                                    // A missing or finishing activity cannot host the not-found
                                    // dialog, so in that case the error is dropped silently.
                                    if(baseActivity == null || baseActivity.isFinishing()) return;
                                    MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseActivity)
                                            .title(R.string.quoteNotFoundTitle)
                                            .content(R.string.quoteNotFoundContent)
                                            .positiveText(R.string.ok)
                                            .build();
                                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                                    dialog.show();
                                }
                            }
                        }.execute("");

                    }
                    return true;
                }else if(url.startsWith("dalvolia://main/invoice")){
                    // Follows the same three-piece check and flow as quotes, but with the invoice
                    // id lookup and BackgroundSync.setInvoiceID, and a loading popup is shown
                    // before the sync starts.
                    String[] invoicePieces = url.substring("dalvolia://".length()).split("/");
                    if (invoicePieces.length != 3) {
                        Log.d("reports", "deep link didnt have 3 parts: "+url.substring(10));
                        return true;
                    }
                    int id = db.InvoiceIDExists(invoicePieces[2]);
                    if (id > 0){
                        boolean getDataSyncTest = (db.getInvoiceTotal(id) == -1);
                        session.timer = new MTimer("Timing","open invoice");
                        main.showLoading(R.string.downloadInvoicePopupTitle, R.string.downloadInvoicePopupMessage);
                        BackgroundSync backgroundSync = new BackgroundSync(main).setInvoiceID(id, getDataSyncTest)
                                .setDialog(main.proposalProgress);
                        backgroundSync.appRouter = appRouter;
                        backgroundSync.timer = session.timer;
                        backgroundSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        session.quoteIsDirty = false;
                    }else{
                        // Downloads the invoice with DataSync.getInvoices, then stores its local
                        // id in session.InvoiceID before opening InvoiceScreen. A failed download,
                        // a null router or a still-missing id shows the not-found dialog.
                        new AsyncTask<String, String, Boolean>(){
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                if (main != null) main.showProgress(true); // show animation
                            }
                            @Override
                            protected Boolean doInBackground(String... strings) {
                                return new DataSync(session, db).getInvoices("", invoicePieces[2], true);
                            }
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                if(main != null) main.showProgress(false); // hide animation
                                boolean error = true;
                                if(result && appRouter != null){
                                    int invoiceID = db.InvoiceIDExists(invoicePieces[2]);
                                    if (invoiceID > 0){
                                        session.InvoiceID = invoiceID;
                                        appRouter.goTo(new InvoiceScreen());
                                        error = false;
                                    }
                                    else{
                                        error = true;
                                    }
                                }
                                if(error){
                                    if(baseActivity == null || baseActivity.isFinishing()) return;
                                    MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseActivity)
                                            .title(R.string.invoiceNotFoundTitle)
                                            .content(R.string.invoiceNotFoundContent)
                                            .positiveText(R.string.ok)
                                            .build();
                                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                                    dialog.show();
                                }
                            }
                        }.execute("");
                    }
                    return true;
                }
                return false;
            }
        });

        final ContInfo company = session.getCompany();
        companyName.setText(company._ContBusNam);

        // The header shows today's date. cal is reused afterwards, so the default range keeps
        // today's year and time of day.
        Calendar cal = Calendar.getInstance();
        reportDate.setText(format.date(cal.getTimeInMillis()));
        // A positive saved end date restores both saved bounds. Otherwise the range defaults to 1
        // January through 31 December of the current year, each at the current time of day,
        // because only the month and day are changed.
        if (session.reportEnd > 0) {
            startDateMillis = session.reportStart;
            endDateMillis = session.reportEnd;
        } else {
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            startDateMillis = cal.getTimeInMillis();
            cal.set(Calendar.MONTH, Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH, 31);
            endDateMillis = cal.getTimeInMillis();
        }
        // Without a network only the connection dialog appears, and its OK goes back. The range
        // label and the report list request below still run in both cases.
        if (JFNetworkUtils.isNetworkStatusAvialable(baseActivity)) {
            try {
                // The sign-in URL carries the messaging instance id as SID and the MD5 hashes of
                // username and password joined by a fixed separator. It also carries the report
                // key, the locale and both bounds in seconds.
                webView.loadUrl(initialPage +
                        "?SID=" + URLEncoder.encode(FirebaseInstanceId.getInstance().getId(), "UTF-8") +
                        "&login=" + URLEncoder.encode(MD5(session.username) + "|JF|" + MD5(session.password), "UTF-8") +
                        "&report=" + currentReport +
                        "&lang=" + lang +
                        "&startDate=" + startDateMillis / 1000 +
                        "&enddate=" + endDateMillis / 1000

                );
            } catch (UnsupportedEncodingException uee) {
                webView.loadUrl(initialPage +
                        "?SID=" + FirebaseInstanceId.getInstance().getId() +
                        "&login=" + MD5(session.username) + "|JF|" + MD5(session.password) +
                        "&report=" + currentReport +
                        "&lang=" + lang +
                        "&startDate=" + startDateMillis / 1000 +
                        "&enddate=" + endDateMillis / 1000
                );
            }
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(baseActivity).title(R.string.connectionRequiredTitle)
                    .content(R.string.connectionRequired)
                    .positiveText(R.string.ok)
                    .onPositive((dialog1, which) -> {
                        appRouter.goBack();
                    })
                    .build();
            DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
            dialog.show();
        }
        String start = format.date(startDateMillis);
        String end = format.date(endDateMillis);

        reportDateRange.setText(baseActivity.getString(R.string.dateRange, start, end));
        // Runs after the page load has started; its result only changes the chooser labels, not
        // the report already loading.
        new getReportList().execute();
    }

    /**
     * The menu item's own title holds the state. While it reads collapse, a click hides
     * collapseLayout and switches the item to expand; the next click reverses both.
     */
    private Action1<MenuItem> onMenuItemClicked = new Action1<MenuItem>() {

        @Override
        public void call(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_collapse) {
                Log.i("menu item", "clicked");
                CharSequence title = menuItem.getTitle();
                if (title.equals(baseActivity.getResources().getString(R.string.collapse))) {
                    menuItem.setTitle(R.string.expand);
                    menuItem.setIcon(R.drawable.ic_action_expand);
                    collapseLayout.setVisibility(View.GONE);
                } else {
                    menuItem.setTitle(R.string.collapse);
                    menuItem.setIcon(R.drawable.ic_action_collapse);
                    collapseLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Saves the report and range to the shared session before navigating away. onAttach reads them
     * back, so the same report reopens on return.
     */
    @Override
    public void onRouterWillGoTo() {
        super.onRouterWillGoTo();
        session.currentReport = currentReport;
        session.reportStart = startDateMillis;
        session.reportEnd = endDateMillis;
    }

    /**
     * The dialog and its listeners are built on the first call only. Later calls show the same
     * dialog again, which keeps the earlier preset and date labels.
     */
    public void onClick() { // popup for date range
        if (dateSelectionDialog == null) {
            dateSelectionDialog = new MaterialDialog.Builder(baseActivity).title(R.string.changeDateRange)
                    .positiveText(R.string.run).negativeText(R.string.cancel)
                    .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                    .negativeColor(baseActivity.getResources().getColor(R.color.Primary))
                    .customView(R.layout.report_change_date_popup, false).build();
            DialogUtils.setDefaultsOnDialog(dateSelectionDialog, baseActivity);

            View v = dateSelectionDialog.getCustomView();
            presetDates = (AppCompatSpinner) v.findViewById(R.id.customDate);
            startDate = (Button) v.findViewById(R.id.startDate);
            endDate = (Button) v.findViewById(R.id.endDate);


            // Picking a preset overwrites both bounds directly, then refreshes both button labels;
            // position 0 changes neither bound. The bounds keep the current time of day, because
            // set(year, month, day) leaves the hour fields alone.
            presetDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Calendar cal = Calendar.getInstance();

                    switch (position) {
                        case 0:
                            break;
                        case 1: // last year
                            // cal moves to 1 January of last year first, so the following
                            // get(YEAR) already returns last year. The end therefore becomes 31
                            // December of that same year: in year Y the range is 1 January to 31
                            // December of Y - 1.
                            cal.set(cal.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
                            startDateMillis = cal.getTimeInMillis();
                            cal.set(cal.get(Calendar.YEAR), Calendar.DECEMBER, 31);
                            endDateMillis = cal.getTimeInMillis();
                            break;
                        case 2: // this year
                            cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
                            startDateMillis = cal.getTimeInMillis();
                            cal.set(cal.get(Calendar.YEAR), Calendar.DECEMBER, 31);
                            endDateMillis = cal.getTimeInMillis();
                            break;
                        case 3: // this quarter
                            // Integer division by 3 gives the quarter index, and multiplying by 3
                            // gives its first month (0-based). August is month 7, 7 / 3 = 2, so
                            // the quarter starts at month 6 (July) and ends at month 8 (September)
                            // on its last day, the 30th.
                            int thisQStart =
                                    (int) (Math.floor(cal.get(Calendar.MONTH) / 3) * 3);
                            cal.set(cal.get(Calendar.YEAR), thisQStart, 1);
                            startDateMillis = cal.getTimeInMillis();
                            cal.set(cal.get(Calendar.YEAR), thisQStart + 2, 1);
                            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endDateMillis = cal.getTimeInMillis();
                            break;
                        case 4: // last quarter
                            // One quarter back from the current one. In May, month 4 gives (1 - 1)
                            // * 3 = 0, so the range is January to March. In January to March the
                            // result is -3, which is replaced by October of the previous year;
                            // because cal then already holds that year, the end lands on 31
                            // December of the same year.
                            int lastQStart =
                                    (int) ((Math.floor(cal.get(Calendar.MONTH) / 3) - 1) * 3);
                            int lQYear = 0;
                            if (lastQStart < 0) {
                                lastQStart = Calendar.OCTOBER;
                                lQYear = -1;
                            }
                            cal.set(cal.get(Calendar.YEAR) + lQYear, lastQStart, 1);
                            startDateMillis = cal.getTimeInMillis();
                            cal.set(cal.get(Calendar.YEAR), lastQStart + 2, 1);
                            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endDateMillis = cal.getTimeInMillis();
                            break;
                        case 5: // year to date
                            // The end is taken before cal is moved, so the range runs from 1
                            // January up to now.
                            endDateMillis = cal.getTimeInMillis();
                            cal.set(cal.get(Calendar.YEAR), 0, 1);
                            startDateMillis = cal.getTimeInMillis();
                            break;
                        case 6: // last seven days
                            endDateMillis = cal.getTimeInMillis();
                            // Calendar is lenient by default, so a day below 1 rolls back into the
                            // previous month. On the 3rd, 3 - 6 = -3 becomes a day near the end of
                            // the prior month, and start to now spans seven calendar days counting
                            // today.
                            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 6);
                            startDateMillis = cal.getTimeInMillis();
                            break;
                    }
                    startDate.setText(format.date(startDateMillis));
                    startDate.setTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));
                    endDate.setText(format.date(endDateMillis));
                    endDate.setTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The picker is created on the first tap only, seeded with the start value at that
            // moment. dateBeingSet tells the shared onDateSet callback which bound to store.
            startDate.setOnClickListener(view -> {
                if (startDateDialog == null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(startDateMillis);
                    startDateDialog = DatePickerDialog.newInstance(
                            ReportsController.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    startDateDialog.setAccentColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
                }
                dateBeingSet = 0;
                startDateDialog.show(baseActivity.getSupportFragmentManager(), "StartDatePickerDialog");

            });
            endDate.setOnClickListener(view -> {
                if (endDateDialog == null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(endDateMillis);
                    endDateDialog = DatePickerDialog.newInstance(
                            ReportsController.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    endDateDialog.setAccentColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
                }
                dateBeingSet = 1;
                endDateDialog.show(baseActivity.getSupportFragmentManager(), "EndDatePickerDialog");
            });
            // This replaces the positive button's click handling, so the dialog closes only on a
            // valid range. Both bounds must be positive and the end strictly after the start, so
            // two equal bounds, such as the same day picked in both pickers, are rejected.
            dateSelectionDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(view -> {
                if (startDateMillis <= 0 || endDateMillis <= 0 || (endDateMillis <= startDateMillis)) {
                    MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseActivity).title(R.string.reportDateRangeTitle)
                            .content(R.string.dateError)
                            .positiveText(R.string.ok)
                            .build();
                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                    dialog.show();
                } else {
                    if (JFNetworkUtils.isNetworkStatusAvialable(baseActivity)) {
                        reportDateRange.setText(baseActivity.getString(R.string.dateRange, format.date(startDateMillis), format.date(endDateMillis)));
                        try {
                            // A range change reloads reportPage with the SID, range, report key
                            // and locale; the sign-in credentials are not sent again.
                            webView.loadUrl(reportPage +
                                    "?str=str&SID=" + URLEncoder.encode(FirebaseInstanceId.getInstance().getId(), "UTF-8") +
                                    "&startDate=" + startDateMillis / 1000 +
                                    "&enddate=" + endDateMillis / 1000 +
                                    "&RepProc=" +
                                    "&lay=1" +
                                    "&report=" + currentReport +
                                    "&lang=" + lang
                            );
                        } catch (UnsupportedEncodingException uee) {
                            webView.loadUrl(reportPage +
                                    "?str=str" +
                                    "&SID=" + FirebaseInstanceId.getInstance().getId() +
                                    "&startDate=" + startDateMillis / 1000 +
                                    "&enddate=" + endDateMillis / 1000 +
                                    "&RepProc=" +
                                    "&lay=1" +
                                    "&report=" + currentReport +
                                    "&lang=" + lang
                            );
                        }
                    } else {
                        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity).title(R.string.connectionRequiredTitle)
                                .content(R.string.connectionRequired)
                                .positiveText(R.string.ok)
                                .onPositive((dialog1, which) -> {
                                    appRouter.goBack();
                                })
                                .build();
                        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                        dialog.show();
                    }
                    // The dialog is dismissed after any valid range, even when the network check
                    // failed and the connection dialog was shown instead.
                    dateSelectionDialog.dismiss();
                }
            });
        }
        dateSelectionDialog.show();
    }


    /**
     * Hex-encodes the MD5 digest of text's bytes in the platform default charset. OR-ing with
     * 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded pair: byte 0x0A gives
     * 0x10A, "10a", then "0a". If MD5 is unavailable, the text is returned unchanged; a null text
     * throws.
     */
    public String MD5(String text) {
        String hashtext = text;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            hashtext = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hashtext;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds midnight of the picked day in the default time zone, unlike the presets, which
        // keep the current time of day.
        Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        if (dateBeingSet == 0) {
            startDateMillis = cal.getTimeInMillis();
            startDate.setText(format.date(startDateMillis));
            startDate.setTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));

        } else {
            endDateMillis = cal.getTimeInMillis();
            endDate.setText(format.date(endDateMillis));
            endDate.setTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dateSelectionDialog != null) dateSelectionDialog.dismiss();
    }

    /**
     * The chooser preselects rType. Unlike the Run button, it applies a choice immediately when
     * the network is available, and it keeps the current range.
     */
    public void onChangeReport() {
        MaterialDialog.Builder mb = new MaterialDialog.Builder(baseActivity)
                .items(reportType)
                .alwaysCallSingleChoiceCallback();
        // If setting the preselection throws, the same handling is registered again with -1, which
        // means no item is preselected.
        try {
            mb.itemsCallbackSingleChoice(rType,
                    (chooser, view, which, text) -> {
                        if (JFNetworkUtils.isNetworkStatusAvialable(baseActivity)) {
                            reportName.setText(reportType[which]);
                            // which indexes both arrays, so every position the chooser offers from
                            // reportType must also exist in reportNames.
                            currentReport = reportNames[which];
                            rType = which;
                            Log.d("report url", reportPage +
                                    "?str=str&SID=" + FirebaseInstanceId.getInstance().getId() +
                                    "&startDate=" + startDateMillis / 1000 +
                                    "&enddate=" + endDateMillis / 1000 +
                                    "&RepProc=" +
                                    "&lay=1" +
                                    "&report=" + currentReport +
                                    "&lang=" + lang);
                            try {
                                // This path URL-encodes report and lang as well as the SID.
                                webView.loadUrl(reportPage +
                                        "?str=str&SID=" + URLEncoder.encode(FirebaseInstanceId.getInstance().getId(), "UTF-8") +
                                        "&startDate=" + startDateMillis / 1000 +
                                        "&enddate=" + endDateMillis / 1000 +
                                        "&RepProc=" +
                                        "&lay=1" +
                                        "&report=" + URLEncoder.encode(currentReport, "UTF-8") +
                                        "&lang=" + URLEncoder.encode(lang, "UTF-8"));
                            } catch (UnsupportedEncodingException uee) {
                                webView.loadUrl(reportPage +
                                        "?str=str&SID=" + FirebaseInstanceId.getInstance().getId() +
                                        "&startDate=" + startDateMillis / 1000 +
                                        "&enddate=" + endDateMillis / 1000 +
                                        "&RepProc=" +
                                        "&lay=1" +
                                        "&report=" + currentReport +
                                        "&lang=" + lang);
                            }
                        } else {
                            MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseActivity).title(R.string.connectionRequiredTitle)
                                    .content(R.string.connectionRequired)
                                    .positiveText(R.string.ok)
                                    .onPositive((dialog1, which1) -> {
                                        appRouter.goBack();
                                    })
                                    .build();
                            DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                            dialog.show();
                        }
                        return false;
                    });
        } catch (Exception e) {
            mb.itemsCallbackSingleChoice(-1, (chooser, view, which, text) -> {
                if (JFNetworkUtils.isNetworkStatusAvialable(baseActivity)) {
                    reportName.setText(reportType[which]);
                    currentReport = reportNames[which];
                    rType = which;
                    Log.d("report url", reportPage +
                            "?str=str&SID=" + FirebaseInstanceId.getInstance().getId() +
                            "&startDate=" + startDateMillis / 1000 +
                            "&enddate=" + endDateMillis / 1000 +
                            "&RepProc=" +
                            "&lay=1" +
                            "&report=" + currentReport +
                            "&lang=" + lang);
                    try {
                        webView.loadUrl(reportPage +
                                "?str=str&SID=" + URLEncoder.encode(FirebaseInstanceId.getInstance().getId(), "UTF-8") +
                                "&startDate=" + startDateMillis / 1000 +
                                "&enddate=" + endDateMillis / 1000 +
                                "&RepProc=" +
                                "&lay=1" +
                                "&report=" + URLEncoder.encode(currentReport, "UTF-8") +
                                "&lang=" + URLEncoder.encode(lang, "UTF-8"));
                    } catch (UnsupportedEncodingException uee) {
                        webView.loadUrl(reportPage +
                                "?str=str&SID=" + FirebaseInstanceId.getInstance().getId() +
                                "&startDate=" + startDateMillis / 1000 +
                                "&enddate=" + endDateMillis / 1000 +
                                "&RepProc=" +
                                "&lay=1" +
                                "&report=" + currentReport +
                                "&lang=" + lang);
                    }
                } else {
                    MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(baseActivity).title(R.string.connectionRequiredTitle)
                            .content(R.string.connectionRequired)
                            .positiveText(R.string.ok)
                            .onPositive((dialog1, which1) -> {
                                appRouter.goBack();
                            })
                            .build();
                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                    dialog.show();
                }
                return false;
            });
        }
        MaterialDialog dialog = mb.build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    //----------------------------------------------------------------------------------------------
    //  getReportList - asynchronously fetch the report list from the server into reportType
    private class getReportList extends AsyncTask<String, String, String[]> {
        String base = Application_Globals.server + "/Android8.0/reports.php";

        @Override
        protected String[] doInBackground(String... params) {
            String[] temp = new String[1];
            temp[0] = "Error";
            URL url;
            try {
                url = new URL(base);
            } catch (MalformedURLException mue) {
                return temp;
            }
            final ContInfo company = session.getCompany();
            // The company's username and password, joined by the same separator as in the sign-in
            // link, are sent as the year parameter.
            String login = company._Username + "|JF|" + company._Password;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("year", login)
                        .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                        .appendQueryParameter("method", "list");
                if (lang != null) builder.appendQueryParameter("lang", lang);
                // getEncodedQuery yields the URL-encoded query string. DataSync.prepConnection
                // receives it with the connection, and a null return aborts with the marker.
                String query = builder.build().getEncodedQuery();
                urlConnection = DataSync.prepConnection(urlConnection, query);

                if (urlConnection == null) {
                    return temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return temp;
            }
            try {
                urlConnection.connect();
            } catch (Exception e) {
                e.printStackTrace();
                return temp;
            }
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(urlConnection.getInputStream());
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    // Reads the whole body line by line. It must parse as a JSON array of strings:
                    // ["Quotes","Invoices"] gives a two-element result.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    in.close();
                    String output = stringBuilder.toString();
                    JSONArray reports = new JSONArray(output);
                    temp = new String[reports.length()];
                    for (int i = 0; i < reports.length(); i++) {
                        temp[i] = reports.getString(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return temp;
            } catch (Exception e) {
                e.printStackTrace();
                return temp;
            } finally {
                // Runs for every return in this block, including after read failures.
                urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            // The length check guards the index, and an empty server array keeps the existing
            // labels.
            if (results.length > 0 && !results[0].equals("Error")) {
                reportType = results;
            }
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.reports_layout;
    }
}
