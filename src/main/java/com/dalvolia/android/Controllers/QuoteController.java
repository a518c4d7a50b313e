package com.dalvolia.android.Controllers;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;
import bolts.TaskCompletionSource;

import carbon.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jakewharton.rxbinding.view.RxView;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Adapters.QuotePhotoItem;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.AuditWorkScope;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.JobSheet;
import com.dalvolia.android.LineItems;
import com.dalvolia.android.Listeners.RightDrawableOnTouchListener;
import com.dalvolia.android.Models.ActivityResult;
import com.dalvolia.android.Models.Quote;
import com.dalvolia.android.PDFGenerator;
import com.dalvolia.android.Package;
import com.dalvolia.android.Photo;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.ContractTermsScreen;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.PhotosScreen;
import com.dalvolia.android.TaxRate;
import com.dalvolia.android.Terms;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.FilePickerUtils;
import com.dalvolia.android.Utils.Format;
import com.dalvolia.android.Utils.JFBitmapUtils;
import com.dalvolia.android.Utils.JFFileUtils;
import com.dalvolia.android.Utils.JFIntentUtil;
import com.dalvolia.android.Utils.JFScreenUtils;
import com.dalvolia.android.Utils.Keyboard;
import com.dalvolia.android.targets.FileTarget;
import com.lyft.scoop.RouteChange;
import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.javatuples.Pair;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The same controller receives picks from both the date-added and the date-sold pickers, so
 * onDateSet relies on the dateType field set just before each picker is shown to decide which date
 * the pick belongs to.
 */
public class QuoteController extends PackageController implements DatePickerDialog.OnDateSetListener {
    /**
     * Holds the Glide target of the cover photo currently being written, so that
     * loadBitmapPhotoForResult can clear a previous load before it starts a new one.
     */
    private FileTarget coverPhotoTarget = null;
    String coverPhoto;
    /**
     * Scope row of the open quote; its _id above 0 makes save() update the row instead of adding a
     * new one, and LoadContent replaces it on every load.
     */
    AuditWorkScope rows;
    ClientInformation client;
    ContInfo.QuoteSettings quoteSettings;

    @Inject Context context;
    @Inject DBConnect db;

    /**
     * The most recent LoadContent started by onResume or onQuoteCopied; appEnteredBackground
     * cancels it.
     */
    LoadContent loadTask;

    Application_Globals session;

    Button saveButton, emailButton;

    /**
     * Local copy of session.ClientInformationID; a value below 1 means no quote row exists yet,
     * and doHeavyStuff then creates one and writes the new id back to both places.
     */
    int ClientInformationID;
    Format format;
    /**
     * Built fresh in LoadContent's reCreatePackages step, so they stay null until that step has
     * run on the UI thread; generateWorkOrder checks for that.
     */
    Package p1, p2, p3;
    List<Package> packages;
    /**
     * Counts taps on the forceSync view; while it stays below 5, resetMenuSettings keeps
     * force_sync and download_updates in the hidden list.
     */
    int forceSyncClicks = 0;
    /**
     * "0" means no package has been chosen; "1", "2" or "3" name p1, p2 or p3, and save(),
     * generateWorkOrder and copyInvoice branch on it.
     */
    String selectedPackageID = "0";
    TextView contractTermsTextView;
    View.OnClickListener emailQuoteListener;

    /**
     * Order matters here: injection must come before any use of context or db, and the view fields
     * must already be bound because setupListeners attaches to them immediately.
     */
    @Override
    public void onAttach() {
        super.onAttach();
        BaseActivity.getActivityComponent().inject(this);
        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle("Quote");
        activityType = ActivityType.QUOTE;
        format = new Format(baseActivity);
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        // Taken before doHeavyStuff runs, which compares it against 1 to decide whether a new
        // quote row must be created.
        ClientInformationID = session.ClientInformationID;

        setupListeners();
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.quote_menu, MainActivity.menuActionObservable(), onMenuItemClicked);
        // SignedProposal still holds its default "no" at this point, so the first menu refresh
        // treats the quote as unsold until LoadContent reads the stored state.
        resetMenuSettings();

        packages = new ArrayList<>();
        // Activity results, such as the cover photo chooser result, arrive through
        // onActivityResult, which acts only when expectingCoverPhoto was set by onSelectPhoto.
        BaseActivity.observeActivityResult(onActivityResult, BaseActivity.activityResultObservable());

