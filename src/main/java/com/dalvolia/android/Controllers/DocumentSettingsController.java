/*
 * Shows and saves document settings: four quote switches backed by the database's quote settings,
 * plus language, country, archive days and two extra switches backed by shared preferences.
 * onAttach loads every value into the widgets. The change handlers then set session.preventBack to
 * 6 as an unsaved-changes flag, and counters skip the callbacks caused by that loading. save
 * clears the flag and writes everything. Depending on what changed, it then runs a background
 * sync, archives old records, offers an app restart for a new country or language, or navigates
 * back. onRouterWillGoBack blocks leaving with unsaved changes until the user saves or discards.
 */
package com.dalvolia.android.Controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.MTimer;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

public class DocumentSettingsController extends ApplicationController {

    /**
     * Filled by the inject call in onAttach, so these are null before that runs.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject Context context;
    /**
     * Set in onAttach; its preventBack value of 0 means nothing is unsaved, and every other value
     * makes onRouterWillGoBack ask before leaving.
     */
    Application_Globals session;
    DBConnect db;
    SwitchCompat headings;
    SwitchCompat packages;
    SwitchCompat coverPage;
    SwitchCompat pricing;

    Spinner languageSelection;
    Spinner countrySelection;
    EditText archiveDays;
    SwitchCompat defaultQuantitySwitch;
    SwitchCompat keepQuoteNumberSwitch;

    /**
     * Each counter holds how many listener callbacks are expected from onAttach's own setup, so
     * the handlers can ignore them. A switch counter only goes up when the stored value is true,
     * because setChecked(false) on an unchecked switch fires no callback; spinnerCount starts at 2
     * for the two spinners' initial selections.
     */
    int headingCount = 0, packageCount = 0, coverPageCount = 0, pricingOnWOCount = 0, spinnerCount = 2, otherSwitchCount = 0;

    /**
     * Holds "countryCode-language" as loaded, such as "US-en", and save compares it with the new
     * pair to decide whether to offer a restart.
     */
    String previousSettings = "";
    String previousArchiveDays = "";

    public static int DEFAULT_ARCHIVE_DAYS = 90;
    /**
     * Parallel lists: the label at an index in countries has its code at the same index in
     * countryCodes, with index 0 as the device-country entry. The spinner shows a sorted copy, so
     * spinner positions do not match these indexes and every lookup goes through the label text.
     */
    ArrayList<String> countries;
    ArrayList<String> countryCodes;
    ArrayAdapter<String> countryAdapter;