        // doHeavyStuff runs on the io scheduler so the db inserts for a new quote stay off the UI
        // thread; the value it returns is not used by the subscriber.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return doHeavyStuff();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {

                    }
                });

        if (session.timer != null) {
            session.timer.addSplit("quote page attach");
        }

        // The touch listener reacts to taps on the button's right-hand drawable only; such a tap
        // marks the quote dirty and runs the cover photo removal, whose true result consumes the
        // event.
        final Button coverPhotoButton = this.coverPhotoButton;
        coverPhotoButton.setOnTouchListener(new RightDrawableOnTouchListener(coverPhotoButton) {
            @Override
            public boolean onDrawableTouch(MotionEvent event) {
                session.quoteIsDirty = true;
                return deletePhotoButtonClicked();
            }
        });
    }

    /**
     * For a new quote it creates the client row, copies the company's tax list into quote tax
     * rows, adds a scope row seeded from saved preferences, stores the default terms and stamps
     * the date added; it then calls onResume, and when session.loadPhotosSync is set it clears the
     * flag and starts a BackgroundSync whose finish action reloads the photo strip.
     */
    private Observable doHeavyStuff() {
        // Reset on each load so the item counter in session starts from zero for this quote.
        session.itemChangeCount = 0;
        if (ClientInformationID < 1) { // this is an check on the id of the quote
            Events.log(baseActivity, "New Quote Created", "Quotes");
            session.ClientInformationID = db.addClientInformation(new ClientInformation(), "", false, true);
            ClientInformationID = session.ClientInformationID;

            // initialize some database stuff
            String[] taxRecords = new String[0];
            ContInfo crows = session.getCompany();
            // The company tax string is split into records on "|JF|" and each record into name,
            // rate and id on "|R|". Example: "GST|R|5|R|12|JF|PST|R|7|R|13" gives two records; the
            // first yields name "GST", rate 5.0 and id "12". A rate that does not parse is stored
            // as 0.0.
            if (crows._Taxes != null && !crows._Taxes.equals("") && crows._Taxes.contains("|R|")) {
                taxRecords = crows._Taxes.split("\\|JF\\|");
            }

            if (taxRecords.length > 0) {
                String[] taxName = new String[taxRecords.length];
                String[] tax = new String[taxRecords.length];
                double[] taxrate = new double[taxRecords.length];
                // The same zero array fills the four total positions of addAuditTax, which save()
                // fills with p1, p2, p3 and selected-package totals, so a new quote starts with a
                // total of 0 for every tax in every package.
                double[] zeroTotals = new double[taxRecords.length];

                for (int i = 0; i < taxRecords.length; i++) {
                    String[] details = taxRecords[i].split("\\|R\\|");
                    taxName[i] = details[0];
                    try {
                        taxrate[i] = Double.valueOf(details[1]);
                    } catch (NumberFormatException nex) {
                        taxrate[i] = 0.0;
                    }
                    tax[i] = details[2];
                }
                db.addAuditTax(taxName, taxrate, zeroTotals, zeroTotals, zeroTotals, zeroTotals, tax, ClientInformationID, true);
            }
            rows = new AuditWorkScope();
            rows._ClientInformationID = String.valueOf(ClientInformationID);
            // Reads the terms toggle and signature count that save() writes back after each save,
            // so a new quote inherits the choices of the last saved quote; with nothing saved yet
            // the defaults are off and 1.
            SharedPreferences preferences = baseActivity.getSharedPreferences(BaseActivity.class.getSimpleName(), Activity.MODE_PRIVATE);
            boolean defaultTerms = preferences.getBoolean("JF_SHOW_TERMS_DEFAULT", false);
            int signatureCount = preferences.getInt("JF_SIGNATURE_LINES", 1);
            rows._useTerms = defaultTerms;
            rows._SignatureCount = signatureCount;
            // The returned id is kept in rows._id so that a later save() updates this row instead
            // of adding another.
            rows._id = db.addAuditWorkScope(rows);

            // The default terms are copied into the quote now, so the terms screen finds content
            // for a quote that has never been saved.
            Terms defaultTermRecord = db.getDefaultTerms();
            db.saveQuoteTerms(ClientInformationID, defaultTermRecord._TermsContent, defaultTermRecord._TermTitle);
            // Dates are stored as whole seconds; readers such as showDatePicker and LoadContent
            // multiply by 1000 to get milliseconds.
            db.setCustomerDate(String.valueOf(System.currentTimeMillis() / 1000), ClientInformationID);
            // Guards against a non-positive id coming back from addClientInformation before
            // reading the client row.
            if (ClientInformationID > 0) {
                client = db.getClientInformation(ClientInformationID);
            }

        }
        // Runs for new and existing quotes alike; it starts LoadContent, which fills the screen
        // from the rows created above.
        onResume();
        Activity_Main m = (Activity_Main) MainActivity.getMainInstance();

        /* sync in the photos, now */
        if (session.loadPhotosSync) {
            // The flag is cleared first so the photo sync runs once per request, even if the
            // screen is attached again.
            session.loadPhotosSync = false;
            BackgroundSync bs_photos = new BackgroundSync(m, session.ClientInformationID);
            bs_photos.onFinishAction = onPhotoLoadFinish;
            // Wraps the AsyncTask that executeOnExecutor returns; the subscriber in onAttach
            // ignores it, and the photo strip is refreshed by onPhotoLoadFinish.
            return Observable.just(bs_photos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ""));
        }

        return null;
    }

    /**
     * Both pickers are dismissed so neither dialog remains on screen after the controller leaves.
     */
    @Override
    public void onDetach() {
        if (datePickerDialog != null) datePickerDialog.dismiss();
        if (soldDatePickerDialog != null) soldDatePickerDialog.dismiss();

        super.onDetach();
    }

    @Override
    public void onActivityCreate(Bundle savedState) {
        super.onActivityCreate(savedState);
    }

    /**
     * Dispatches taps by view id; ids not listed fall through to the empty default.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addCustomerButton:
                addCustomerClicked();
                break;
            case R.id.dateAddedField:
                showDatePicker();
                break;
            case R.id.dateSoldLayout:
                showMarkNotSoldDialog();
                break;
            case R.id.addItemButton:
                Events.log(baseActivity, "Add Item Button", "Items");
                // The current scroll offset is kept in session.scrollToAddItem so that
                // LoadContent's onPostExecute can scroll back to it on return and then reset it to
                // 0.
                session.itemOrder = 0;
                ItemListScreen screen = new ItemListScreen(ListScreen.ListType.ITEM_LIST, ActivityType.QUOTE);
                screen.returnActivityType = this.activityType;
                session.scrollToAddItem = sv.getScrollY();
                appRouter.goTo(screen);
                break;
            case R.id.addNoteButton:
                toggleNoteVisibility(1);
                break;
            case R.id.notesView:
                toggleNoteVisibility(1);
                break;
            case R.id.addPhotoButton:
                Events.log(baseActivity, "Add Photo Button", "Quotes");
                appRouter.goTo(new PhotosScreen());
                break;
            case R.id.save:
                // The progress dialog is only shown when the activity window has focus, and an
                // earlier dialog that is still showing is dismissed first so two never stack.
                MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.generateReport)
                        .content(R.string.generateReportContent)
                        .progressIndeterminateStyle(false);
                if (baseActivity.hasWindowFocus()) {
                    if (proposalProgress != null) {
                        if (proposalProgress.isShowing() && !proposalProgress.isCancelled()) {
                            proposalProgress.dismiss();
                        }
                    }
                    proposalProgress = progressBuilder.show();
                }

                // save the details
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        save();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Events.log(baseActivity, "Email Quote", "Quote");
                        // createReport returns false when it had to show the storage permission
                        // popup instead of generating the PDF, and the progress dialog is closed
                        // then; on true the dialog is handed to the PDF generator.
                        if (!createReport(PDFGenerator.PDFAction.EMAIL, PermissionAction.EMAIL_QUOTE)) {
                            proposalProgress.dismiss();
                        }
                    }
                }.execute("");
                break;
            case R.id.saveButton:
                Events.log(baseActivity, "Previewed Quote", "Quote");
                MaterialDialog.Builder progressBuilder1 = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.generateReport)
                        .content(R.string.generateReportContent)
                        .progressIndeterminateStyle(false);
                if (baseActivity.hasWindowFocus()) {
                    if (proposalProgress != null) {
                        if (proposalProgress.isShowing() && !proposalProgress.isCancelled()) {
                            proposalProgress.dismiss();
                        }
                    }
                    proposalProgress = progressBuilder1.show();
                }

                // save the details
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        save();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // Same flow as the email case but opens the PDF for viewing; the
                        // permission path replays SHOW_QUOTE when access is granted.
                        if (!createReport(PDFGenerator.PDFAction.OPEN, PermissionAction.SHOW_QUOTE)) {
                            proposalProgress.dismiss();
                        }
                    }
                }.execute("");
                break;
            case R.id.selectPhoto:
                onSelectPhoto();
                break;
            case R.id.forceSync: // easter egg to unhide force sync
                forceSyncClicks++;
                // The menu is refreshed only on the fifth tap; later taps push the count above 5,
                // which keeps the two sync entries out of the hidden list.
                if (forceSyncClicks == 5) {
                    resetMenuSettings();
                }
                break;
            case R.id.numberOfSignaturesLabel:
            case R.id.signatureLineInput:
                // Both the label and the value open the same editor for the number of signature
                // lines, which is stored through save().
                final SharedPreferences preferences = baseActivity.getSharedPreferences(BaseActivity.class.getSimpleName(), Activity.MODE_PRIVATE);
                final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.numberOfSignatureLines)
                        .content(R.string.numberOfSignatureLinesContent)
                        .input("1", signatureLineInput.getText().toString(), false, (dialog1, input) -> {
                            // Empty input becomes 0 and text that does not parse becomes 1.
                            // Example: "3" gives 3, "" gives 0, and "2.5" fails Integer.valueOf
                            // and gives 1.
                            int currentSelection = 0;
                            try {
                                if (dialog1.getInputEditText().getText().toString().equals("")) {
                                    currentSelection = 0;
                                } else {
                                    currentSelection = Integer.valueOf(dialog1.getInputEditText().getText().toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                currentSelection = 1;
                            }

                            signatureLineInput.setText(String.valueOf(currentSelection));

                            // When more than one line is chosen, an explanatory note is shown
                            // until the user confirms it once, which stores showCountPopup as
                            // false.
                            if (currentSelection > 1 && baseActivity != null && !baseActivity.isFinishing()) {
                                boolean showPopup = preferences.getBoolean("showCountPopup", true);
                                if (showPopup) {
                                    final MaterialDialog dialog2 = new MaterialDialog.Builder(baseActivity)
                                            .title(R.string.numberOfSignatureLines)
                                            .content(R.string.numberOfSignatureNote)
                                            .positiveText(R.string.ok)
                                            .onPositive((da, sa) -> preferences.edit().putBoolean("showCountPopup", false).commit())
                                            .build();

                                    DialogUtils.setDefaultsOnDialog(dialog2, baseActivity);
                                    dialog2.show();
                                }
                            }
                        })
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .positiveText(R.string.save)
                        .negativeText(R.string.cancel)
                        .build();
                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                // Replaces the input type given to the builder, so the field accepts whole numbers
                // without a decimal point.
                dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Always returns true so the touch on the drawable is consumed. With a file on disk the user
     * confirms before the file is deleted and the stored name cleared; with no file the stored
     * name is cleared at once and the picker button shown again.
     */
    private boolean deletePhotoButtonClicked() {
        if (doesCoverPhotoExist()) {
            MaterialDialog scopeAdvancedTypeDialog = new MaterialDialog.Builder(baseActivity)
                    .title(R.string.deleteCoverPhotoTitle)
                    .content(R.string.deleteCoverPhotoBody)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, which) -> {
                        session.quoteIsDirty = true;
                        deleteOldCoverPage();
                        db.setCoverPhoto(ClientInformationID, "", true);
                        existingCoverPhotoLayout.setVisibility(View.GONE);
                        selectPhoto.setVisibility(View.VISIBLE);
                    })
                    .build();
            DialogUtils.setDefaultsOnDialog(scopeAdvancedTypeDialog, baseActivity);
            scopeAdvancedTypeDialog.show();
            return true;
        } else {
            db.setCoverPhoto(ClientInformationID, "", true);
            existingCoverPhotoLayout.setVisibility(View.GONE);
            selectPhoto.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * The path comes from the name stored in db, so this must run before that name is replaced or
     * cleared; both callers do it in that order.
     */
    private void deleteOldCoverPage() {
        File coverPhoto = getCoverPhoto();
        if (doesCoverPhotoExist()) {
            coverPhoto.delete();
        }
    }

    private boolean doesCoverPhotoExist() {
        File tempFile = getCoverPhoto();
        if (tempFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Joins the customer folder and the stored file name without adding a separator.
     */
    private File getCoverPhoto() {
        String coverPhotoFolder = JFFileUtils.getCustomerFileDir(session, 2, true);
        String coverPhotoPath = db.getCoverPhoto(ClientInformationID);
        return new File(coverPhotoFolder + coverPhotoPath);
    }

    /**
     * Called as the quote number field changes. quoteNumberChangeCount offsets programmatic
     * setText calls: LoadContent raises it before filling the field, so that callback sees 1, does
     * not mark the quote dirty and lowers it to 0, and the next user edit sees 0 and marks it
     * dirty.
     */
    void onTextChanged(CharSequence s) {
        if (client != null && StringUtils.isNotBlank(s)) {
            if (quoteNumberChangeCount <= 0) {
                session.quoteIsDirty = true;
            }
            quoteNumberChangeCount--;

            // A value equal to the stored quote number needs no server check.
            if (StringUtils.equals(String.valueOf(s), client._QuoteNum)) {
                return;
            }

            // A pending check is cancelled and a fresh token source created, so that after fast
            // typing only the check for the latest text can deliver a result.
            if (quoteNumberChangeTask != null) {
                if (!quoteNumberChangeTask.isCancelled()) {
                    quoteNumberCancellationToken.cancel();
                    quoteNumberCancellationToken = new CancellationTokenSource();
                }
            }
            // The continuation runs on the UI thread because it may show a dialog or change the
            // field.
            quoteNumberChangeTask = quoteNumberChangeTask(String.valueOf(s), quoteNumberCancellationToken.getToken())
                    .onSuccess(task -> {
                        String result = task.getResult().getValue0();
                        String origCustNum = task.getResult().getValue1();
                        // The server answers "true" when the number is free, or "false" followed
                        // by a usable number. Example: "false 1043" gives substring(5) " 1043",
                        // trimmed to "1043".
                        if (!StringUtils.isBlank(result) && !result.equals("true") && result.startsWith("false")) {
                            String useableCustNum = result.substring(5).trim();

                            String intCustNum = db.getClientInformation(ClientInformationID)._IntCustNum;
                            // A conflict on a quote that already has a non-empty IntCustNum other
                            // than "0", or any conflict after the first check result, is reported
                            // in a dialog; otherwise the field is quietly set to the suggested
                            // number.
                            if (showDuplicateQuoteNumPopup || (intCustNum != null && !intCustNum.equals("") && !intCustNum.equals("0"))) {
                                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                        .title(R.string.quoteNumber)
                                        .content(baseActivity.getString(R.string.quoteNumInUse, useableCustNum))
                                        .positiveText(R.string.ok)
                                        .build();

                                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                                dialog.show();
                            } else {
                                quoteNumberField.setText(useableCustNum);
                            }
                        }
                        // Set after the first result so later conflicts are reported rather than
                        // replaced.
                        showDuplicateQuoteNumPopup = true;

                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Runs the server check on a new thread and exposes it as a Bolts task. Cancellation is
     * checked before connecting, after each line read and before completing, and each of those
     * points marks the task cancelled; only the full read completes it with the pair of response
     * text and the checked value.
     */
    private Task<Pair<String, String>> quoteNumberChangeTask(final String value, final CancellationToken ct) {
        final TaskCompletionSource<Pair<String, String>> tcs = new TaskCompletionSource<>();
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (ct.isCancellationRequested()) {
                    tcs.setCancelled();
                    return;
                }

                // The client row is read again here instead of using the field, so the check sends
                // the IntCustNum currently stored for this quote.
                final String qNum = value;
                ContInfo crows = session.getCompany();
                ClientInformation client = db.getClientInformation(ClientInformationID);
                try {
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("QuoteNumber", qNum)
                            .appendQueryParameter("IntCustNum", client._IntCustNum)
                            .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                            .appendQueryParameter("year", crows._Username + "|JF|" + crows._Password);
                    // The encoded query string is handed to DataSync.prepConnection together with
                    // the checkQuoteNum endpoint on Application_Globals.server; a null connection
                    // ends the thread without a result.
                    HttpURLConnection c = DataSync.prepConnection((HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/checkQuoteNum.php").openConnection(), builder.build().getEncodedQuery());

                    if (c == null) return;
                    try {
                        if (ct.isCancellationRequested()) {
                            tcs.setCancelled();
                            return;
                        }
                        c.connect();

                        InputStream stream = new BufferedInputStream(c.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        StringBuilder buffer = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line + "\n");
                            if (ct.isCancellationRequested()) {
                                tcs.setCancelled();
                                return;
                            }
                        }
                        stream.close();

                        String result = buffer.toString().trim();
                        if (ct.isCancellationRequested()) {
                            tcs.setCancelled();
                            return;
                        }

                        tcs.trySetResult(Pair.with(result, value));
                        return;
                    } catch (Exception e) {}
                    finally {
                        c.disconnect();
                    }
                } catch (Exception ex) {
                }
            }
        };

        thread.start();
        return tcs.getTask();
    }

    /**
     * Request code 5 is the one used by createReport and the work order menu entry. When the first
     * permission is granted, the action stored in permissionAction is replayed; a denial does
     * nothing.
     */
    @Override
    public void onActivityRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (permissionAction) {
                        case COVER_PHOTO:
                            onSelectPhoto();
                            break;
                        case SHOW_QUOTE:
                            createReport(PDFGenerator.PDFAction.OPEN, PermissionAction.SHOW_QUOTE);
                            break;
                        case WORK_ORDER:
                            generateWorkOrder();
                            break;
                        case EMAIL_QUOTE:
                            createReport(PDFGenerator.PDFAction.EMAIL, PermissionAction.EMAIL_QUOTE);
                            break;
                    }
                }
            }
        }
    }

    DatePickerDialog datePickerDialog;

    /**
     * The stored date is in seconds and is converted to milliseconds; a value that does not parse
     * leaves the calendar at the current time. The dialog is built once, so later openings start
     * from the date of that first build.
     */
    protected void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTimeInMillis(Long.valueOf(Long.valueOf(db
                    .getCustomerDate(ClientInformationID)) * 1000));
        } catch (NumberFormatException nex) {

        }
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(baseActivity.getResources().getColor(R.color.dalvolia_orange));
        }
        // Set before the dialog opens so onDateSet writes the pick into the date added.
        dateType = 0;
        if (baseActivity != null) {
            if (baseActivity.canAddFragment(datePickerDialog.getParentFragment())) {
                if (!baseActivity.isFinishing()) {
                    datePickerDialog.show(baseActivity.getSupportFragmentManager(), "DatePickerDialog");
                }
            }
        }
    }

    DatePickerDialog soldDatePickerDialog;

    /**
     * The first opening seeds the dialog from soldDateInMillis, or from now when it is 0, storing
     * now into soldDateInMillis in that case; the dialog is then reused.
     */
    protected void showDateSoldPicker() {
        if (soldDatePickerDialog == null) {
            Calendar cal = Calendar.getInstance();
            if (soldDateInMillis > 0) {
                cal.setTimeInMillis(soldDateInMillis);
            } else {
                soldDateInMillis = cal.getTimeInMillis();
            }

            soldDatePickerDialog = DatePickerDialog.newInstance(this,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            soldDatePickerDialog.setAccentColor(baseActivity.getResources().getColor(R.color.Primary));
        }
        // Tells onDateSet that the pick belongs to the sold date.
        dateType = 1;
        if (baseActivity.canAddFragment(soldDatePickerDialog)) {
            soldDatePickerDialog.show(baseActivity.getSupportFragmentManager(), "DateSoldPickerDialog");
        }
    }

    /**
     * The calendar is built at local midnight of the picked day. A date-added pick is stored at
     * once in seconds; a sold-date pick only goes into tempSoldDateInMillis and the dialog label,
     * and showMarkAsSoldDialog copies it into soldDateInMillis on Done.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month,
                          int day) {
        session.quoteIsDirty = true;
        Calendar cal = new GregorianCalendar(year, month, day);
        switch (dateType) {
            case 0: { // for the date Added
                db.setCustomerDate(String.valueOf((cal.getTimeInMillis() / 1000)), ClientInformationID);
                dateAddedField.setText(format.date(cal
                        .getTimeInMillis()));
                break;
            }
            case 1: { // for the date Sold
                tempSoldDateInMillis = cal.getTimeInMillis();
                if (changeSoldDate != null) {
                    changeSoldDate.setText(format.date(tempSoldDateInMillis));
                }
                break;
            }
        }
    }

    /**
     * Offers the gallery as the main intent plus one camera intent for every activity that handles
     * image capture. Each camera intent writes to the fixed coverPhotoName file, and request code
     * 3 is what loadBitmapPhotoForResult matches.
     */
    private void onSelectPhoto() {
        // expectingCoverPhoto makes onActivityResult process the returned image; destroyOnDetach
        // is false while the external app is in front and is set back to true when a result
        // arrives.
        expectingCoverPhoto = true;
        session.quoteIsDirty = true;
        destroyOnDetach = false;
        //take photo
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = baseActivity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        File tempImage = new File(JFFileUtils.getCustomerFileDir(session, 2, false), coverPhotoName);

        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // The camera app is told to write its full image to tempImage through EXTRA_OUTPUT,
            // which is why a camera result can come back without data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImage));

            cameraIntents.add(intent);
        }

        // select library photo
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        //  Create a chooser from the main  intent
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        //  Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // Without any app able to handle the chooser a short toast is shown instead of starting
        // it.
        if (chooserIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
            baseActivity.startActivityForResult(chooserIntent, 3);
        } else {
            Toast.makeText(baseActivity, R.string.errorNoAppFound, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the add event and then opens the same customer screen as the edit path.
     */
    private void addCustomerClicked() {
        session.quoteIsDirty = true;
        Events.log(baseActivity, "Add Customer to Quote", "Customers");
        editCustomerClicked();
    }

    private void editCustomerClicked() {
        session.quoteIsDirty = true;
        // The screen is created with 0 and this controller's activity type.
        CustomerDetailScreen screen = new CustomerDetailScreen(0, this.activityType);
        appRouter.goTo(screen);
    }

    MaterialDialog displayOptionsDialog;

    /**
     * The options dialog is built on first use and reused afterwards, so the switches keep their
     * last state between openings. Done copies the four switches into quoteSettings, stores them,
     * saves the quote and reloads through onResume so the new display settings take effect.
     */
    private void showDisplayOptions() {
        if (displayOptionsDialog == null) {
            displayOptionsDialog = new MaterialDialog
                    .Builder(baseActivity)
                    .customView(R.layout.quote_options, true)
                    .positiveText(R.string.done)
                    .negativeText(R.string.cancel)
                    .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                    .negativeColor(baseActivity.getResources().getColor(R.color.Primary))
                    .cancelListener(dialogInterface -> {
                        // Cancelling by back or outside tap asks whether to save; the choice is
                        // applied by clicking the options dialog's own Done or Cancel button, so
                        // it runs the same code as a direct click.
                        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.saveBeforeBackTitle)
                                .content(R.string.saveBeforeBack)
                                .positiveText(R.string.save)
                                .onPositive((d, which) -> {
                                    displayOptionsDialog.getActionButton(DialogAction.POSITIVE).performClick();
                                    d.dismiss();
                                    displayOptionsDialog.dismiss();

                                })
                                .negativeText(R.string.cancel)
                                .onNegative((d, which) -> {
                                    displayOptionsDialog.getActionButton(DialogAction.NEGATIVE).performClick();
                                    d.dismiss();
                                    displayOptionsDialog.dismiss();

                                })
                                .build();
                        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                        dialog.show();
                    })
                    .build();

            final View view = displayOptionsDialog.getCustomView();

            DialogUtils.setDefaultsOnDialog(displayOptionsDialog, baseActivity);

            // The four switches map in order to quantity, price per unit, item totals and heading
            // totals.
            final SwitchCompat quantity = (SwitchCompat) view.findViewById(R.id.switch1);
            final SwitchCompat price = (SwitchCompat) view.findViewById(R.id.switch2);
            final SwitchCompat items = (SwitchCompat) view.findViewById(R.id.switch3);
            final SwitchCompat headings = (SwitchCompat) view.findViewById(R.id.switch4);

            quantity.setChecked(quoteSettings.showQuantity);
            price.setChecked(quoteSettings.showPricePerUnit);
            items.setChecked(quoteSettings.showItemTotals);
            headings.setChecked(quoteSettings.showHeadingTotals);
            CompoundButton.OnCheckedChangeListener abtListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    switch (compoundButton.getId()) {
                        case R.id.switch1:
                            Events.log(baseActivity, "Quantity Toggle", "Quotes");
                            break;
                        case R.id.switch2:
                            Events.log(baseActivity, "Price Per Unit Toggle", "Quotes");
                            break;
                        case R.id.switch3:
                            Events.log(baseActivity, "Item Totals Toggle", "Quotes");
                            break;
                        case R.id.switch4:
                            Events.log(baseActivity, "Heading Totals Toggle", "Quotes");
                            break;
                    }
                }
            };

            quantity.setOnCheckedChangeListener(abtListener);
            price.setOnCheckedChangeListener(abtListener);
            items.setOnCheckedChangeListener(abtListener);
            headings.setOnCheckedChangeListener(abtListener);

            // Heading totals can only be changed while the quote uses headings.
            headings.setEnabled(quoteSettings.useHeadings);

            // Replaces the default click handling of Done so the dialog closes only after the
            // settings are stored.
            displayOptionsDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    quoteSettings.showQuantity = quantity.isChecked();
                    quoteSettings.showItemTotals = items.isChecked();
                    quoteSettings.showHeadingTotals = headings.isChecked();
                    quoteSettings.showPricePerUnit = price.isChecked();
                    db.saveQuoteSettings(quoteSettings);
                    displayOptionsDialog.dismiss();
                    save();
                    onResume();
                }
            });
            displayOptionsDialog.show();
        } else {
            displayOptionsDialog.show();
        }
    }

    /**
     * The sync may have assigned a quote number, so the client row is reloaded; the field is
     * updated only when the number is non-blank, not "0" and differs ignoring case. The resulting
     * onTextChanged call matches client._QuoteNum and returns before any server check.
     */
    @Override
    public void onBackgroundSyncCompleted() {
        super.onBackgroundSyncCompleted();
        client = db.getClientInformation(ClientInformationID);
        if (client != null && StringUtils.isNotBlank(client._QuoteNum)) {
            if (!StringUtils.equalsIgnoreCase(String.valueOf(client._QuoteNum), quoteNumberField.getText()) && !client._QuoteNum.equals("0")) {
                quoteNumberField.setText(client._QuoteNum);
            }
        }
    }

    /**
     * Returns false and shows a permission popup when storage write access is missing; confirming
     * stores pa and requests the permission with code 5, so onActivityRequestPermissionsResult can
     * call this method again. With access granted it generates the PDF and returns true.
     */
    public boolean createReport(PDFGenerator.PDFAction action, PermissionAction pa) {
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final MaterialDialog popup = new MaterialDialog.Builder(baseActivity)
                    .customView(R.layout.permission_popup, false)
                    .build();

            View qpv = popup.getCustomView();

            Button confirm = (Button) qpv.findViewById(R.id.confirm);
            Button decline = (Button) qpv.findViewById(R.id.decline);
            confirm.setOnClickListener(view -> {
                permissionAction = pa;
                ActivityCompat.requestPermissions(baseActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
                popup.dismiss();
            });
            decline.setOnClickListener(view -> popup.dismiss());
            DialogUtils.MakeDialogTransparentFit(popup, baseActivity);
            popup.show();
            return false;
        } else {
            generateReportPDF(action);
            return true;
        }
    }

    /**
     * For email output, a quote whose scope row has no portal token is first sent through
     * BackgroundSync, and the PDF is created in that task's finish action; otherwise the PDF is
     * created directly. syncAfterPDF is passed along, which marks the quote dirty and calls
     * performSync.
     */
    private void generateReportPDF(PDFGenerator.PDFAction pdfAction) {
        session.quoteIsDirty = true;
        if (pdfAction == PDFGenerator.PDFAction.EMAIL) {
            if (rows._PortalToken == null || rows._PortalToken.equals("")) {
                BackgroundSync bg = (new BackgroundSync((Activity_Main) MainActivity.getMainInstance())).sendSingleQuote(ClientInformationID);
                bg.onFinishAction = new Action1<String>() {
                    @Override
                    public void call(String s) {
                        session.clickedEmail = true;
                        PDFGenerator pdf = new PDFGenerator(baseActivity, session, ActivityType.QUOTE);
                        pdf.viewProposal(proposalProgress, baseActivity, pdfAction, syncAfterPDF);
                    }
                };
                bg.execute();
                return;
            }
        }
        session.clickedEmail = true;
        PDFGenerator pdf = new PDFGenerator(baseActivity, session, ActivityType.QUOTE);
        pdf.viewProposal(proposalProgress, baseActivity, pdfAction, syncAfterPDF);
    }

    /**
     * Attaches handlers to the terms text, cover page switch, note buttons, heading button and
     * package button; it needs the view fields to be bound.
     */
    private void setupListeners() {
        selectedTermsTextView.setOnClickListener(editTermsOnClickListener());
        CompoundButton.OnCheckedChangeListener checkedChangeListener = toggleOnClickListener();
        useCoverPage.setOnCheckedChangeListener(checkedChangeListener);
        saveNote.setOnClickListener(saveNoteOnClickListener());
        deleteNote.setOnClickListener(deleteNoteOnClickListener());
        addHeading.setOnClickListener(addHeadingOnClickListener());
        addPackage.setOnClickListener(addPackageOnClickListener());
    }

    /**
     * The quote is saved in the background first, and the terms screen opens in onPostExecute,
     * after the write, unless the activity is finishing.
     */
    protected View.OnClickListener editTermsOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                session.quoteIsDirty = true;
                new AsyncTask<String, String, String>(){

                    @Override
                    protected String doInBackground(String... strings) {
                        save();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (!baseActivity.isFinishing()) {
                            appRouter.goTo(new ContractTermsScreen(ClientInformationID));
                        }
                    }
                }.execute("");
            }
        };
    }

    /**
     * Each click reveals the next package: p2 if its views are not created yet, otherwise p3, and
     * the add button is hidden once both exist.
     */
    private View.OnClickListener addPackageOnClickListener() {
        return view -> {
            session.quoteIsDirty = true;
            Events.userAttribute(baseActivity, "UsedMultiplePackages", "Yes");
            int loc = container.getChildCount();
            p1.showPackageName();
            if (!p2.viewsCreated) {
                // The insert position is capped at 1, so with an empty container p2 goes first and
                // otherwise second.
                int l = Math.min(1, loc);
                p2.createViews(l, 2, 1);
                if (p3.viewsCreated) addPackage.setVisibility(View.GONE);
            } else if (!p3.viewsCreated) {
                loc = container.getChildCount();
                p3.createViews(Math.min(2, loc), 2, 2);
                addPackage.setVisibility(View.GONE);
            }
        };
    }

    // create the work order
    private void generateWorkOrder() {
        // Returns early until LoadContent has built all three packages. A signed quote goes
        // straight to the work order when neither p2 nor p3 has written views or a package is
        // already chosen; for example signed with p2 written and selectedPackageID "2" goes
        // straight on. Otherwise the count of packages with selected items decides the next step.
        if (p1 == null || p2 == null || p3 == null) {
            return;
        }

        // generate a job sheet
        if (db.getAuditWorkScope(ClientInformationID)._SignedProposal.equals("yes") && (!p2.viewsAreWritten && !p3.viewsAreWritten || !selectedPackageID.equals("0"))) {
            createWorkOrder();
        } else {
            // Example: only p1 and p3 with selected items give 2, which opens the package chooser;
            // 1 creates the work order at once and 0 shows the no-items message.
            int total = (p1.hasItemsSelected ? 1 : 0) + (p2.hasItemsSelected ? 1 : 0) + (p3.hasItemsSelected ? 1 : 0);
            switch (total) {
                case 0: {
                    final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                            .title(R.string.view_work_order)
                            .content(R.string.noItemsSelectedWorkOrder)
                            .positiveText(R.string.ok)
                            .build();

                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                    dialog.show();
                    break;
                }
                case 1: {
                    createWorkOrder();
                    break;
                }
                default: {
                    showMarkAsSoldDialog(true);
                    break;
                }
            }
        }
    }

    /**
     * Shared by the mark-as-sold flow (workorder false) and the work order package choice
     * (workorder true). On Done the checked radio sets selectedPackageID, P1 wins first and P3 is
     * the fallback; marking sold commits the temporary sold date, sets SignedProposal to "yes" and
     * refreshes the menu, and the sold state reaches db on the next save().
     */
    private void showMarkAsSoldDialog(final boolean workorder) {
        final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .customView(R.layout.mark_as_sold_dialog, true)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog1, which) -> {
                    final View v = dialog1.getCustomView();
                    selectedPackageID = "1";
                    AppCompatRadioButton selectP1 = (AppCompatRadioButton) v.findViewById(R.id.selectP1);
                    if (selectP1.isChecked()) {
                        selectedPackageID = "1";
                    } else {
                        AppCompatRadioButton selectP2 = (AppCompatRadioButton) v.findViewById(R.id.selectP2);
                        if (selectP2.isChecked()) {
                            selectedPackageID = "2";
                        } else {
                            selectedPackageID = "3";
                        }
                    }
                    if (!workorder) {
                        soldDateInMillis = tempSoldDateInMillis;
                        dateSoldField.setText(format.date(soldDateInMillis));
                        dateSoldLayout.setVisibility(View.VISIBLE);
                        SignedProposal = "yes";
                        resetMenuSettings();
                        session.quoteIsDirty = true;
                    } else {
                        createWorkOrder();
                    }
                })
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        View v = dialog.getCustomView();
        // Kept in a field so onDateSet can update this label when a sold date is picked.
        changeSoldDate = (TextView) v.findViewById(R.id.soldDate);
        if (workorder) {
            changeSoldDate.setVisibility(View.GONE);
            v.findViewById(R.id.soldDateHeader).setVisibility(View.GONE);
            v.findViewById(R.id.packageSoldHeader).setVisibility(View.GONE);
        } else {
            // Marking as sold starts from today, held in tempSoldDateInMillis until Done is
            // pressed.
            tempSoldDateInMillis = Calendar.getInstance().getTimeInMillis();
            changeSoldDate.setText(format.date(tempSoldDateInMillis));
            changeSoldDate.setOnClickListener(v1 -> showDateSoldPicker());
        }

        // P1 is checked by default, which is what makes a single-package quote resolve to "1" on
        // Done.
        AppCompatRadioButton selectP1 = (AppCompatRadioButton) v.findViewById(R.id.selectP1);
        selectP1.setChecked(true);

        String dialogContent = "";
        // The package choice and totals are shown only once p2 and p3 exist and at least one of
        // them has written views; otherwise the selection rows are hidden.
        if ((p2 != null && p3 != null) && (p2.viewsAreWritten || p3.viewsAreWritten)) {
            TextView selectP1Text = (TextView) v.findViewById(R.id.selectP1Text);
            TextView selectP2Text = (TextView) v.findViewById(R.id.selectP2Text);
            TextView selectP3Text = (TextView) v.findViewById(R.id.selectP3Text);
            selectP1Text.setText(baseActivity.getString(R.string.packageXwithTotal, "1", p1.grandTotalAfterTaxText.getText().toString()));
            selectP2Text.setText(baseActivity.getString(R.string.packageXwithTotal, "2", p2.grandTotalAfterTaxText.getText().toString()));
            selectP3Text.setText(baseActivity.getString(R.string.packageXwithTotal, "3", p3.grandTotalAfterTaxText.getText().toString()));

            final AppCompatRadioButton selectP2 = (AppCompatRadioButton) v.findViewById(R.id.selectP2);
            final AppCompatRadioButton selectP3 = (AppCompatRadioButton) v.findViewById(R.id.selectP3);

            // Makes the three radios exclusive by hand: checking one clears all three and checks
            // the tapped one again.
            CompoundButton.OnCheckedChangeListener rListener = (compoundButton, b) -> {
                if (b) {
                    selectP1.setChecked(false);
                    selectP2.setChecked(false);
                    selectP3.setChecked(false);
                    compoundButton.setChecked(true);
                }
            };

            selectP1.setOnCheckedChangeListener(rListener);
            selectP2.setOnCheckedChangeListener(rListener);
            selectP3.setOnCheckedChangeListener(rListener);

            // An earlier choice of package 2 or 3 is pre-selected so reopening the dialog keeps
            // it.
            if (selectedPackageID.equals("2")) {
                selectP2.setChecked(true);
            }
            if (selectedPackageID.equals("3")) {
                selectP3.setChecked(true);
            }
            if (!p2.viewsAreWritten) {
                (v.findViewById(R.id.p2layout)).setVisibility(View.GONE);
            }
            if (!p3.viewsAreWritten) {
                (v.findViewById(R.id.p3layout)).setVisibility(View.GONE);
            }
            if (workorder) {
                dialogContent = baseActivity.getResources().getString(R.string.workOrderMultiplePackages);
            } else {
                dialogContent = baseActivity.getResources().getString(R.string.markAsSoldMultiplePackages);
            }
        } else {
            // With one package there is nothing to choose, so the divider, header and all three
            // rows are hidden.
            v.findViewById(R.id.packageSelectionDivider).setVisibility(View.GONE);
            v.findViewById(R.id.packageSoldHeader).setVisibility(View.GONE);
            v.findViewById(R.id.p1layout).setVisibility(View.GONE);
            v.findViewById(R.id.p2layout).setVisibility(View.GONE);
            v.findViewById(R.id.p3layout).setVisibility(View.GONE);

            if (workorder) {
                dialogContent = baseActivity.getResources().getString(R.string.workOrderSinglePackage);
            } else {
                dialogContent = baseActivity.getResources().getString(R.string.markAsSoldSinglePackage);
            }
        }
        ((TextView) v.findViewById(R.id.contentTextField)).setText(dialogContent);

        if (workorder) {
            ((TextView) v.findViewById(R.id.title)).setText(R.string.workOrderTitle);
        }

        dialog.show();
    }

    /**
     * Confirming sets SignedProposal to "no" and hides the sold date and signature warning; the
     * change reaches db on the next save().
     */
    private void showMarkNotSoldDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.markQuoteNotSold)
                .content(R.string.confirmMarkNotSold)
                .positiveText(R.string.yes)
                .onPositive((dialog1, which) -> {
                    SignedProposal = "no";
                    session.quoteIsDirty = true;
                    dateSoldLayout.setVisibility(View.GONE);
                    custSignatureWarn.setVisibility(View.GONE);
                    resetMenuSettings();
                })
                .negativeText(R.string.cancel)
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    /**
     * Saves in the background, then builds the job sheet on the UI thread. The no-items dialog is
     * prepared up front and shown when the sheet has no content or generate() returns one of its
     * three error strings; any other result is taken as the PDF path and opened.
     */
    private void createWorkOrder() {
        // save the details
        session.quoteIsDirty = true;
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                save();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Stops here if the activity finished while the save was running, since dialogs
                // and intents need a live activity.
                if (baseActivity.isFinishing()) return;

                JobSheet jobSheet = new JobSheet(ClientInformationID, baseActivity, session);
                final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.view_work_order)
                        .content(R.string.noItemsSelectedWorkOrder)
                        .positiveText(R.string.ok)
                        .build();

                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                if (jobSheet.hasContent()) {
                    String result = jobSheet.generate();
                    if (result.equals("error") || result.equals("No Package Selected") || result.equals("no items selected")) {
                        Log.e("workorder", " error " + result);
                        dialog.show();
                    } else {
                        Events.log(baseActivity, "View Job Sheet", "Quotes");
                        File file = new File(result);
                        //through intent to open pdf
                        Uri path = FileProvider.getUriForFile(baseActivity, baseActivity
                                .getApplicationContext().getPackageName()
                                + ".qip_file_provider", file);

                        // The PDF is opened through the app's FileProvider authority with read and
                        // write grants, so the viewer app may access the file without broader
                        // storage rights.
                        Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                        intentOpen.setDataAndType(path, "application/pdf");
                        intentOpen.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        JFIntentUtil.resolveAndStart(intentOpen, baseActivity);
                    }
                } else {
                    dialog.show();
                }
            }
        }.execute("");
    }

    /**
     * Same reveal order as the add-package listener, but passes 1 as the second argument to
     * createViews, also hides the note separator once all packages exist and asks the container's
     * parent to lay out again.
     */
    protected void onPackageClicked() {
        session.quoteIsDirty = true;
        Events.log(baseActivity, "Used Multiple Packages", "Quote");
        Events.userAttribute(baseActivity, "UsedMultiplePackages", "Yes");
        int loc = container.getChildCount();
        p1.showPackageName();
        if (!p2.viewsCreated) {
            int l = Math.min(1, loc);
            p2.createViews(l, 1, 1);
            if (p3.viewsCreated) {
                addPackage.setVisibility(View.GONE);
                noteSeparator.setVisibility(View.GONE);
            }
        } else if (!p3.viewsCreated) {
            loc = container.getChildCount();
            p3.createViews(Math.min(2, loc), 1, 2);
            addPackage.setVisibility(View.GONE);
            noteSeparator.setVisibility(View.GONE);
        }

        container.getParent().requestLayout();
    }

    private View.OnClickListener addHeadingOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                session.quoteIsDirty = true;
                Events.log(baseActivity, "Add Heading Button", "Items");

                // An id of 0 makes manageHeading add a new heading rather than edit one, and 1 is
                // its order.
                manageHeading(0, 1);
            }
        };
    }

    /**
     * Clears both the shown and the editable note and returns to the add-note state.
     */
    private View.OnClickListener deleteNoteOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                session.quoteIsDirty = true;
                notesView.setText("");
                quoteNotes.setText("");
                toggleNoteVisibility(0);
            }
        };
    }

    /**
     * The note is copied into the read-only view and shown in view mode; the add event is logged
     * only for a non-empty note.
     */
    private View.OnClickListener saveNoteOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                session.quoteIsDirty = true;
                if (!quoteNotes.getText().toString().equals("")) {
                    Events.log(baseActivity, "Add Note to Quote", "Quotes");
                }
                notesView.setText(quoteNotes.getText().toString());
                toggleNoteVisibility(2);
                KeyboardUtil.hideKeyboard(baseActivity);
            }
        };
    }

    /**
     * Counts programmatic changes of the terms switch that should not count as user toggles;
     * LoadContent raises it before checking the switch.
     */
    int toggleTermsEventTrigger = 0;

    /**
     * Shows or hides the terms text, signature input and its label together with the terms switch.
     */
    protected void switchToggle(CompoundButton msb, boolean newState) {
        switch (msb.getId()) {
            case R.id.quoteSwitch:
                // Example: a count of 1 skips the dirty flag and the log for this change and drops
                // to 0, so the next user toggle is recorded.
                if (toggleTermsEventTrigger <= 0) {
                    session.quoteIsDirty = true;
                    Events.log(baseActivity, "Include Contract Terms", "Quotes");
                }
                selectedTermsTextView.setVisibility(newState ? View.VISIBLE : View.GONE);
                signatureLineInput.setVisibility(newState ? View.VISIBLE : View.GONE);
                numberOfSignaturesLabel.setVisibility((newState ? View.VISIBLE : View.GONE));
                toggleTermsEventTrigger--;
                break;
        }
    }

    /**
     * Clears focus from a focused view so an open field loses focus when the container is touched;
     * returning false lets the touch go on to scrolling.
     */
    protected boolean onScrollContainerTocuh(View view) {
        if (view.hasFocus()) {
            view.clearFocus();
        }
        return false;
    }

    /**
     * Same counting scheme as toggleTermsEventTrigger, for the cover page switch.
     */
    int toggleCoverPageEventTrigger = 0;

    private CompoundButton.OnCheckedChangeListener toggleOnClickListener() {
        return (v, isChecked) -> {
            if (toggleCoverPageEventTrigger <= 0) {
                session.quoteIsDirty = true;
                Events.log(baseActivity, "Include Cover Page Toggle", "Quotes");
            }
            // Decremented on every change, so after one suppressed programmatic check later
            // changes are treated as user toggles.
            toggleCoverPageEventTrigger--;
            toggleCoverPage(true);
        };

    }

    // save all the entered information to the db
    public void save() {
        // Every write below happens inside one db transaction. setTransactionSuccessful is reached
        // only if no step before it throws; an exception is caught here, so callers get no error,
        // and endTransaction runs in every case.
        db.beginTransaction();
        try {
            // get the package to work from

            Package selected = p1;
            // Only a signed quote uses the chosen package; otherwise, and for "0" or unknown ids,
            // p1's subtotal and tax totals are written as the chosen ones.
            if (SignedProposal.equals("yes")) {
                if (selectedPackageID.equals("1")) {
                    selected = p1;
                } else if (selectedPackageID.equals("2")) {
                    selected = p2;
                } else if (selectedPackageID.equals("3")) {
                    selected = p3;
                } else {
                    selected = p1;
                }
            }

            // Discounts are joined as "p1 : p2 : p3", with an empty slot for a package whose views
            // were not created. Example: p1 10.0, p2 5.0 and p3 not created give "10.0 : 5.0 : ".
            String flatDiscount = p1.discountAmt + " : ";
            if (p2.viewsCreated) {
                flatDiscount = flatDiscount + p2.discountAmt;
            }
            flatDiscount += " : ";
            if (p3.viewsCreated) {
                flatDiscount = flatDiscount + p3.discountAmt;
            }

            // One flag per package, "0" for a flat discount and "1" for a percentage; example
            // "0:1:1" means p1 flat, p2 and p3 percentage.
            String percentRate = (p1.isFlatDiscount ? "0" : "1") + ":" + (p2.isFlatDiscount ? "0" : "1") + ":" + (p3.isFlatDiscount ? "0" : "1");
            // Parsed like the signature dialog: empty text gives 0 and text that fails to parse
            // gives 1.
            int signatureLinesNum = 1;
            try {
                if (signatureLineInput.getText().toString().equals("")) {
                    signatureLinesNum = 0;
                } else {
                    signatureLinesNum = Integer.valueOf(signatureLineInput.getText().toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                signatureLinesNum = 1;
            }

            // The scope row is rebuilt from screen state, with most positional string fields left
            // empty; it carries the chosen package id, that package's subtotal text,
            // SignedProposal, the sold date in seconds, the discount strings, cover page flag and
            // text, headings flag, notes, terms switch, locale, signature count and contact.
            AuditWorkScope scope = new AuditWorkScope(rows._id, String.valueOf(ClientInformationID), "", "0", "0", "", selectedPackageID, "", selected.subTotalText.getText().toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", SignedProposal, String.valueOf((soldDateInMillis / 1000)), "Yes", flatDiscount, percentRate, useCoverPage.isChecked() ? "1" : "0", null, coverText.getText().toString(), quoteSettings.useHeadings ? 1 : 0, quoteNotes.getText().toString(), null, null, quoteSwitch.isChecked(), false, "", baseActivity.getResources().getConfiguration().locale.toString(), signatureLinesNum, null, null, null, contactField.getText().toString());

            SharedPreferences preferences = baseActivity.getSharedPreferences(BaseActivity.class.getSimpleName(), Activity.MODE_PRIVATE);
            // These two values are the defaults doHeavyStuff reads for the next new quote.
            preferences.edit().putBoolean("JF_SHOW_TERMS_DEFAULT", scope._useTerms).putInt("JF_SIGNATURE_LINES", signatureLinesNum).commit();

            // A quote that reached save() without a scope row gets one here, and default terms are
            // attached as in doHeavyStuff.
            if (rows._id > 0) {
                db.updateAuditWorkScope(scope);
            } else {
                rows._id = db.addAuditWorkScope(scope);
                Terms defaultTermRecord = db.getDefaultTerms();
                db.saveQuoteTerms(ClientInformationID, defaultTermRecord._TermsContent, defaultTermRecord._TermTitle);
            }

            // Each package writes its own checkbox state and passes null for the other two package
            // positions of updateItemSelection.
            for (int i = 0; i < p1.items.size(); i++) {
                String selection = (p1.items.get(i).isChecked() ? "1" : "0");
                db.updateItemSelection(p1.items.get(i).lineItem._id, selection, null, null);
            }
            for (int i = 0; i < p2.items.size(); i++) {
                String selection = (p2.items.get(i).isChecked() ? "1" : "0");
                db.updateItemSelection(p2.items.get(i).lineItem._id, null, selection, null);
            }

            for (int i = 0; i < p3.items.size(); i++) {
                String selection = (p3.items.get(i).isChecked() ? "1" : "0");
                db.updateItemSelection(p3.items.get(i).lineItem._id, null, null, selection);
            }

            // This part has its own catch, so a failure while updating the company record does not
            // stop the quote number and tax writes that follow.
            try {
                ContInfo crows = new ContInfo(0);
                crows._CoverText = coverText.getText().toString();
                crows._ContactPerson = contactField.getText().toString();
                String tax = "";
                // Builds the same format doHeavyStuff parses. Example: names GST and PST, rates
                // 5.0 and 7.0, ids 12 and 13 give "|JF|GST|R|5.0|R|12|JF|PST|R|7.0|R|13";
                // substring(4) then removes the leading "|JF|".
                for (int i = 0; i < p1.appliedTaxNames.length; i++) {
                    tax = tax + "|JF|" + p1.appliedTaxNames[i] + "|R|" + p1.appliedTaxRates[i] + "|R|" + p1.appliedTaxIDs[i];
                }
                crows._Taxes = tax.length() > 4 ? tax.substring(4) : tax;
                db.updateContInfo2(crows);
                session.resetCompany();
            }catch(Exception ex){

            }

            // An empty field leaves the stored quote number unchanged.
            String quoteNumber = quoteNumberField.getText().toString();
            if (!quoteNumber.equals("")) {
                db.updateQuoteNumber(ClientInformationID, quoteNumber);
            }

            // Tax names, rates and ids come from p1 for every package, while totals are passed per
            // package and for the chosen package.
            db.addAuditTax(p1.appliedTaxNames, p1.appliedTaxRates, p1.appliedTaxTotals, p2.appliedTaxTotals, p3.appliedTaxTotals, selected.appliedTaxTotals, p1.appliedTaxIDs, ClientInformationID, true);

            db.setQuoteUpdated(ClientInformationID, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * A checked switch shows the cover page fields; an unchecked one hides them and brings back
     * the button and separators used to open the section again.
     */
    public void toggleCoverPage(boolean story) {
        if (coverPageLayout != null) {
            if (useCoverPage.isChecked()) {
                coverPageLayout.setVisibility(View.VISIBLE);
            } else {
                coverPageLayout.setVisibility(View.GONE);
                showCoverPageLayoutButton.setVisibility(View.VISIBLE);
                coverPageSeparator.setVisibility(View.VISIBLE);
                termsSeparator.setVisibility(View.VISIBLE);
                coverPageContainer.setVisibility(View.GONE);
                useCoverPage.setChecked(false);
            }
        }
    }

    /**
     * Animates a view open from 1 pixel to its measured height and ends on WRAP_CONTENT so later
     * content changes can resize it. Example: a target of 300 px at density 2.0 gives a duration
     * of 150 ms. With story false the view is just made visible.
     */
    public static void expand(final View v, boolean story) {
        if (story) {
            v.measure(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            final int targetHeight = v.getMeasuredHeight();

            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // The final frame switches to WRAP_CONTENT instead of the fixed measured
                    // height.
                    v.getLayoutParams().height = interpolatedTime == 1 ? RelativeLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Expansion speed of 1dp/ms
            a.setDuration((int) (targetHeight / v.getContext()
                    .getResources().getDisplayMetrics().density));
            v.startAnimation(a);
        } else {
            v.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shrinks a view from its current measured height to 0 and marks it GONE on the final frame;
     * the duration follows the same pixels-to-dp rule as expand. With story false it is hidden at
     * once.
     */
    public static void collapse(final View v, boolean story) {
        if (story) {
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight
                                - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Collapse speed of 1dp/ms
            a.setDuration((int) (initialHeight / v.getContext()
                    .getResources().getDisplayMetrics().density));
            v.startAnimation(a);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * An id above 0 edits that heading, with Done and Delete buttons; 0 adds a new heading with
     * Add and Cancel. The text is read from the dialog input inside the button callbacks; the
     * input callback itself does nothing.
     */
    @Override
    public void manageHeading(final int id, final int order) {
        int positiveButton = id > 0 ? R.string.done : R.string.add;
        int negativeButton = id > 0 ? R.string.delete : R.string.cancel;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(baseActivity);
        dialogBuilder.title(id > 0 ? R.string.editHeading : R.string.addHeading);
        // The stored description pre-fills the input when editing; adding starts empty.
        String desc = id > 0 ? db.getAuditLineItems(id)._ProposalDesc : "";
        // The false argument keeps the positive button unusable while the input is empty.
        dialogBuilder.input(baseActivity.getString(R.string.headingHint), desc, false, (dialog1, input) -> {

        });
        dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        dialogBuilder.positiveText(positiveButton)
                .onPositive((dialog, which) -> {
                    session.quoteIsDirty = true;
                    if (id > 0) {
                        LineItems li = db.getAuditLineItems(id);
                        li._ProposalDesc = dialog.getInputEditText().getText().toString();
                        db.updateAuditLineItems(li, true);
                        p1.updateItem(li);
                        p2.updateItem(li);
                        p3.updateItem(li);
                    } else {
                        // The new heading's position is one past the current count returned with 1
                        // as the second argument, and the same number fills all three position
                        // arguments. order 1, 2 or 3 sets the matching flag to "1".
                        int itemCount = db.getAllAuditLineItemsByClientID(ClientInformationID, 1).size() + 1;
                        LineItems newHeading = new LineItems(0, dialog.getInputEditText().getText().toString(), itemCount, itemCount, itemCount, order == 1 ? "1" : "0", order == 2 ? "1" : "0", order == 3 ? "1" : "0");
                        newHeading._id = db.addAuditLineItems(newHeading, ClientInformationID, true);
                        // A heading added to an empty quote first needs p1's views created at the
                        // end of the container.
                        if (!p1.viewsAreWritten) {
                            int loc = container.getChildCount();
                            p1.createViews(loc, 2, 0);
                        }
                        p1.addHeading(newHeading);
                        p2.addHeading(newHeading);
                        p3.addHeading(newHeading);
                        // With a heading present, items are added under headings, so both
                        // top-level add buttons are hidden.
                        addHeading.setVisibility(View.GONE);
                        addItemButton.setVisibility(View.GONE);
                    }
                })
                .negativeText(negativeButton)
                .onNegative((dialog, which) -> {
                    // Delete asks for confirmation first; on an add dialog the negative button
                    // only closes it.
                    if (id > 0) {
                        MaterialDialog dialog1 = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.deleteHeading)
                                .content(R.string.deleteHeadingPopup)
                                .positiveText(R.string.delete)
                                .onPositive((d, which1) -> {
                                    boolean deletingHeading = true;
                                    p1.removeHeading(id, deletingHeading);
                                    p2.removeHeading(id, deletingHeading);
                                    p3.removeHeading(id, deletingHeading);
                                    // After removal, the remaining lines and headings are counted
                                    // to decide which add buttons and separators return; with
                                    // neither left the container and all item lists are cleared
                                    // and p1 is marked as having no views.
                                    int numLines = db.getAllAuditLineItemsByClientID(ClientInformationID, 0).size();
                                    int numHeading = db.getHeadingIDsByClientID(ClientInformationID).length;
                                    if (numLines <= 0) {
                                        addHeading.setVisibility(View.VISIBLE);
                                        addItemButton.setVisibility(quoteSettings.useHeadings ? View.GONE : View.VISIBLE);
                                        packageSeparator.setVisibility(View.GONE);
                                        if (numHeading <= 0) {
                                            container.removeAllViews();
                                            p1.items.clear();
                                            p2.items.clear();
                                            p3.items.clear();
                                            p1.prepareDescriptions();
                                            p2.prepareDescriptions();
                                            p3.prepareDescriptions();
                                            p1.viewsCreated = false;
                                        }

                                    } else if (numHeading <= 0) {
                                        addHeading.setVisibility(View.VISIBLE);
                                        addItemButton.setVisibility(View.VISIBLE);
                                        packageSeparator.setVisibility(View.VISIBLE);
                                    }
                                    // Totals are recomputed for all packages since the removed
                                    // heading may have covered items in any of them.
                                    p1.updateTotals();
                                    p2.updateTotals();
                                    p3.updateTotals();
                                    p1.showPackageName();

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

    /**
     * All four note views are hidden first so exactly one state shows afterwards; a value other
     * than 0, 1 or 2 leaves all of them hidden.
     */
    private void toggleNoteVisibility(int function) {
        addNoteButton.setVisibility(View.GONE);
        notesLayout.setVisibility(View.GONE);
        notesView.setVisibility(View.GONE);
        editNotesLayout.setVisibility(View.GONE);

        //Functions: 0 = Show addNoteButton, 1 = Show editNotesLayout, 2 = Show notesView
        switch (function) {
            case 0:
                addNoteButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                notesLayout.setVisibility(View.VISIBLE);
                editNotesLayout.setVisibility(View.VISIBLE);
                Keyboard.showKeyboard(quoteNotes);
                break;
            case 2:
                notesLayout.setVisibility(View.VISIBLE);
                notesView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Edits the discount of the given package. On Done, text that does not parse becomes 0.0, a
     * non-zero amount is logged, the flat or percentage choice is stored and the package totals
     * are recomputed.
     */
    @Override
    public void manageDiscounts(final Package p) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity)
                .positiveColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .negativeColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .widgetColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .neutralColor(baseActivity.getResources().getColor(R.color.dalvolia_primary))
                .showListener(dialog -> {
                    final MaterialDialog d = (MaterialDialog) dialog;
                    View v = d.getCustomView();
                    EditText amt = (EditText) v.findViewById(R.id.discount);
                });
        builder.customView(R.layout.discount_popup_layout, false);
        builder.positiveText(R.string.done).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                View v = dialog.getCustomView();
                EditText amt = (EditText) v.findViewById(R.id.discount);
                RadioButton flatRate = (RadioButton) v
                        .findViewById(R.id.flatDiscount);
                try {
                    p.discountAmt = Double.valueOf(amt.getText().toString());
                } catch (NumberFormatException nex) {
                    p.discountAmt = 0.0;
                }
                if (p.discountAmt != 0.0) {
                    Events.log(baseActivity, "Apply Discount", "Quotes");
                }
                p.isFlatDiscount = flatRate.isChecked();
                p.updateTotals();
            }
        }).negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        View v = dialog.getCustomView();
        EditText amt = (EditText) v.findViewById(R.id.discount);
        String amtdiscount = "";

        // Whole amounts are shown without decimals: 15.0 becomes "15", while 12.5 stays "12.5".
        if (p.discountAmt == (long) p.discountAmt) {
            amtdiscount = String.format("%d", (long) p.discountAmt);
        } else {
            amtdiscount = String.format("%s", p.discountAmt);
        }
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        // An amount of 0 or less leaves the field empty.
        amt.setText(p.discountAmt > 0 ? amtdiscount : "");

        RadioButton flatRate = (RadioButton) v.findViewById(R.id.flatDiscount);
        flatRate.setChecked(p.isFlatDiscount);
        RadioButton percentRate = (RadioButton) v
                .findViewById(R.id.percentRate);
        percentRate.setChecked(!p.isFlatDiscount);
        // The two radios mirror each other so that exactly one stays checked.
        flatRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            percentRate.setChecked(!isChecked);
        });
        percentRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            flatRate.setChecked(!isChecked);
        });

        dialog.show();
    }

    /**
     * Built only in LoadContent's removeTaxes step; editTaxes relies on that step having run.
     */
    MaterialDialog taxDialog;

    /**
     * taxes holds all stored tax rates, custTaxes the rates saved on this quote, and visibleTaxes
     * the merged list shown in the tax dialog and passed to the packages.
     */
    ArrayList<TaxRate> visibleTaxes, taxes, custTaxes;

    /**
     * Shows the prebuilt tax dialog and moves focus into its content.
     */
    @Override
    public void editTaxes() {
        taxDialog.show();
        taxDialog.getCustomView().requestFocus();
    }

    private FastItemAdapter<QuotePhotoItem> quotePhotoAdapter;
    RecyclerView photosView;

    /**
     * Loads the quote in two phases: doInBackground reads rows from db and sends two progress
     * steps, "reCreatePackages" then "removeTaxes", which run on the UI thread in that order;
     * onPostExecute then completes the screen.
     */
    private class LoadContent extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (session.timer != null) {
                session.timer.addSplit("begin load content");
            }
            // startTime and endTime bracket the load and their difference is kept in timeInterval.
            startTime = System.currentTimeMillis();
            try {
                if (ClientInformationID > 0) {
                    client = db.getClientInformation(ClientInformationID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // set up all the packages
            try {
                // get taxes
                taxes = db.getTaxRates();
                // Both tax lists must be loaded before the removeTaxes step merges them.
                custTaxes = db.getQuoteTaxes(ClientInformationID);

                // rows is replaced here, so any scope row created earlier is read back from db.
                rows = db.getAuditWorkScope(ClientInformationID);
                crows = session.getCompany();
                publishProgress("reCreatePackages");
                publishProgress("removeTaxes");

            } catch (NullPointerException ex) {
                // A null pointer while loading sets preventSave and returns "null", which makes
                // onPostExecute skip all screen updates.
                preventSave = true;
                return "null";
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (ClientInformationID > 0) {
                    client = db.getClientInformation(ClientInformationID);
                }
            } catch (Exception ex) {
            }

            // Read in the background so onPostExecute can show a temporary number for a quote that
            // has none yet.
            tempQuoteNum = db.getTempQuoteNum();

            return "";
        }

        /**
         * Default shown when getTempQuoteNum is not reached.
         */
        int tempQuoteNum = 1;

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Every UI step is skipped while the container or injected context is missing.
            if (container != null) {
                if (context != null) {
                    if (values[0].equals("reCreatePackages") && context != null) {
                        container.removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Each reload replaces all three packages and clears the container, so
                        // views from a previous load never remain.
                        p1 = new Package(container, container.getContext(), 1, sv, QuoteController.this, ActivityType.QUOTE);
                        p2 = new Package(container, container.getContext(), 2, sv, QuoteController.this, ActivityType.QUOTE);
                        p3 = new Package(container, container.getContext(), 3, sv, QuoteController.this, ActivityType.QUOTE);

                        // Decides whether onPostExecute creates views for p2 and p3 at all.
                        if (p2.hasSomethingSelected) {
                            writep2 = true;
                        }
                        if (p3.hasSomethingSelected) {
                            writep3 = true;
                        }

                        // Notes
                        notesView.setText("");
                        quoteNotes.setText("");
                        toggleNoteVisibility(0);
                        try {

                            // An existing scope row restores the chosen package, sold state, cover
                            // page, cover photo and notes; a new one resets to the unsold,
                            // photo-less state.
                            if (rows._id > 0) {
                                selectedPackageID = "0";
                                try {
                                    // Example: "2" gives "2", and a value that fails to parse
                                    // leaves "0".
                                    int packageID = Integer.parseInt(rows._PackageID);
                                    selectedPackageID = String.valueOf(packageID);
                                } catch (Exception ex) {

                                }
                                custSignatureWarn.setVisibility(View.GONE);
                                try {
                                    // A signed quote shows the sold date and, when the customer
                                    // signed, a note naming the signer; an unsigned quote with a
                                    // customer signature instead shows a warning with the signed
                                    // amount that offers to mark the quote as sold.
                                    if (rows._SignedProposal.equals("yes")) {
                                        SignedProposal = "yes";
                                        dateSoldLayout.setVisibility(View.VISIBLE);
                                        if (rows.CustSignature != null && !rows.CustSignature.equals("")) {
                                            custSignatureWarn.setText(baseActivity.getString(R.string.custSignNote, rows.CustSignature));
                                            custSignatureWarn.setVisibility(View.VISIBLE);
                                            custSignatureWarn.setOnClickListener(null);
                                        }
                                    } else {
                                        SignedProposal = "no";
                                        dateSoldLayout.setVisibility(View.GONE);
                                        if (rows.CustSignature != null && !rows.CustSignature.equals("")) {
                                            custSignatureWarn.setText(baseActivity.getString(R.string.custSignWarning, format.currency(rows.CustSignAmt)));
                                            custSignatureWarn.setVisibility(View.VISIBLE);
                                            custSignatureWarn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                                            .title(R.string.custSignTitle)
                                                            .content(R.string.custSignContent)
                                                            .positiveText(R.string.markAsSold)
                                                            .negativeText(R.string.ignore)
                                                            .onPositive((dialog1, which) -> {
                                                                showMarkAsSoldDialog(false);
                                                            })
                                                            .build();
                                                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception ex) {
                                }

                                try {
                                    // The counter is raised before the programmatic check so the
                                    // switch listener does not mark the quote dirty, and
                                    // triggerCoverPageEvent false keeps
                                    // setShowCoverPageLayoutButtonOnClick from logging this
                                    // restore.
                                    if (rows._ShowCoverPage.equals("1")) {
                                        toggleCoverPageEventTrigger++;
                                        useCoverPage.setChecked(true);
                                        triggerCoverPageEvent = false;
                                        setShowCoverPageLayoutButtonOnClick();
                                    } else {
                                        coverPageLayout.setVisibility(View.GONE);
                                        useCoverPage.setChecked(false);
                                    }
                                    toggleCoverPage(false);
                                } catch (Exception ex) {
                                    coverPageLayout.setVisibility(View.GONE);
                                    useCoverPage.setChecked(false);
                                }
                                coverText.setText(rows._CoverText);
                                // A stored cover photo name swaps the picker button for the
                                // preview, which loadCoverPhoto fills if the file exists in the
                                // customer folder.
                                coverPhoto = rows._CoverPhoto;
                                if (coverPhoto != null && !coverPhoto.equals("")) {
                                    selectPhoto.setVisibility(View.GONE);
                                    existingCoverPhotoLayout.setVisibility(View.VISIBLE);

                                    String coverPhotoFolder = JFFileUtils.getCustomerFileDir(session, 2, true);
                                    String coverPhotoPath = coverPhotoFolder + rows._CoverPhoto;
                                    loadCoverPhoto(coverPhotoPath);
                                } else {
                                    selectPhoto.setVisibility(View.VISIBLE);
                                    existingCoverPhotoLayout.setVisibility(View.GONE);

                                }
                                if (rows._QuoteNotes != null && !rows._QuoteNotes.equals("")) {
                                    notesView.setText(rows._QuoteNotes);
                                    quoteNotes.setText(rows._QuoteNotes);
                                    toggleNoteVisibility(2);
                                }

                            } else {
                                // No scope row yet: the quote is shown as unsold and the save and
                                // email buttons are enabled.
                                selectPhoto.setVisibility(View.VISIBLE);
                                existingCoverPhotoLayout.setVisibility(View.GONE);

                                SignedProposal = "no";
                                dateSoldLayout.setVisibility(View.GONE);
                                saveButton.setEnabled(true);
                                emailButton.setEnabled(true);
                            }
                        } catch (Exception ex) {
                            // Any failure while restoring leaves a blank scope row, so later reads
                            // of rows do not hit null.
                            rows = new AuditWorkScope(0);
                        }
                        // Runs after SignedProposal was restored so the menu matches the loaded
                        // sold state.
                        resetMenuSettings();
                        try {
                            // The quote's own contact person wins; otherwise the company's contact
                            // is used; with neither the field keeps its text.
                            if (StringUtils.isNotBlank(rows._ContactPerson)) {
                                contactField.setText(rows._ContactPerson);
                            } else if (StringUtils.isNotBlank(crows._ContactPerson)) {
                                contactField.setText(crows._ContactPerson);
                            }
                        } catch (Exception ex) {
                        }
                    } else if (values[0].equals("removeTaxes") && context != null) {
                        // The tax dialog is rebuilt on each load; Cancel and back both drop rows
                        // added since it opened and not yet saved.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity);
                        builder.dismissListener(dialog -> KeyboardUtil.hideKeyboard(baseActivity));
                        builder.customView(R.layout.tax_popup_layout, true)
                                .positiveText(R.string.done)
                                .negativeText(R.string.cancel)
                                .onNegative((dialog, which) -> {
                                    // Walks the list backwards so removing an entry does not shift
                                    // entries still to be checked.
                                    LinearLayout taxLayout = (LinearLayout) taxDialog.getCustomView().findViewById(R.id.taxLayout);
                                    for (int i = visibleTaxes.size() - 1; i >= 0; i--) {
                                        TaxRate rate = visibleTaxes.get(i);
                                        if (rate.isNew) {
                                            taxLayout.removeView(rate.views.root);
                                            visibleTaxes.remove(rate);
                                        }
                                    }
                                })
                                .cancelListener(dialog -> {
                                    LinearLayout taxLayout = (LinearLayout) taxDialog.getCustomView().findViewById(R.id.taxLayout);
                                    for (int i = visibleTaxes.size() - 1; i >= 0; i--) {
                                        TaxRate rate = visibleTaxes.get(i);
                                        if (rate.isNew) {
                                            if (taxLayout != null) {
                                                taxLayout.removeView(rate.views.root);
                                            }
                                            visibleTaxes.remove(rate);
                                        }
                                    }
                                });
                        taxDialog = builder.build();

                        DialogUtils.setDefaultsOnDialog(taxDialog, baseActivity);

                        View dialogView = taxDialog.getCustomView();

                        final LinearLayout taxLayout = (LinearLayout) dialogView.findViewById(R.id.taxLayout);

                        android.widget.Button addTax = (android.widget.Button) dialogView.findViewById(R.id.addTax);
                        // Without the editTaxes right the add button is hidden and rows are
                        // created with that right passed as false.
                        if (session.hasRight.editTaxes) {
                            addTax.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // New rows start blank and marked isNew; they reach db only
                                    // when Done is pressed with a name and a non-zero rate.
                                    TaxRate rate = new TaxRate(0, "", 0.0, "0", true, 0);
                                    rate.createViews(baseActivity, taxLayout, session.hasRight.editTaxes);
                                    rate.views.taxName.requestFocus();
                                    rate.isNew = true;
                                    visibleTaxes.add(rate);
                                    taxLayout.addView(rate.views.root, taxLayout.getChildCount());
                                    RxView.clicks(rate.views.root.findViewById(R.id.deleteTax))
                                            .subscribe(aVoid -> {
                                                if (rate != null) {
                                                    db.addDeletedItem("tax", db.getTaxTaxID(String.valueOf(rate.id)));
                                                    db.deleteTax(String.valueOf(rate.id));
                                                    taxLayout.removeView(rate.views.root);
                                                    visibleTaxes.remove(rate);
                                                }
                                            });
                                }
                            });
                        } else {
                            addTax.setVisibility(View.GONE);
                        }

                        // On Done each row is handled in turn: a new row with a name and non-zero
                        // rate is added and gets its id; an existing row from taxes is deleted
                        // when blanked to no name and 0 rate, or updated when changed.
                        taxDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(view -> {
                            for (int line = 0; line < visibleTaxes.size(); line++) {
                                TaxRate tax = visibleTaxes.get(line);
                                if (tax.isNew && !tax.name.equals("") && tax.rate != 0.0) {
                                    tax.id = db.addTax(tax.name, String.valueOf(tax.rate), "0", true);
                                    tax.isNew = false;
                                } else if (taxes.contains(tax)) {
                                    // A blanked existing row is deleted from db here, and removed
                                    // from the list by the check below.
                                    if (!tax.isNew && tax.name.equals("") && tax.rate == 0.0) {
                                        db.deleteTax(String.valueOf(tax.id));
                                    } else if (tax.hasChanged) {
                                        db.updateTax(String.valueOf(tax.id), tax.name, String.valueOf(tax.rate), true);
                                    }
                                }

                                // Rows left blank are dropped from the layout and list, and line
                                // is moved back one so the shifted next row is not skipped.
                                // Example: rows A, blank, C; at index 1 the blank is removed, line
                                // returns to 0 and the loop then reads C at index 1.
                                if (tax.name.equals("") && tax.rate == 0.0) {
                                    taxLayout.removeView(tax.views.root);
                                    visibleTaxes.remove(tax);
                                    line--;
                                }
                            }

                            // Every package gets the edited list so totals reflect the new rates,
                            // and the quote is marked as updated.
                            p1.updateTaxRates(visibleTaxes, true);
                            p2.updateTaxRates(visibleTaxes, true);
                            p3.updateTaxRates(visibleTaxes, true);

                            db.setQuoteUpdated(ClientInformationID, null);

                            taxDialog.dismiss();
                        });
                        // now the taxes
                        visibleTaxes = new ArrayList(taxes);

                        // Merges the quote's taxes into the full list by getComparison: a match
                        // copies the quote's checked state, no match appends the quote tax.
                        // Example: taxes GST and PST with custTaxes GST checked and OLD give GST
                        // checked, PST and OLD. The copied list shares its TaxRate objects with
                        // taxes, so a copied checked state also shows in taxes.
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
                            visibleTaxes.get(i).createViews(baseActivity, taxLayout, session.hasRight.editTaxes);
                            View currentInflatedView = visibleTaxes.get(i).views.root;
                            // A view can have only one parent, so a row view still attached from
                            // an earlier build is detached before being added.
                            if (currentInflatedView.getParent() != null) {
                                ViewGroup parent = (ViewGroup) visibleTaxes.get(i).views.root.getParent();
                                parent.removeView(currentInflatedView);
                            }
                            taxLayout.addView(visibleTaxes.get(i).views.root, taxLayout.getChildCount());
                            View view = visibleTaxes.get(i).views.root;
                            TaxRate taxRate = visibleTaxes.get(i);

                            RxView.clicks(view.findViewById(R.id.deleteTax))
                                    .subscribe(aVoid -> {
                                        if (taxRate != null) {
                                            db.addDeletedItem("tax", db.getTaxTaxID(String.valueOf(taxRate.id)));
                                            db.deleteTax(String.valueOf(taxRate.id));
                                            taxLayout.removeView(taxRate.views.root);
                                            visibleTaxes.remove(taxRate);
                                        }
                                    });
                        }

                        // The packages receive the merged list so their totals use the quote's tax
                        // choices from the start.
                        p1.updateTaxRates(visibleTaxes, true);
                        p2.updateTaxRates(visibleTaxes, true);
                        p3.updateTaxRates(visibleTaxes, true);
                        // In headings mode items are added under headings, so the plain add-item
                        // button stays hidden.
                        if(quoteSettings.useHeadings){
                            addItemButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        /**
         * Company record read in doInBackground and used as a fallback for the contact person.
         */
        ContInfo crows;
        /**
         * Set in the reCreatePackages step when p2 or p3 has something selected; onPostExecute
         * creates their views only then.
         */
        boolean writep2 = false, writep3 = false;

        @Override
        protected void onPostExecute(String result) {
            // Skipped entirely after a load failure ("null") or when the view is gone.
            if (!result.equals("null") && container != null) {
                if (context != null) {
                    if (session.timer != null) {
                        session.timer.addSplit("load task complete");
                        session.timer.dumpToLog();
                        session.timer = null;
                    }

                    String quoteHeading = baseActivity.getString(R.string.tempQuote, 0);
                    String quoteNumberFieldText = "";
                    String quoteLabelText = baseActivity.getString(R.string.tempQuoteNumLabel);

                    // Header choice: a real quote number other than "" or "0" is shown as such; a
                    // client with an id above 0 but no number gets the temporary number; otherwise
                    // the temporary heading uses 0. Example: number "0", id 12 and tempQuoteNum 7
                    // show the temporary heading with 7 and the field "7".
                    if (client != null && !client._QuoteNum.equals("") && !client._QuoteNum.equals("0")) {
                        quoteHeading = baseActivity.getString(R.string.quoteNum, client._QuoteNum);
                        quoteNumberFieldText = client._QuoteNum;
                        quoteLabelText = baseActivity.getString(R.string.quoteNumLabel);
                    } else if (client != null && client._id > 0) {
                        quoteHeading = baseActivity.getString(R.string.tempQuote, tempQuoteNum);
                        quoteNumberFieldText = String.valueOf(tempQuoteNum);
                    }

                    // The title is first name, then a space and last name when present; a client
                    // with only a company name gives an empty title, so the activity title falls
                    // back to the new-customer text.
                    if (client != null && (!client.main._First.equals("") || !client.main._Last.equals("") || !client.main._Company.equals(""))) {
                        String clientTitle = "";
                        clientTitle += ((!client.main._First.equals("")) ? client.main._First : "");
                        clientTitle += ((!client.main._Last.equals("")) ? " " + client.main._Last : "");
                        quoteHeaderTextView.setText(clientTitle);
                        baseActivity.setTitle((clientTitle.equals("") ? baseActivity.getString(R.string.new_customer) : clientTitle));
                        if (StringUtils.isNotBlank(client.main._Phone1)) {
                            String phoneAsString = PhoneNumberUtils.formatNumber(client.main._Phone1);
                            quoteHeaderPhone.setText(phoneAsString);
                        }
                        addCustomerButton.setText(clientTitle);
                        addCustomerButton.setOnClickListener(view -> editCustomerClicked());
                        addCustomerButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_icon, 0);
                        // The separator under the customer row is hidden once p1 has items.
                        if (p1.items.size() > 0) {
                            customerSeparator.setVisibility(View.GONE);
                        }
                    } else {
                        addCustomerButton.setVisibility(View.VISIBLE);
                        addCustomerButton.setText(R.string.addCustomer);
                        addCustomerButton.setOnClickListener(view -> addCustomerClicked());
                        addCustomerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quote_customer_icon, 0, 0, 0);
                        customerSeparator.setVisibility(View.VISIBLE);
                        quoteHeaderTextView.setText(quoteHeading);
                        baseActivity.setTitle(quoteHeading);
                    }
                    // Raised before filling the field so the resulting onTextChanged call does not
                    // mark the quote dirty.
                    quoteNumberChangeCount++;
                    quoteNumberField.setText(quoteNumberFieldText);
                    quoteNumberLabel.setText(quoteLabelText);

                    Calendar cal = Calendar.getInstance();
                    try {
                        // The stored value is in seconds. Anything up to 1000 ms, such as a stored
                        // 0 or 1, counts as unset and is replaced by today, which is also saved;
                        // so is text that does not parse. Example: a stored 86400 gives 86,400,000
                        // ms and is shown.
                        Long customerDate = (Long.valueOf(db.getCustomerDate(ClientInformationID)) * 1000);
                        if (customerDate > 1000) {
                            dateAddedField.setText(format.date(customerDate));
                        } else {
                            dateAddedField.setText(format.date(cal.getTimeInMillis()));
                            db.setCustomerDate(String.valueOf(cal.getTimeInMillis() / 1000), ClientInformationID);
                        }
                    } catch (NumberFormatException nex) {
                        dateAddedField.setText(format.date(cal.getTimeInMillis()));
                        db.setCustomerDate(String.valueOf(cal.getTimeInMillis() / 1000), ClientInformationID);
                    }

                    try {
                        // The sold date comes from the stored estimated start date in seconds; a
                        // stored 0 is replaced by now.
                        if (rows._EstimatedStartDate != null && rows._EstimatedStartDate != "null") {
                            soldDateInMillis = (Long.valueOf(rows._EstimatedStartDate) * 1000);
                            if (soldDateInMillis == 0) {
                                Calendar cal1 = Calendar.getInstance();
                                soldDateInMillis = cal1.getTimeInMillis();
                            }
                            dateSoldField.setText(format.date(soldDateInMillis));
                        }
                    } catch (Exception ex) {
                    }

                    try {
                        String zeroDollars = format.currency(0.0);
                        // A package whose grand total equals the formatted zero amount gets a
                        // click on its seeChecked view.
                        if (p1.grandTotalAfterTaxText.getText().toString().equals(zeroDollars)) {
                            p1.seeChecked.performClick();
                        }
                        if (p2.grandTotalAfterTaxText.getText().toString().equals(zeroDollars)) {
                            p2.seeChecked.performClick();
                        }
                        if (p3.grandTotalAfterTaxText.getText().toString().equals(zeroDollars)) {
                            p3.seeChecked.performClick();
                        }
                        lastUpload = db.getUploadRecords(ClientInformationID);
                    } catch (Exception ex) {
                    }

                    // p1's views are always created first at position 0, then p2 at 1 and p3 at 2
                    // only when their flags were set during the reCreatePackages step.
                    if (p1 != null) {
                        p1.createViews(0, 2, 0);
                        if (writep2) {
                            p1.showPackageName();
                            p2.createViews(1, 1, 0);
                        }
                        if (writep3) {
                            p1.showPackageName();
                            p3.createViews(2, 1, 0);
                        }

                        // If any package reports errors, the screen is left without saving: the
                        // dirty flag is cleared, backWithoutSave makes onRouterWillGoBack skip its
                        // save, and the router resets to the home screen.
                        if (p1.hasErrors || p2.hasErrors || p3.hasErrors) {
                            session.quoteIsDirty = false;
                            backWithoutSave = true;
                            appRouter.resetTo(new HomeScreen());
                            return;
                        }

                        // The add-package button stays available until both extra packages are
                        // shown.
                        if (writep2 && writep3) {
                            addPackage.setVisibility(View.GONE);
                            noteSeparator.setVisibility(View.GONE);
                        } else {
                            addPackage.setVisibility(View.VISIBLE);
                            noteSeparator.setVisibility(View.VISIBLE);
                        }
                    }
                    // A quote with items hides both add buttons, since items are then added from
                    // within the package list.
                    if (p1.items != null && p1.items.size() > 0) {
                        addItemButton.setVisibility(View.GONE);
                        addHeading.setVisibility(View.GONE);
                    } else {
                        addItemButton.setVisibility(quoteSettings.useHeadings ? View.GONE : View.VISIBLE);
                        packageSeparator.setVisibility(View.GONE);
                    }

                    // Quote settings can turn off packages and the cover page whatever the quote
                    // contains.
                    if (!quoteSettings.usePackages) {
                        addPackage.setVisibility(View.GONE);
                        noteSeparator.setVisibility(View.GONE);
                    }

                    if (!quoteSettings.useCoverPage) {
                        showCoverPageLayoutButton.setVisibility(View.GONE);
                        termsSeparator.setVisibility(View.GONE);
                        coverPageContainer.setVisibility(View.GONE);
                    } else {
                        if (!useCoverPage.isChecked()) {
                            showCoverPageLayoutButton.setVisibility(View.VISIBLE);
                            if(photosView != null && photosView.getChildCount() >= 1) {
                                coverPageSeparator.setVisibility(View.VISIBLE);
                            }
                            termsSeparator.setVisibility(View.VISIBLE);
                        }
                    }

                    //Check if terms should be included and if number of signatures was saved
                    if (rows._id > 0) {
                        // The stored signature count and terms choice are restored; the counter is
                        // raised before the switch is checked so that change is not logged as a
                        // user toggle.
                        signatureLineInput.setText(String.valueOf(rows._SignatureCount));
                        if (rows._useTerms) {
                            toggleTermsEventTrigger++;
                            quoteSwitch.setChecked(true);
                            selectedTermsTextView.setVisibility(View.VISIBLE);
                            signatureLineInput.setVisibility(View.VISIBLE);
                            numberOfSignaturesLabel.setVisibility(View.VISIBLE);
                        } else {
                            quoteSwitch.setChecked(false);
                            selectedTermsTextView.setVisibility(View.GONE);
                            signatureLineInput.setVisibility(View.GONE);
                            numberOfSignaturesLabel.setVisibility(View.GONE);
                        }
                    } else {
                        selectedTermsTextView.setVisibility(View.GONE);
                        signatureLineInput.setText("1");
                        signatureLineInput.setVisibility(View.GONE);
                        numberOfSignaturesLabel.setVisibility(View.GONE);
                    }

                    // Posted to the scroll view so the scroll happens after layout, when the
                    // restored offset can be reached; the offset is then cleared.
                    if (session.scrollToAddItem > 0) {
                        sv.post(() -> {
                            sv.scrollTo(0, session.scrollToAddItem);
                            session.scrollToAddItem = 0;
                        });
                    }

                    // Photos are loaded last, after the rest of the screen is filled.
                    baseActivity.runOnUiThread(() -> loadQuotePhotos());
                }
            }
            // Measured even when the screen update was skipped.
            endTime = System.currentTimeMillis();
            timeInterval = endTime - startTime;
        }

        String lastUpload = "";
        long timeInterval = 0, startTime = 0, endTime = 0;
    }

    /**
     * Shows the quote's photos in a horizontal strip and puts their count on the photo button, or
     * hides the strip and restores the add-photo button when there are none. It also flushes and
     * clears any session timer.
     */
    private void loadQuotePhotos() {
        List<Photo> photos = db.getAlltakePhoto(session.ClientInformationID);
        if (session.timer != null) {
            session.timer.addSplit("photos loading to page");
        }
        if (photos != null && !photos.isEmpty() && photosView != null) {
            photosView.setVisibility(View.VISIBLE);

            addPhotoButton.setText(baseActivity.getString(R.string.photosx, photos.size()));
            addPhotoButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_icon, 0);

            // The adapter and layout manager are set up once; later calls only clear and refill
            // the items.
            if (quotePhotoAdapter == null) {
                quotePhotoAdapter = new FastItemAdapter<>();

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
                photosView.setLayoutManager(linearLayoutManager);
                photosView.setItemAnimator(new DefaultItemAnimator());
                photosView.setAdapter(quotePhotoAdapter);
            } else {
                quotePhotoAdapter.clear();
            }

            // Every item gets the same customer folder, which it combines with the photo's own
            // data.
            String fullPhotoPath = JFFileUtils.getCustomerFileDir(session, 2, true);

            List<QuotePhotoItem> photoItems = new ArrayList<>();
            for (Photo photo : photos) {
                String location = photo.getLocation();
                QuotePhotoItem photoItem = (QuotePhotoItem) new QuotePhotoItem()
                        .withPhoto(photo)
                        .withFileDir(fullPhotoPath);
                photoItems.add(photoItem);
            }
            quotePhotoAdapter.add(photoItems);

        } else {
            if (photosView != null) {
                photosView.setVisibility(View.GONE);
            }
            if (addPhotoButton != null) {
                addPhotoButton.setText(R.string.addPhoto);
                addPhotoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quote_photo_icon, 0, 0, 0);
                // The cover page separator follows the cover page button when no photo strip is
                // shown.
                if (showCoverPageLayoutButton.getVisibility() == View.VISIBLE) {
                    coverPageSeparator.setVisibility(View.VISIBLE);
                }
            }
        }
        if (session.timer != null) {
            session.timer.dumpToLog();
            session.timer = null;
        }
    }

    /**
     * Coming back to the foreground reloads the quote so the screen shows data changed while away.
     */
    @Override
    protected void appEnteredForeground() {
        super.appEnteredForeground();

        onResume();
    }

    /**
     * The running load is cancelled, then the quote is saved in the background unless preventSave
     * is set (after a failed load or a delete); the flag is cleared once that save finishes.
     */
    @Override
    protected void appEnteredBackground() {
        super.appEnteredBackground();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (!preventSave) {
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... strings) {
                    save();
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    preventSave = false;
                }
            }.execute("");
        }
    }

    /**
     * Unless backWithoutSave is set, the quote is saved and then either deleted as empty or synced
     * in the background. A pending delete triggers a full BackgroundSync, and the session quote id
     * is reset to 0 before returning true to allow going back.
     */
    @Override
    public boolean onRouterWillGoBack() {
        super.onRouterWillGoBack();
        Log.d("routerwillgoback", "back without save "  + backWithoutSave + " deleted? " + deletedQuote);

        if (!backWithoutSave) {
            if (addCustomerButton != null) {
                // The customer button's text is read now, while still on the UI thread, so the
                // background step can tell whether a customer was ever chosen.
                final String custNameText = addCustomerButton.getText().toString();
                save(); // before leaving: the screen shown next reads the saved quote
                new AsyncTask<String, String, String>() {

                    MaterialDialog loadingDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (baseActivity != null && !baseActivity.isFinishing()) {
                            loadingDialog = DialogUtils.simpleLoadingDialog(baseActivity, R.string.generateReport, R.string.generateReportContent);
                            loadingDialog.show();
                        }
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        String result = "";
                        // No customer means the button still shows the add-customer text.
                        boolean noCustSelected = custNameText.equals(baseActivity.getString(R.string.addCustomer));
                        // A quote with no customer, no items, no photos and no IntCustNum was
                        // never used, so it is deleted instead of synced.
                        if (noCustSelected && db.getAllAuditLineItemsByClientID(ClientInformationID, 1).size() == 0 && db.getAlltakePhoto(ClientInformationID).size() == 0 && client != null && (client._IntCustNum == null || client._IntCustNum.equals(""))) {
                            db.deleteQuote(ClientInformationID, true, true, false, false);
                        } else {
                            result = (client != null && (client._IntCustNum == null || client._IntCustNum.equals(""))) ? "CreatedQuote" : "";
                            // Otherwise the quote is synced when it changed or has not received an
                            // IntCustNum yet.
                            if (client != null && (session.quoteIsDirty || client._IntCustNum == null || client._IntCustNum.equals(""))) {
                                performSync(false);
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        if (loadingDialog != null && loadingDialog.isShowing() && baseActivity != null && !baseActivity.isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }.execute("");

            }
        }

        // Set by the delete menu entry; the follow-up sync runs once and the flag is cleared.
        if (deletedQuote) {
            (new BackgroundSync((Activity_Main) MainActivity.getMainInstance(), false, false, false, false, false)).execute("");
            deletedQuote = false;
        }
        // Cleared so the next departure saves again.
        backWithoutSave = false;
        session.ClientInformationID = 0;
        return true;
    }

    /**
     * Going forward to another screen marks the quote dirty and saves it in the background.
     */
    @Override
    public void onRouterWillGoTo() {
        super.onRouterWillGoTo();
        session.quoteIsDirty = true;
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                save();
                return null;
            }
        }.execute("");
    }

    @Override
    public void onScreenChange(RouteChange routeChange) {
        super.onScreenChange(routeChange);
    }

    boolean isSyncing = false; // used to control syncing
    /**
     * Finish action of every sync started by performSync; it allows the next one.
     */
    private Action1<String> onSyncFinish = s -> isSyncing = false;
    /**
     * Starts at most one quote sync at a time: calls made while isSyncing is set are ignored. The
     * dirty flag is cleared when a sync starts, and recreatePDF is passed on to the sync task.
     */
    private void performSync(boolean recreatePDF) {
        if (!isSyncing) {
            isSyncing = true;
            session.quoteIsDirty = false;
            BackgroundSync sync = (new BackgroundSync((Activity_Main) MainActivity.getMainInstance())).sendSingleQuote(ClientInformationID);
            sync.onFinishAction = onSyncFinish;
            sync.recreatePDF = recreatePDF;
            sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reloads the quote settings, clears preventSave and starts a new LoadContent on the thread
     * pool, then refreshes the user's rights.
     */
    public void onResume() {

        quoteSettings = db.getQuoteSettings();
        preventSave = false;

        if (session.username.equals("") || session.password.equals("")) {
        } else {
        }

        loadTask = new LoadContent();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        session.hasRight = db.getRights();
        if (session.timer != null) {
            session.timer.addSplit("onResume");
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.quote_layout;
    }

    /**
     * False until the first quote number check returns, so the first conflict replaces the number
     * quietly and later ones show a dialog.
     */
    boolean showDuplicateQuoteNumPopup = false;
    /**
     * Action replayed after the storage permission is granted; it is set just before each
     * permission request.
     */
    private PermissionAction permissionAction = PermissionAction.COVER_PHOTO;

    TextView changeSoldDate;
    View noteSeparator;
    android.widget.Button selectPhoto;
    View packageSeparator;
    View photoSeparator;
    carbon.widget.TextView custSignatureWarn;
    carbon.widget.TextView numberOfSignaturesLabel;
    carbon.widget.TextView signatureLineInput;
    View forceSync;

    /**
     * "yes" or "no"; written to the scope row by save() and read by resetMenuSettings.
     */
    String SignedProposal = "no";

    Button addNoteButton;
    Button saveNote;
    LinearLayout notesLayout;
    TextView notesView;
    Button deleteNote;

    View quoteSeparator;
    RelativeLayout editNotesLayout;
    EditText quoteNotes;
    LinearLayout existingCoverPhotoLayout;
    LinearLayout container;

    TextView dateAddedField;
    carbon.widget.TextView dateSoldField;
    View dateSoldLayout;

    View customerSeparator;
    carbon.widget.TextView quoteNumberLabel;
    EditText contactField;
    EditText quoteNumberField;

    ScrollView sv;
    Button addHeading;

    Button addItemButton;

    TextView selectedTermsTextView;
    TextView termsTextView;
    SwitchCompat quoteSwitch;
    LinearLayout coverPageLayout;
    View coverPageSeparator;
    View termsSeparator;
    Button showCoverPageLayoutButton;
    LinearLayout coverPageContainer;
    TextInputEditText coverText;
    Button coverPhotoButton;
    SwitchCompat useCoverPage;
    TextView quoteHeaderTextView;
    TextView quoteHeaderPhone;
    Button addPackage;
    Button addPhotoButton;
    Button addCustomerButton;

    boolean expectingCoverPhoto = false;
    /**
     * Set to false while the photo chooser is open and back to true when any activity result
     * arrives.
     */
    boolean destroyOnDetach = true;
    /**
     * Sold date in milliseconds as saved, and the candidate date held while the mark-as-sold
     * dialog is open.
     */
    long soldDateInMillis = 0, tempSoldDateInMillis = 0;
    boolean preventSave = false;
    /**
     * 0 selects the date-added picker and 1 the date-sold picker for onDateSet.
     */
    int dateType = 0;
    MaterialDialog markAsSoldDialog;
    /**
     * Replaced after each cancellation so a new quote number check gets a fresh token.
     */
    CancellationTokenSource quoteNumberCancellationToken = new CancellationTokenSource();
    /**
     * Balances programmatic quote number changes; see onTextChanged.
     */
    int quoteNumberChangeCount = 0;

    boolean triggerCoverPageEvent = true;

    /**
     * Opens the cover page section and checks its switch; the log entry is skipped once when
     * triggerCoverPageEvent was cleared beforehand, and the flag is set again so later calls log.
     */
    public void setShowCoverPageLayoutButtonOnClick() {
        if (triggerCoverPageEvent) {
            Events.log(baseActivity, "Add Cover Page Button", "Quotes");
        }
        triggerCoverPageEvent = true;

        showCoverPageLayoutButton.setVisibility(View.GONE);
        termsSeparator.setVisibility(View.GONE);
        coverPageContainer.setVisibility(View.VISIBLE);
        useCoverPage.setChecked(true);
        toggleCoverPage(true);
    }

    /**
     * Tapping the date or input rows marks the quote dirty and opens the date picker or the
     * keyboard for the matching field.
     */
    public void onLayoutClick(View v) {
        session.quoteIsDirty = true;
        switch (v.getId()) {
            case R.id.dateAddedLayout: {
                showDatePicker();
                break;
            }
            case R.id.contactInputLayout: {
                com.thefinestartist.utils.ui.KeyboardUtil.show(contactField);
                break;
            }
            case R.id.quoteNumberLayout: {
                com.thefinestartist.utils.ui.KeyboardUtil.show(quoteNumberField);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Fixed file name the camera writes to; the image is then copied to a new file name by
     * loadBitmapPhotoForResult.
     */
    final String coverPhotoName = "coverPhoto.jpg";

    /**
     * Loads the image at path into a 60 dp square and sets it as the left drawable of the cover
     * photo button, keeping the other three drawables. Nothing happens when the file is missing or
     * the controller has been detached by the time the bitmap is ready.
     */
    protected void loadCoverPhoto(String path) {
        int dimension = (int) JFScreenUtils.dpToPx(60);
        File file = new File(path);
        if (file.exists()) {
            // The memory cache is cleared and disk caching turned off so a new cover photo is
            // never replaced by a cached older bitmap.
            Glide.get(baseActivity).clearMemory();
            Glide.with(baseActivity)
                    .load(path)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .animate(R.anim.fade_in)
                    .into(new SimpleTarget<Bitmap>(dimension, dimension) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (attached && coverPhotoButton != null) {
                                Drawable d = new BitmapDrawable(baseActivity.getResources(), resource);
                                Drawable[] codePreCompoundDrawables = coverPhotoButton.getCompoundDrawables();
                                coverPhotoButton.setCompoundDrawablesWithIntrinsicBounds(d, codePreCompoundDrawables[1], codePreCompoundDrawables[2], codePreCompoundDrawables[3]);
                                selectPhoto.setVisibility(View.GONE);
                                existingCoverPhotoLayout.setVisibility(View.VISIBLE);
                                getView().invalidate();
                                getView().requestLayout();
                            }
                        }
                    });
        }
    }

    MaterialDialog proposalProgress;
    boolean deletedQuote = false;

    /**
     * Handles the quote menu; a null item is ignored.
     */
    private Action1<MenuItem> onMenuItemClicked = new Action1<MenuItem>() {
        @Override
        public void call(MenuItem menuItem) {
            if (menuItem != null) {
                switch (menuItem.getItemId()) {
                    case R.id.download_updates: {
                        // Downloading updates leaves the screen without saving, then runs the
                        // download for this quote's id, which the field still holds after the
                        // session id is reset.
                        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.downloadCustUpdateTitle)
                                .content(R.string.custUpdateText)
                                .positiveText(R.string.downloadButton)
                                .onPositive((dialog1, which) -> {
                                    session.ClientInformationID = 0;
                                    backWithoutSave = true;
                                    appRouter.goBack();
                                    Activity_Main m = (Activity_Main) MainActivity.getMainInstance();
                                    m.showLoading(R.string.downloadQuotePopupTitle, R.string.downloadQuotePopupMessage);
                                    BackgroundSync bs = (new BackgroundSync(m))
                                            .downloadUpdates(ClientInformationID)
                                            .setDialog(m.proposalProgress);
                                    bs.appRouter = appRouter;
                                    bs.timer = session.timer;
                                    bs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                })
                                .negativeText(R.string.cancel)
                                .build();
                        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                        dialog.show();
                        break;
                    }
                    // Sends the quote with forceSync and clears the dirty flag at once.
                    case R.id.force_sync: {
                        (new BackgroundSync((Activity_Main) MainActivity.getMainInstance())).sendSingleQuote(ClientInformationID).forceSync().execute();
                        session.quoteIsDirty = false;
                        break;
                    }
                    case R.id.display_options: {
                        showDisplayOptions();
                        break;
                    }
                    case R.id.copy_quote: {
                        confirmCopyQuote();
                        break;
                    }
                    case R.id.work_order: {
                        // Saves first, then checks storage access. Without it, a popup asks;
                        // confirming stores WORK_ORDER, requests the permission with code 5 and
                        // calls generateWorkOrder. With access, generateWorkOrder runs directly.
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                save();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    final MaterialDialog popup = new MaterialDialog.Builder(baseActivity)
                                            .customView(R.layout.permission_popup, false)
                                            .build();

                                    View qpv = popup.getCustomView();

                                    Button confirm = (Button) qpv.findViewById(R.id.confirm);
                                    Button decline = (Button) qpv.findViewById(R.id.decline);
                                    confirm.setOnClickListener(view -> {
                                        permissionAction = PermissionAction.WORK_ORDER;
                                        ActivityCompat.requestPermissions(baseActivity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                5);
                                        generateWorkOrder();
                                        popup.dismiss();
                                    });
                                    decline.setOnClickListener(view -> popup.dismiss());
                                    DialogUtils.MakeDialogTransparentFit(popup, baseActivity);
                                    popup.show();
                                } else {
                                    generateWorkOrder();
                                }
                            }
                        }.execute("");
                        break;
                    }
                    // Confirming deletes the quote, blocks the background save through preventSave
                    // and flags deletedQuote so that leaving runs a follow-up sync.
                    case R.id.delete_quote: {
                        MaterialDialog deleteQuoteDialog = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.deleteQuote)
                                .content(R.string.deleteQuoteMessage)
                                .positiveText(R.string.delete)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        db.deleteQuote(ClientInformationID, true, true, true, false);
                                        preventSave = true;
                                        deletedQuote = true;
                                        appRouter.goBack();
                                    }
                                })
                                .negativeText(R.string.cancel)
                                .build();
                        DialogUtils.setDefaultsOnDialog(deleteQuoteDialog, baseActivity);
                        deleteQuoteDialog.show();
                        break;
                    }
                    case R.id.markSold: {
                        showMarkAsSoldDialog(false);
                        Events.log(baseActivity, "Mark as Sold", "Contract");
                        break;
                    }
                    case R.id.markNotSold: {
                        showMarkNotSoldDialog();
                        break;
                    }
                    case R.id.create_invoice: {
                        copyInvoice();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Copying needs Quote.canCreateQuote; otherwise the quote limit dialog is shown. The current
     * quote is saved before the copy starts, so the copy includes unsaved edits.
     */
    private void confirmCopyQuote() {
        if (Quote.canCreateQuote(db)) {
            MaterialDialog copyQuoteDialog = new MaterialDialog.Builder(baseActivity)
                    .title(R.string.copyQuoteTitle)
                    .content(R.string.copyQuoteBody)
                    .positiveText(R.string.copy)
                    .negativeText(R.string.cancel)
                    .onPositive(((dialog1, which) -> {
                        Events.log(baseActivity, "Copy Quote", "Quotes");
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                save();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                copyCurrentQuote();
                            }
                        }.execute("");
                    }))
                    .build();
            DialogUtils.setDefaultsOnDialog(copyQuoteDialog, baseActivity);
            copyQuoteDialog.show();
        } else {
            DialogUtils.quoteLimitDialog(db, baseActivity, appRouter).show();
        }
    }

    /**
     * Creating an invoice needs Quote.canCreateInvoice. With p2 or p3 shown and no package chosen,
     * the user picks one and the method calls itself again; selectedPackageID is then not "0", so
     * the second call goes straight to the save and copy.
     */
    private void copyInvoice() {
        if (Quote.canCreateInvoice(db)) {
            if (p2 != null && p3 != null && (p2.viewsAreWritten || p3.viewsAreWritten) && selectedPackageID.equals("0")) {
                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .customView(R.layout.select_package_dialog, true)
                        .positiveText(R.string.done)
                        .negativeText(R.string.cancel)
                        .onPositive((dialog1, which) -> {
                            final View v = dialog1.getCustomView();
                            selectedPackageID = "1";
                            AppCompatRadioButton selectP1 = (AppCompatRadioButton) v.findViewById(R.id.selectP1);
                            if (selectP1.isChecked()) {
                                selectedPackageID = "1";
                            } else {
                                AppCompatRadioButton selectP2 = (AppCompatRadioButton) v.findViewById(R.id.selectP2);
                                if (selectP2.isChecked()) {
                                    selectedPackageID = "2";
                                } else {
                                    selectedPackageID = "3";
                                }
                            }
                            // Calling copyInvoice again after setting the id reuses the same
                            // checks before the copy.
                            session.quoteIsDirty = true;
                            copyInvoice();
                        })
                        .build();
                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                View v = dialog.getCustomView();
                TextView contentText = (TextView) v.findViewById(R.id.contentTextField);
                AppCompatRadioButton selectP1 = (AppCompatRadioButton) v.findViewById(R.id.selectP1);
                // P1 starts checked so Done without a change picks package 1.
                selectP1.setChecked(true);
                AppCompatRadioButton selectP2 = null;
                AppCompatRadioButton selectP3 = null;
                TextView selectP1Text = (TextView) v.findViewById(R.id.selectP1Text);
                TextView selectP2Text = (TextView) v.findViewById(R.id.selectP2Text);
                TextView selectP3Text = (TextView) v.findViewById(R.id.selectP3Text);
                selectP1Text.setText(baseActivity.getString(R.string.packageXwithTotal, "1", p1.grandTotalAfterTaxText.getText().toString()));
                selectP2Text.setText(baseActivity.getString(R.string.packageXwithTotal, "2", p2.grandTotalAfterTaxText.getText().toString()));
                selectP3Text.setText(baseActivity.getString(R.string.packageXwithTotal, "3", p3.grandTotalAfterTaxText.getText().toString()));

                selectP2 = (AppCompatRadioButton) v.findViewById(R.id.selectP2);
                selectP3 = (AppCompatRadioButton) v.findViewById(R.id.selectP3);

                final AppCompatRadioButton finalSelectP2 = selectP2;
                final AppCompatRadioButton finalSelectP3 = selectP3;
                final AppCompatRadioButton finalSelectP11 = selectP1;
                // Same manual exclusivity as in showMarkAsSoldDialog.
                CompoundButton.OnCheckedChangeListener rListener = (compoundButton, b) -> {
                    if (b) {
                        finalSelectP11.setChecked(false);
                        finalSelectP2.setChecked(false);
                        finalSelectP3.setChecked(false);
                        compoundButton.setChecked(true);
                    }
                };

                selectP1.setOnCheckedChangeListener(rListener);
                selectP2.setOnCheckedChangeListener(rListener);
                selectP3.setOnCheckedChangeListener(rListener);

                if (selectedPackageID.equals("2")) {
                    finalSelectP2.setChecked(true);
                }
                if (selectedPackageID.equals("3")) {
                    finalSelectP3.setChecked(true);
                }
                if (!p2.viewsAreWritten) {
                    (v.findViewById(R.id.p2layout)).setVisibility(View.GONE);
                }
                if (!p3.viewsAreWritten) {
                    (v.findViewById(R.id.p3layout)).setVisibility(View.GONE);
                }

                dialog.show();
            } else {
                // Saves first, then copies the chosen package into a new invoice in onPostExecute.
                Events.log(baseActivity, "Create Invoice from Quote", "Quotes");
                Events.log(baseActivity, "New Invoice Created", "Invoices");
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        save();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        // copy the quote over to an invoice
                        int package_ID = 1;
                        // A missing or invalid package id becomes 1. Example: "0" parses to 0 and
                        // is raised to 1; "abc" fails and gives 1.
                        try {
                            package_ID = Integer.valueOf(selectedPackageID);
                            if(package_ID < 1){
                                package_ID = 1;
                            }
                        } catch (NumberFormatException ex) {
                            package_ID = 1;
                        }

                        // The keep-quote-number preference decides whether the invoice takes the
                        // quote's number.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(session);
                        boolean keepQuoteNum = prefs.getBoolean("pref_keep_quote_number", false);
                        session.InvoiceID = db.copyInvoiceFromQuote(ClientInformationID, session, package_ID, keepQuoteNum);
                        session.ClientInformationID = 0;
                        // The quote was just saved, so leaving skips another save, and the back
                        // stack is replaced by the home screen, the invoice list and the new
                        // invoice.
                        backWithoutSave = true;
                        appRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST), new InvoiceScreen());
                    }
                }.execute("");
            }
        } else {
            DialogUtils.quoteLimitDialog(db, baseActivity, appRouter).show();
        }
    }

    /**
     * The copy result arrives through onQuoteCopied.
     */
    final void copyCurrentQuote() {
        db.copyQuote(ClientInformationID, session, onQuoteCopied);
    }

    /**
     * A positive new id switches this screen to the copy: the session and local ids change, the
     * quote is reloaded and marked dirty, and a success dialog is shown. An id of 0 or less
     * changes nothing.
     */
    private Action1<Integer> onQuoteCopied = new Action1<Integer>() {
        @Override
        public void call(Integer newID) {
            if (newID > 0) {
                session.ClientInformationID = newID;
                ClientInformationID = session.ClientInformationID;
                loadTask = new LoadContent();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                session.quoteIsDirty = true;
                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.copyQuoteSuccessTitle)
                        .content(R.string.copyQuoteSuccessBody)
                        .positiveText(R.string.ok)
                        .build();
                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                dialog.show();
            }
        }
    };

    /**
     * Used as the finish action of the photo sync started in doHeavyStuff.
     */
    private Action1<String> onPhotoLoadFinish = s -> loadQuotePhotos();

    /**
     * Passed to the PDF generator; marks the quote dirty and starts a sync.
     */
    private Action1<String> syncAfterPDF = new Action1<String>() {
        @Override
        public void call(String s) {
            session.quoteIsDirty = true;
            performSync(false);
        }
    };

    /**
     * Names the step to repeat after the storage permission request is answered.
     */
    private enum PermissionAction {
        COVER_PHOTO,
        SHOW_QUOTE,
        WORK_ORDER,
        EMAIL_QUOTE
    }

    /**
     * Every result re-enables destroyOnDetach; only a non-null result while a cover photo is
     * expected is processed.
     */
    private Action1<ActivityResult> onActivityResult = new Action1<ActivityResult>() {
        @Override
        public void call(ActivityResult activityResult) {
            Log.i("activityresult", "quote onactivityresult called");
            destroyOnDetach = true;
            if(activityResult != null) {
                if(expectingCoverPhoto) {
                    loadBitmapPhotoForResult(activityResult);
                }
            }
        }
    };

    /**
     * Handles the chooser result for request code 3 with RESULT_OK. The source is treated as a
     * camera photo when data is null, when there is no action and no data string, or when the
     * action is image capture; otherwise the picked file's path is resolved from its Uri.
     */
    private void loadBitmapPhotoForResult(ActivityResult activityResult) {
        Log.i("coverphoto", "load bitmap for result");
        session.quoteIsDirty = true;
        if (activityResult.resultCode == Activity.RESULT_OK) {
            Intent data = activityResult.data;
            if (activityResult.requestCode == 3) {
                Log.i("coverphoto", "add cover photo");
                boolean cameraPhoto = false;
                String filedir = JFFileUtils.getCustomerFileDir(session, 2, true);
                if (data == null) {
                    cameraPhoto = true;
                    Log.i("coverphoto", "is camera");
                } else {
                    Log.i("coverphoto", "is camera");
                    String action = data.getAction();
                    if (action == null) {
                        cameraPhoto = data.getDataString() == null;
                    } else {
                        cameraPhoto = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                final String fileName;
                String filePath;
                // Each cover photo is saved under a new random name, so the old file can be
                // deleted once the new one is written.
                fileName = UUID.randomUUID().toString() + ".jpg";
                filePath = filedir + fileName;
                File destinationFile = new File(filePath);
                Glide.get(baseActivity).clearMemory();
                BitmapRequestBuilder<String, Bitmap> rotateBitmap = null;
                File coverPhotoFile = null;
                // A camera photo is read from the fixed file the camera wrote; a picked photo
                // whose path cannot be resolved leaves coverPhotoFile null and nothing is saved.
                if (cameraPhoto) {
                    coverPhotoFile = new File(filedir + coverPhotoName);
                    rotateBitmap = JFBitmapUtils.saveRotateBitmap(coverPhotoFile.getPath(), false);
                } else {
                    final Uri filePathUri = data.getData();
                    final String smartFilePath = FilePickerUtils.getSmartFilePath(baseActivity, filePathUri);
                    if (StringUtils.isNotBlank(smartFilePath)) {
                        coverPhotoFile = new File(smartFilePath);
                        rotateBitmap = JFBitmapUtils.saveRotateBitmap(coverPhotoFile.getPath(), false);
                    }
                }
                // Any earlier load into the previous target is cleared before a new target is
                // built.
                if (coverPhotoTarget != null) {
                    Glide.clear(coverPhotoTarget);
                    coverPhotoTarget = null;
                }
                if (coverPhotoTarget == null && coverPhotoFile != null) {
                    // The target writes to the new file name from the source path with fixed size
                    // and format arguments.
                    coverPhotoTarget = (new FileTarget(destinationFile.getPath(), 1280, 720,
                            Bitmap.CompressFormat.JPEG, 100, coverPhotoFile.getPath()) {
                        @Override
                        public void onFileSaved(Bitmap bitmap, String filePath) {
                            // After the write, the old cover file is deleted while db still names
                            // it, then db is pointed at the new name and the preview is loaded.
                            deleteOldCoverPage();
                            db.setCoverPhoto(ClientInformationID, fileName, true);
                            loadCoverPhoto(filePath);
                        }

                        @Override
                        public void onSaveException(Exception e){
                            super.onSaveException(e);
                        }
                    });
                }else{
                    Log.i("coverphoto", "both are null");
                }

                // The load starts only when both a bitmap request and a target exist.
                if(rotateBitmap != null && coverPhotoTarget != null){
                    rotateBitmap.into(coverPhotoTarget);
                }
            }
        }
    }

    /**
     * Continuation of the latest quote number check; onTextChanged inspects it before starting
     * another.
     */
    Task<Void> quoteNumberChangeTask;

    /**
     * Collects the menu ids passed to hideMenuItems: the entry that would repeat the current sold
     * state, plus force_sync and download_updates while forceSyncClicks is below 5, then asks the
     * activity to rebuild its options menu.
     */
    private void resetMenuSettings() {
        ArrayList<Integer> menuItems = new ArrayList<>();
        // A sold quote lists markSold and an unsold one lists markNotSold, so each state leaves
        // only the opposite entry out of the list.
        if(SignedProposal.equals("yes")) {
            menuItems.add(R.id.markSold);
        } else {
            menuItems.add(R.id.markNotSold);
        }


        if(this.forceSyncClicks < 5) {
            menuItems.add(R.id.force_sync);
            menuItems.add(R.id.download_updates);
        }
        // Must come before the menu is invalidated so the rebuilt menu uses the new list.
        MainActivity.getMainInstance().hideMenuItems(menuItems);
        MainActivity.getMainInstance().supportInvalidateOptionsMenu();

    }

}