    @Override
    protected int layoutId() {
        return R.layout.document_options;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Injection must come first because baseActivity is used on every following line.
        BaseActivity.getActivityComponent().inject(this);
        this.db = DBConnect.getInstance(baseActivity.getApplicationContext());
        this.session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        ContInfo.QuoteSettings settings = this.db.getQuoteSettings();

        // A true setting makes setChecked fire switchChanged once, and the increment lets that
        // call be skipped.
        if (settings.useHeadings) { headingCount++; }
        headings.setChecked(settings.useHeadings);

        if (settings.usePackages) { packageCount++; }
        packages.setChecked(settings.usePackages);

        if (settings.useCoverPage) { coverPageCount++; }
        coverPage.setChecked(settings.useCoverPage);

        if (settings.showPricingOnWO) { pricingOnWOCount++; }
        pricing.setChecked(settings.showPricingOnWO);

        // Builds one entry per country that has a currency, labelled like "Country (symbol CODE)",
        // or "Country (CODE)" when the symbol is just the code.
        Locale[] locales = Locale.getAvailableLocales();
        countries = new ArrayList<String>();
        countryCodes = new ArrayList<String>();

        String country;

        if(locales.length > 0) {
            for (Locale locale : locales) {
                // Currency.getInstance throws for locales without a supported country; the empty
                // catch skips those locales.
                try {
                    Currency currency = Currency.getInstance(locale);
                    if(currency == null)
                        continue;
                    country = locale.getDisplayCountry(baseActivity.getResources().getConfiguration().locale) + " (" +
                            (currency.getSymbol().equals(currency.getCurrencyCode()) ? "" : (currency.getSymbol() + " ")) +
                            currency.getCurrencyCode() + ")";

                    // Duplicate labels are skipped, so the first locale seen for a label decides
                    // which country code it maps to.
                    if(country.trim().length() > 0 && !countries.contains(country)){
                        countries.add(country);
                        countryCodes.add(locale.getCountry());
                    }
                }catch(Exception ex){}
            }
        }

        // The device-country label is placed at index 0 of both the sorted and unsorted lists,
        // after sorting, so it stays first in the spinner.
        ArrayList<String> sortedCountries = new ArrayList<String>(countries);
        Collections.sort(sortedCountries);
        sortedCountries.add(0, baseActivity.getString(R.string.deviceCountry));
        countries.add(0, baseActivity.getString(R.string.deviceCountry));
        // The device entry's code is the default locale's country, so saving it stores a real code
        // rather than the label.
        countryCodes.add(0, Locale.getDefault().getCountry());

        countryAdapter = new ArrayAdapter<>(baseActivity, R.layout.spinner_item, sortedCountries);
        countrySelection.setAdapter(countryAdapter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(session);
        String selectedLanguage = prefs.getString("pref_lang", "en");
        // When nothing is stored, the default is the device-country label, not a code; the lookup
        // below then fails and the catch selects position 0, which is that same entry.
        String selectedCountry = prefs.getString("pref_country", baseActivity.getString(R.string.deviceCountry));

        try{
            // Maps stored code to label to sorted position. lastIndexOf prefers a named country
            // over the device entry at index 0 when both share the code, and a code not in the
            // list makes get(-1) throw, so position 0 is chosen.
            countrySelection.setSelection(sortedCountries.indexOf(countries.get(countryCodes.lastIndexOf(selectedCountry))));
        }catch (Exception ex){
            countrySelection.setSelection(0);
        }
        // The code save() would store for the entry shown, so that an unchanged country matches.
        selectedCountry = countryCodes.get(countries.indexOf(countrySelection.getSelectedItem().toString()));

        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(baseActivity, R.layout.spinner_item,
                baseActivity.getResources().getStringArray(R.array.languages));
        languageSelection.setAdapter(languageAdapter);
        // Spanish is position 1 in the languages array; any other value leaves the spinner at
        // position 0 (English).
        if(selectedLanguage.equals("es")){
            languageSelection.setSelection(1);
            previousSettings = selectedCountry + "-" + selectedLanguage;
        }else {
            // any language other than Spanish is treated as English
            previousSettings = selectedCountry + "-" + "en";
        }
        Log.d("settings", "previous settings " + previousSettings);

        // Kept as text so textChanged can compare the field's contents with it.
        previousArchiveDays = String.valueOf(prefs.getInt("pref_archive_days", DEFAULT_ARCHIVE_DAYS));
        boolean defaultQuantity  = prefs.getBoolean("pref_default_quantity", false);
        boolean keepQuoteNumber  = prefs.getBoolean("pref_keep_quote_number", false);
        defaultQuantitySwitch.setChecked(defaultQuantity);
        // Both extra switches feed one shared counter, used by switchChanged's default branch.
        if(defaultQuantity)
            otherSwitchCount++;
        keepQuoteNumberSwitch.setChecked(keepQuoteNumber);
        if(keepQuoteNumber)
            otherSwitchCount++;

        // Runs after previousArchiveDays is set, so the watcher callback this triggers matches it
        // and does not mark the screen as changed.
        archiveDays.setText(previousArchiveDays);

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);
        MainActivity.getToolBar().setTitle(R.string.appSettings);
        Events.appBoyEvent(baseActivity, "Viewed Document Settings");
    }

    /**
     * For each known switch, a positive counter means the callback came from onAttach and is
     * consumed; otherwise the change marks the screen as unsaved and logs an analytics event, but
     * only when the switch is turned on. Turning a switch back to its original value still leaves
     * the flag set.
     */
    protected void switchChanged(CompoundButton button, boolean checked)
    {
        switch (button.getId()){
            case R.id.useHeadings:{
                if (headingCount == 0){
                    session.preventBack = 6;
                    if(checked)
                        Events.log(baseActivity, "Headings Toggle", "Settings");
                }else {
                    headingCount--;
                }
                break;
            }
            case R.id.usePackages:{
                if (packageCount == 0){
                    session.preventBack = 6;
                    if(checked)
                        Events.log(baseActivity, "Packages Toggle", "Settings");
                }else{
                    packageCount--;
                }
                break;
            }
            case R.id.useCoverPage:{
                if (coverPageCount == 0){
                    session.preventBack = 6;
                    if(checked)
                        Events.log(baseActivity, "Cover Page Toggle", "Settings");
                }else{
                    coverPageCount--;
                }
                break;
            }
            case R.id.showPricingOnWorkOrder:{
                if (pricingOnWOCount == 0){
                    session.preventBack = 6;
                    if(checked)
                        Events.log(baseActivity, "Work Order Pricing Toggle", "Settings");
                }else{
                    pricingOnWOCount--;
                }
                break;
            }
            // The two extra switches share otherSwitchCount, so if both were stored true the first
            // two callbacks are skipped, whichever switch sends them.
            default:{
                if(otherSwitchCount <= 0)
                    session.preventBack = 6;
                else
                    otherSwitchCount--;
                break;
            }
        }
    }

    /**
     * Help icons open a dialog with their own picture, title and text; the last three pass -1 to
     * show no picture. The save button saves and then navigates back.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.headingHelp: {
                showHelpDialog(R.drawable.headings_help_1, R.string.headingsHelpTitle, R.string.headingsHelpContent);
                break;
            }
            case R.id.packageHelp: {
                showHelpDialog(R.drawable.package_help_1, R.string.packageHelpTitle, R.string.packageHelpContent);
                break;
            }
            case R.id.coverPageHelp: {
                showHelpDialog(R.drawable.cover_help_1, R.string.coverHelpTitle, R.string.coverHelpContent);
                break;
            }
            case R.id.showPricingHelp:{
                showHelpDialog(R.drawable.workorder_help_1, R.string.workOrderHelpTitle, R.string.workOrderHelpContent);
                break;
            }
            case R.id.save:{
                save(true);
                break;
            }
            case R.id.archiveHelp:{
                showHelpDialog(-1, R.string.settingsArchiveTitle, R.string.settingsArchiveDescFull);
                break;
            }
            case R.id.defaultHelp:{
                showHelpDialog(-1, R.string.settingsDefaultItemQuantityTitle, R.string.settingsDefaultItemQuantityFull);
                break;
            }
            case R.id.keepNumberHelp:{
                showHelpDialog(-1, R.string.settingsKeepQuoteNumberTitle, R.string.settingsKeepQuoteNumberFull);
                break;
            }
        }
    }

    /**
     * Any res above -1 is treated as a drawable id; -1 hides the image view entirely. The confirm
     * button only dismisses the dialog.
     */
    private void showHelpDialog(int res, int title, int body) {
        final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .customView(R.layout.help_dialog_popup, false)
                .build();
        View customView = dialog.getCustomView();
        ImageView helpImage = (ImageView) customView.findViewById(R.id.imageView);
        if (res > -1)
            helpImage.setImageResource(res);
        else
            helpImage.setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.title)).setText(title);
        ((TextView) customView.findViewById(R.id.content)).setText(body);
        ((Button) customView.findViewById(R.id.confirm)).setOnClickListener(view -> dialog.dismiss());
        DialogUtils.MakeDialogTransparentFit(dialog, baseActivity);
        dialog.show();
    }

    /**
     * The steps run in a fixed order: write preferences, write quote settings, then pick exactly
     * one follow-up. That follow-up is an archive sync or archive job, a restart prompt, or going
     * back if goBack is set.
     */
    private void save(boolean goBack) {
        // Cleared first so the goBack calls below are not blocked by onRouterWillGoBack's save
        // prompt.
        session.preventBack = 0;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(session);
        // The old archive-day count must be read before the editor overwrites it, since the
        // comparison below needs both values.
        final int numArchive = prefs.getInt("pref_archive_days", DEFAULT_ARCHIVE_DAYS);
        SharedPreferences.Editor editor = prefs.edit();

        String language = languageSelection.getSelectedItemPosition() == 0 ? "en" : "es";
        // The spinner label is looked up in the unsorted list to find its code at the same index.
        String country = countryCodes.get(countries.indexOf(countrySelection.getSelectedItem().toString()));

        editor.putString("pref_lang", languageSelection.getSelectedItemPosition() == 0 ? "en" : "es");
        editor.putString("pref_country", country);

        editor.putBoolean("pref_default_quantity", defaultQuantitySwitch.isChecked());
        editor.putBoolean("pref_keep_quote_number", keepQuoteNumberSwitch.isChecked());

        Calendar cal = Calendar.getInstance();
        int updateValue = 0;
        int newNumArchive = 0;

        // If the field is not a number, only a toast is shown: the old day count stays stored, and
        // updateValue stays 0, so no sync or archive runs.
        try {
            newNumArchive = Integer.valueOf(archiveDays.getText().toString());
            editor.putInt("pref_archive_days", newNumArchive);
            // A longer window moves both sync timestamps back to now minus the new day count, in
            // epoch seconds. For example, going from 90 to 120 days sets them to 120 days ago, and
            // the sync below then fetches the older records.
            if (numArchive < newNumArchive) {
                cal.add(Calendar.DAY_OF_YEAR, 0 - newNumArchive);
                db.updateSyncInfo("lastQuoteSync", (int) (cal.getTimeInMillis() / 1000));
                db.updateSyncInfo("lastInvSync", (int) (cal.getTimeInMillis() / 1000));
                updateValue = 1;
            }else if(numArchive > newNumArchive){
                updateValue = -1;
            }
        }catch (NumberFormatException e){
            Toast.makeText(baseActivity, R.string.settingsArchiveError, Toast.LENGTH_SHORT).show();
        }
        // commit writes synchronously, so the preferences are stored before the database work and
        // before any restart.
        editor.commit();

        // Read-modify-write keeps the other quote settings fields as stored and replaces only the
        // four switch values.
        ContInfo.QuoteSettings settings = db.getQuoteSettings();

        settings.useHeadings = headings.isChecked();
        settings.usePackages = packages.isChecked();
        settings.useCoverPage = coverPage.isChecked();
        settings.showPricingOnWO = pricing.isChecked();

        db.saveQuoteSettings(settings);

        // An archive change takes priority, so a country or language change saved at the same time
        // does not bring up the restart prompt.
        if(updateValue != 0){
            MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                    .title(R.string.syncTitle)
                    .content(R.string.syncingArchiveContent)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(false)
                    .build();
            // The dialog cannot be cancelled; only the finish callbacks below dismiss it.
            DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
            dialog.show();

            if(updateValue > 0) {
                BackgroundSync sync = new BackgroundSync((Activity_Main) MainActivity.getMainInstance(), false, false, false, true, true);
                sync.timer = new MTimer("Timing", "Archive Sync");
                // Runs when the sync reports completion. The dialog is dismissed only if the
                // activity is still alive, and then the screen navigates back.
                sync.onFinishAction = new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (dialog != null && dialog.isShowing() && baseActivity != null && !baseActivity.isFinishing()) {
                            dialog.dismiss();
                        }
                        if (goBack)
                            appRouter.goBack();
                    }
                };
                sync.execute();
            }else{
                // A shorter window archives records older than the cutoff: now minus the new day
                // count, converted to epoch seconds.
                cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, (0 - newNumArchive));
                final int daysBack = (int) (cal.getTimeInMillis() / 1000L);


                // The archive calls run off the main thread; onPostExecute runs on the main
                // thread, closing the dialog and navigating back just as the sync path does.
                new AsyncTask<Integer, String, String>(){
                    @Override
                    protected String doInBackground(Integer... params) {
                        db.archiveQuotes(params[0], session.ClientInformationID);
                        db.archiveInvoices(params[0], session.InvoiceID);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (dialog != null && dialog.isShowing() && baseActivity != null && !baseActivity.isFinishing()) {
                            dialog.dismiss();
                        }
                        if (goBack)
                            appRouter.goBack();
                    }
                }.execute(daysBack);
            }
        }else if(!previousSettings.equals(country + "-" + language)) {
            Log.d("locale", "changed from (" + previousSettings + ") to (" + country + "-" + language+ "), restart activity");
            showRestartDialog();
        }else if(goBack){
            appRouter.goBack();
        }
    }

    /**
     * Choosing yes restarts the whole app so the new locale applies. Choosing no just closes the
     * dialog, with the settings already saved and the screen still open.
     */
    private void showRestartDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.restartTitle)
                .content(R.string.restartContent)
                .positiveText(R.string.yes)
                .onPositive((dialog1, which) -> { recreateApplication(); })
                .negativeText(R.string.no)
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    /**
     * Returning true lets navigation continue, and returning false cancels it while the dialog is
     * shown. Save calls save(true), which navigates itself. Cancel clears the flag before goBack,
     * so the repeated call into this method returns true.
     */
    @Override
    public boolean onRouterWillGoBack() {
        if (session.preventBack == 0) {
            return true;
        }
        final MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.saveBeforeBackTitle)
                .content(R.string.saveBeforeBack)
                .positiveText(R.string.save)
                .onPositive((dialog1, which) -> {
                    save(true);
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog2, which) -> {
                    session.preventBack = 0;
                    appRouter.goBack();
                })
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
        return false;
    }

    private void recreateApplication(){
        // schedule a relaunch of the main activity, then kill the process
        Intent i = new Intent(context, Activity_Main.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code. The
        // alarm fires 100 ms later, after System.exit has ended the process, so the relaunched
        // activity starts fresh with the committed preferences.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * The first two calls are the spinners' initial selections and are skipped. Every later call
     * marks the screen as unsaved, even if the same item is picked again.
     */
    public void spinnerItemSelected(Spinner spinner, int position)
    {
        if(spinnerCount > 0){
            spinnerCount--;
        }else {
            Log.i("spinner", "item selected");
            session.preventBack = 6;
        }
    }

    /**
     * Only a difference from the loaded value sets the flag; typing the original value back does
     * not clear it.
     */
    public void textChanged(Editable e){
        if(!e.toString().equals(previousArchiveDays)){
            session.preventBack = 6;
        }
    }
}
