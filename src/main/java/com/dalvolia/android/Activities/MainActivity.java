/*
 * Hosts the app's single-activity shell: a toolbar, a navigation drawer with an account header,
 * and a Scoop root that the injected main router fills with screens. onCreate injects
 * dependencies, binds views, sets up Hawk and Scoop, and builds the header before the drawer.
 * onResume either picks the first screen, Home or Root, or starts a background sync at most every
 * ten minutes. Deep-link URIs are held in intentData and are routed by handleDeepLink when the
 * router reaches HomeScreen or a new intent arrives. Screens drive the options menu through
 * showOptionsMenuWithLayout and menuSubject, and reach the toolbar, drawer and router through
 * static accessors that read the last created instance.
 */
package com.dalvolia.android.Activities;

import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.appbar.AppBarLayout;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Login;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.AuditWorkScope;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.ClientInformation;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.Drawer.DalvoliaDrawerDivider;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.LoginTask;
import com.dalvolia.android.MTimer;
import com.dalvolia.android.Observables.MenuSubscriptions;
import com.dalvolia.android.R;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Screens.CompanyInfoScreen;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.DocumentSettingsScreen;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.PaymentsScreen;
import com.dalvolia.android.Screens.PhotosScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReportsScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.dalvolia.android.Screens.SettingsScreen;
import com.dalvolia.android.Screens.UpgradeScreen;
import com.dalvolia.android.Terms;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.lyft.scoop.RouteChange;
import com.lyft.scoop.Scoop;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Named;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * As a back-stack listener, onBackStackChanged enables the up arrow only when more than one
 * fragment entry is stacked.
 */
public class MainActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener {

    private DBConnect db;
    /**
     * Assigned at the start of onCreate; every static accessor below dereferences it, so none of
     * them may run before an activity has been created.
     */
    private static MainActivity instance;
    private Drawer drawer;
    private AccountHeader accountHeader;
    private ProfileDrawerItem profileDrawerItem;
    private Application_Globals session;
    private Scoop rootScoop;
    /**
     * Both injected fields are filled by the application component in onCreate, before
     * initializeScoop uses mainRouter and resetSideMenu uses drawerItemUtil.
     */
    @Inject
    @Named("main") public BaseRouter mainRouter;
    @Inject DrawerItemUtil drawerItemUtil;

    public Toolbar mToolbar;
    AppBarLayout appBarLayout;
    ImageView toolbarImageView;
    public MaterialProgressBar syncProgressBar;
    int primary2;
    int primaryDark2;
    /**
     * Key in the login preference file that stores the time in milliseconds of the last full sync
     * or first screen selection.
     */
    private String PERIODIC_SYNC_PREFS = "PeriodicSyncTime";
    /**
     * Set to true once a recognised deep link starts being handled, and read by
     * isFollowingDeepLink.
     */
    private boolean followDeepLink = false;
    /**
     * Volatile because the sync task clears it on a pool thread while onResume reads it on the
     * main thread.
     */
    private volatile boolean periodicSyncRunning = false;
    /**
     * Menu ids to disable or hide, applied in onCreateOptionsMenu after inflation;
     * showOptionsMenuWithLayout resets both to empty lists.
     */
    private ArrayList<Integer> disabledMenuItems = new ArrayList<>();
    private ArrayList<Integer> hiddenMenuItems = new ArrayList<>();
    /**
     * Menu passed to the last onCreateOptionsMenu; null until that first call.
     */
    private Menu menu;
    /**
     * Menu resource to inflate on the next rebuild; 0 means nothing is inflated.
     */
    private int menuLayout;
    /**
     * Receives every selected options item except the back arrow while the back icon is shown;
     * screens subscribe through menuActionObservable or showOptionsMenuWithLayout.
     */
    public final PublishSubject<MenuItem> menuSubject = PublishSubject.create();
    /**
     * Holds the subscription added by showOptionsMenuWithLayout; it is dropped on each new layout,
     * in hideOptionsMenu and in onDestroy.
     */
    private MenuSubscriptions menuSubscriptions = new MenuSubscriptions();

    public Menu getMenu() {
        Log.i("get", "menu");
        return menu;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context with ViewPump lets the Calligraphy interceptor apply fonts to
        // the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because showActionBarBackButton at the end of onCreate reads the drawer
        // through this static field.
        instance = this;

        // The link is only stored here; it is routed later, when the router's HomeScreen change
        // fires in initializeScoop's subscriber.
        Uri openLink = getIntent().getData();
        if(openLink != null) {
            intentData = openLink;
        }
        DalvoLiaApplication.getApplicationComponent().inject(this);
        db = DBConnect.getInstance(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Fills mToolbar, appBarLayout, toolbarImageView and syncProgressBar, so it must follow
        // setContentView and precede any use of them.
        ButterKnife.bind(this);

        session = (Application_Globals) getApplicationContext();
        // Clears a syncing flag that the application-wide session may still hold from earlier
        // work.
        if(session.loggedin) {
            session.isSyncing = false;
        }
        primary2 = getResources().getColor(R.color.carbon_black);
        primaryDark2 = getResources().getColor(R.color.lightGrey);
        initializeHawk();
        // Inflates into R.id.root, so it needs the content view set above.
        initializeScoop();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar starts hidden even though it is already installed as the support action bar.
        mToolbar.setVisibility(View.GONE);
        // The header is built before the drawer because resetSideMenu attaches it to the drawer
        // builder.
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.new_nav_drawer_header)
                .withHeightDp(105)
                .withSelectionListEnabled(false)
                .withProfileImagesVisible(false)
                .withCompactStyle(false)
                .withSavedInstance(savedInstanceState)
                .withTextColor(getResources().getColor(R.color.white))
                .withTypeface(TypefaceUtils.load(getAssets(), "fonts/Roboto-Light.ttf"))
                .withHeaderBackgroundScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        // Order matters: the drawer must exist before updateAccountHeader calls drawer.updateItem
        // and before showActionBarBackButton reads its toggle.
        resetSideMenu(savedInstanceState);
        updateAccountHeader();
        showActionBarBackButton(false);
    }

    /**
     * Builds a new drawer and replaces the drawer field: a fixed list of items and dividers, then
     * the optional news feed and upgrade items, and last the share item.
     */
    public void resetSideMenu(Bundle savedInstanceState) {
        DrawerBuilder drawerBuilder = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withToolbar(mToolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .withHeaderHeight(DimenHolder.fromDp(105))
                .withDelayOnDrawerClose(2500)
                .withDelayDrawerClickEvent(1000)
                .withCloseOnClick(true)
                .withSliderBackgroundColor(getResources().getColor(R.color.white))
                .withSavedInstance(savedInstanceState)
                .withOnDrawerNavigationListener(view -> {
                    // While the back icon is shown, the toolbar's navigation button acts as back
                    // and returning true consumes the click; returning false leaves it to the
                    // drawer toggle.
                    if(showBackIcon) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                });
        drawerBuilder.addDrawerItems(
                drawerItemUtil.addQuoteItem(),
                drawerItemUtil.addInvoiceItem(),
                drawerItemUtil.newCustomerItem(),
                drawerItemUtil.newMaterialItem(),
                new DalvoliaDrawerDivider(),
                drawerItemUtil.quotesItem(),
                drawerItemUtil.invoicesItem(),
                drawerItemUtil.customersItem(),
                drawerItemUtil.allItems(),
                new DalvoliaDrawerDivider(),
                drawerItemUtil.reportsItem(),
                new DalvoliaDrawerDivider(),
                drawerItemUtil.settingsItem(),
                drawerItemUtil.rateItem(this),
                drawerItemUtil.helpItem()
        );

        //the news feed is only shown for English-language locales
        if(getResources().getConfiguration().locale.getLanguage().equals("en")) {
            drawerBuilder.addDrawerItems(drawerItemUtil.newsFeed());
        }
        // The upgrade item appears only when the stored rights allow it; the account type defaults
        // to 9 when _AccountType does not parse, for example "abc" or null, both of which throw
        // NumberFormatException.
        if(db.getRights().showUpgradeInMenu){
            ContInfo co= session.getCompany();
            int accountType = 9;
            try {
                accountType = Integer.valueOf(co._AccountType);
            } catch (NumberFormatException e) {
            }
            drawerBuilder.addDrawerItems(
                    drawerItemUtil.upgradeItem(accountType)
            );
        }
        drawerBuilder.addDrawerItems(
                drawerItemUtil.shareItem()
        );
        drawer = drawerBuilder.build();
//        Set an init selection to none
        drawer.setSelection(-1);
    }

    /**
     * Creates the profile item once, inserts it at position 0 and makes it active; later calls
     * only rename it and push the change to both the header and the drawer.
     */
    public void updateAccountHeader(){
        ContInfo co = session.getCompany();
        if(profileDrawerItem == null) {
            profileDrawerItem = new ProfileDrawerItem()
                    .withNameShown(true)
                    .withTypeface(TypefaceUtils.load(getAssets(),"fonts/Roboto-Light.ttf"))
                    .withTextColor(getResources().getColor(R.color.white))
                    .withName(getString(R.string.menuHeader));
            accountHeader.addProfile(profileDrawerItem, 0);
            accountHeader.setActiveProfile(profileDrawerItem);
        }

        // Full name needs both parts non-empty; with a first name but an empty last name the
        // username is used instead, even an empty one, and the fixed text only when the username
        // is null.
        if(co._FirstName != null && !co._FirstName.isEmpty() && co._LastName != null && !co._LastName.isEmpty())
            profileDrawerItem.withName(co._FirstName + " " + co._LastName);
        else if(co._Username != null)
            profileDrawerItem.withName(co._Username);
        else
            profileDrawerItem.withName("My Tools");
        accountHeader.updateProfile(profileDrawerItem);
        drawer.updateItem(profileDrawerItem);
    }

    private void initializeScoop() {
        // One root Scoop per activity, inflated into R.id.root and attached, then handed to the
        // router, which places its screens inside it.
        rootScoop = new Scoop.Builder("root").build();
        rootScoop.inflate(R.layout.root_layout, (ViewGroup) findViewById(R.id.root), true);
        mainRouter.onCreate(rootScoop);
        mainRouter.observeScreenChange()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((RouteChange change) -> {
                    if (change != null) {
                        // A pending link is routed only once HomeScreen is the incoming screen, so
                        // the Home entry that handleDeepLink puts at the bottom of each stack
                        // exists first.
                        if ((change.next instanceof HomeScreen) && (intentData != null)) {
                            handleDeepLink();
                        }
                    }
                });
    }

    private void initializeHawk() {
        // Hawk is set up with medium encryption and SQLite storage; both build callbacks are
        // empty, so nothing here reacts to the result.
        Hawk.init(this)
                .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
                .setStorage(HawkBuilder.newSqliteStorage(this))
                .setLogLevel(LogLevel.FULL)
                .build(new HawkBuilder.Callback() {
                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * Handle when the activity is already open to do this automatically
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("on", "new intent");
        Uri openLink = intent.getData();
        if(openLink != null) {
            intentData = openLink;
            // The link is routed at once only when the user is logged in or has stored
            // credentials; otherwise it stays in intentData for the next HomeScreen change.
            if(session.loggedin || customerExist()) {
                handleDeepLink();
            }
        }
    }

    /**
     * Handle when the activity is launched
     */
    @Override
    public void onResume(){
        super.onResume();

        // The preference file is named after the login activity class and holds the sync stamp and
        // the warning flag.
        SharedPreferences prefs = session.getSharedPreferences(
                Activity_Login.class.getSimpleName(), MODE_PRIVATE);
        // No active screen means this is the first resume after creation. The stamp is written
        // now, so the first periodic sync waits ten minutes after launch.
        if (!mainRouter.hasActiveScreen()) {
            Uri openData = intentData;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PERIODIC_SYNC_PREFS, Calendar.getInstance().getTimeInMillis());
            editor.apply();
            // Logged-in users or users with stored credentials go Home and refresh their login in
            // the background, unless the link is a login link; everyone else gets RootScreen.
            if((session.loggedin || customerExist()) &&
                    !(openData != null && openData.toString().startsWith("dalvolia://login"))) {
                session.hasRight = db.getRights();
                mainRouter.resetTo(new HomeScreen());
                performLoginUpdate();
            } else {
                Log.e("redirect to login", (session == null || !session.loggedin ? "session null or not logged in" : "") + "-" +
                        (openData == null ? "null data" : openData.toString()));
                mainRouter.goTo(new RootScreen());
            }
        } else {
            Calendar now = Calendar.getInstance();
            long nowInMilliSecond = now.getTimeInMillis();
            long lastFetchedInMillis = prefs.getLong(PERIODIC_SYNC_PREFS, 0);
            // 60000 * 10 = 600000 ms, i.e. 10 minutes. A missing stamp reads as 0, so a sync
            // always runs. The new stamp is written only after all six calls return, so
            // periodicSyncRunning keeps resumes during that time from starting a second sync.
            if (!periodicSyncRunning && lastFetchedInMillis + (60000 * 10) < nowInMilliSecond) {
                periodicSyncRunning = true;
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // Runs in this order: send quotes, fetch quotes, send customers, fetch
                        // customers and notes, send invoices, fetch invoices.
                        DataSync ds = new DataSync(session, db);
                        ds.sendQuotes(0, false);
                        ds.getQuotes("", "");
                        ds.sendCustomers();
                        ds.getCustomersAndNotes();
                        ds.sendInvoices(0);
                        ds.getInvoices("", "", false);
                        SharedPreferences prefs = session.getSharedPreferences(
                                Activity_Login.class.getSimpleName(), MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong(PERIODIC_SYNC_PREFS,
                                Calendar.getInstance().getTimeInMillis());
                        editor.apply();
                        periodicSyncRunning = false;
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }

        // Shown on every resume while the flag is still at its default true and the session
        // reports clickedEmail; OK commits false, so it never appears again.
        if(prefs.getBoolean("showCustSignWarn", true) && session.clickedEmail) {
            MaterialDialog dg = new MaterialDialog.Builder(MainActivity.getMainInstance())
                    .content(R.string.custSignWarnContent)
                    .positiveText(R.string.ok)
                    .onPositive((MaterialDialog dialog, DialogAction which) -> {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("showCustSignWarn", false);
                        editor.commit();
                    })
                    .build();
            DialogUtils.setDefaultsOnDialog(dg, MainActivity.getMainInstance());
            dg.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void handleDeepLink() {
        // The link is cleared before use, so a later HomeScreen change or a repeat call does not
        // route it a second time.
        final Uri data = intentData;
        intentData = null;
        // Accepted links use the app scheme, the portal host built from
        // Application_Globals.subdomain, or contain "/upgrade"; anything else just resets the
        // stack to Home.
        if (data != null &&
                (data.toString().startsWith("dalvolia://") ||
                        data.toString().startsWith("https://" +
                                Application_Globals.subdomain + ".portal.example") ||
                        data.toString().contains("/upgrade") )) {
            Log.i("Deeplink", "Handling deep link: " + data.toString());
            followDeepLink = true;

            String route = data.toString();
            Log.i("deeplink", "received " + route);
            // "/upgrade" is checked before "sync", so a link holding both takes the upgrade path.
            if (route.startsWith("dalvolia://main") ||
                    route.startsWith("https://" + Application_Globals.subdomain + ".portal.example") ||
                    route.startsWith("http://" + Application_Globals.subdomain + ".portal.example") ||
                    route.contains("/upgrade")) {
                if (route.contains("/upgrade")) {
                    Log.i("deeplink", "upgrade");
                    ContInfo co = session.getCompany();
                    // Account types other than "9", "21" and "22" start a web login with method
                    // "1"; those three open UpgradeScreen above Home, and a null type only resets
                    // to Home.
                    if (co._AccountType != null) {
                        if (!co._AccountType.equals("9") && !co._AccountType.equals("21") &&
                                !co._AccountType.equals("22")) {
                            DrawerItemUtil.WebLogin wl = new DrawerItemUtil.WebLogin(db, Activity_Main.getMainInstance());
                            wl.method = "1";
                            wl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            mainRouter.replaceAllWith(new HomeScreen(), new UpgradeScreen());
                        }
                    } else {
                        mainRouter.resetTo(new HomeScreen());
                    }
                }  else if (route.contains("sync")) {
                    Log.i("deeplink", "start sync");
                    session.startTime = System.currentTimeMillis();
                    // The cast requires the running activity to be an Activity_Main.
                    BackgroundSync bgSync = new BackgroundSync((Activity_Main) this,
                            true, true, true, true, true);
                    bgSync.execute();
                }
            }
            if (route.equals("dalvolia://main/settings" )) {
                Log.i("deeplink", "settings");
                mainRouter.replaceAllWith(new HomeScreen(), new SettingsScreen());
            }
            if (route.equals("dalvolia://main/documentSettings")) {
                Log.i("deeplink", "document settings");
                mainRouter.replaceAllWith(new HomeScreen(), new SettingsScreen(), new DocumentSettingsScreen());
            }
            if (route.startsWith("dalvolia://main/customer") ||
                    route.startsWith("dalvolia://main/photos") ||
                    route.startsWith("dalvolia://main/quote")) {
                Log.i("deeplink", "received one that needs a customer: " + route);
                String code = route.substring("dalvolia://".length());
                String split[] = code.split("/");
                if(split.length == 3){
//                    Go to a quote
                    mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.QUOTE_LIST));
                    // A positive id means the quote is stored locally; otherwise a not-found
                    // dialog is shown over the quote list.
                    int quoteID = db.IntCustNumExists(split[2]);
                    if(quoteID>0){
                        boolean needUpdate = false;
                        double total = db.getQuoteTotal(quoteID);
                        // A stored total of -1 sets needUpdate, which goes to setClientID with the
                        // id so the background sync knows.
                        if(total == -1)
                            needUpdate = true;
                        session.timer = new MTimer("Timing", "open quote");
                        Activity_Main am = ((Activity_Main) MainActivity.getMainInstance());
                        am.showLoading(R.string.downloadQuotePopupTitle, R.string.downloadQuotePopupMessage);
                        BackgroundSync bgSync = new BackgroundSync(am)
                                .setClientID(quoteID, needUpdate).setDialog(am.proposalProgress);
                        bgSync.appRouter = appRouter;
                        bgSync.timer = session.timer;
                        bgSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        session.loadPhotosSync = true;
                        session.quoteIsDirty = false;
                    } else {
                        MaterialDialog qDialog = new MaterialDialog.Builder(MainActivity.instance)
                                .title(R.string.quoteNotFoundTitle)
                                .content(R.string.quoteNotFoundContent)
                                .positiveText(R.string.ok)
                                .build();

                        DialogUtils.setDefaultsOnDialog(qDialog, MainActivity.instance);
                        qDialog.show();
                    }
                    // A quote-number link ends here and never reaches the customer or screen
                    // branches below.
                    return;
                }

                // With no current customer, a blank client record is created and given the
                // company's default taxes, a work scope, the default terms and a creation date in
                // seconds.
                if(session.ClientInformationID <= 0) {
                    session.ClientInformationID =
                            db.addClientInformation(new ClientInformation(), "", false, true);
                    String[] tax = {};
                    ContInfo co= session.getCompany();
                    // Taxes are entries split on "|JF|", each holding name, rate and code split on
                    // "|R|". For example "A|R|5|R|X|JF|B|R|x|R|Y" gives two taxes, rate 5 and,
                    // because "x" fails to parse, rate 0.
                    if (co._Taxes != null && !co._Taxes.equals("") &&
                            co._Taxes.contains("|R|")) {
                        Log.i("taxes", "load default of " + co._Taxes);
                        tax = co._Taxes.split("\\|JF\\|");
                    }
                    if (tax.length > 0) {
                        String[] taName = new String[tax.length];
                        String[] taCode = new String[tax.length];
                        double[] taRate = new double[tax.length];
                        double[] taHourlyRate = new double[tax.length];
                        for (int j = 0; j < tax.length; j++) {
                            String[] teTag = tax[j].split("\\|R\\|");
                            taName[j] = teTag[0];
                            try {
                                taRate[j] = Double.valueOf(teTag[1]);
                            } catch (NumberFormatException ex) {
                                taRate[j] = 0;
                            }
                            taCode[j] = teTag[2];
                        }
                        // taHourlyRate is never filled, so all zeros go to each of the four
                        // parameters that receive it.
                        db.addAuditTax(taName, taRate, taHourlyRate, taHourlyRate, taHourlyRate,
                                taHourlyRate, taCode, session.ClientInformationID, true);
                    }
                    AuditWorkScope wrkscpe = new AuditWorkScope();
                    wrkscpe._ClientInformationID = String.valueOf(session.ClientInformationID);
                    wrkscpe._id = db.addAuditWorkScope(wrkscpe);
                    Terms g = db.getDefaultTerms();
                    db.saveQuoteTerms(session.ClientInformationID, g._TermsContent, g._TermTitle);
                    db.setCustomerDate(String.valueOf(System.currentTimeMillis() / 1000),
                            session.ClientInformationID);
                }
                if (route.equals("dalvolia://main/customer")) {
                    Log.i("deeplink", "goto customer details");
                    mainRouter.replaceAllWith(new HomeScreen(), new QuoteScreen(),
                            new CustomerDetailScreen(0, ActivityType.QUOTE));
                }
                if (route.equals("dalvolia://main/photos")) {
                    Log.i("deeplink", "goto photos");
                    mainRouter.replaceAllWith(new HomeScreen(), new QuoteScreen(), new PhotosScreen(true));
                }
                if (route.equals("dalvolia://main/quote")) {
                    Log.i("deeplink", "goto quote List");
                    mainRouter.replaceAllWith(new HomeScreen(), new QuoteScreen());
                }
            }
            if (route.startsWith("dalvolia://invoice/")) {
                Log.i("deeplink", "received one that needs an invoice " + route);
                String code = route.substring("dalvolia://".length());
                String split[] = code.split("/");
                if(split.length == 3){
//                    Go to an invoice
                    mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST));
                    int invoiceID = db.InvoiceIDExists(split[2]);
                    if(invoiceID>0){
                        boolean needUpdate = false;
                        double total = db.getInvoiceTotal(invoiceID);
                        if(total == -1)
                            needUpdate = true;
                        session.timer = new MTimer("Timing", "open invoice");
                        Activity_Main am = ((Activity_Main) MainActivity.getMainInstance());
                        am.showLoading(R.string.downloadInvoicePopupTitle, R.string.downloadInvoicePopupMessage);
                        BackgroundSync bgSync = new BackgroundSync(am)
                                .setInvoiceID(invoiceID, needUpdate).setDialog(am.proposalProgress);
                        bgSync.appRouter = appRouter;
                        bgSync.timer = session.timer;
                        bgSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        session.quoteIsDirty = false;
                    } else {
                        MaterialDialog qDialog = new MaterialDialog.Builder(MainActivity.instance)
                                .title(R.string.quoteNotFoundTitle)
                                .content(R.string.quoteNotFoundContent)
                                .positiveText(R.string.ok)
                                .build();

                        DialogUtils.setDefaultsOnDialog(qDialog, MainActivity.instance);
                        qDialog.show();
                    }
                    return;
                }

                // With no current invoice, one is created from the company, given its default
                // taxes, and then updated with default invoice terms and a temporary invoice
                // number.
                if(session.InvoiceID <= 0) {
                    ContInfo co = session.getCompany();
                    session.InvoiceID = db.addInvoice(new ClientInformation(), "",
                            false, true, co);

                    String[] tax = {};
                    if (co._Taxes != null && !co._Taxes.equals("") && co._Taxes.contains("|R|")) {
                        Log.i("taxes", "load default of " + co._Taxes);
                        tax = co._Taxes.split("\\|JF\\|");
                    }
                    if (tax.length > 0) {
                        String[] taName = new String[tax.length];
                        String[] taCode = new String[tax.length];
                        double[] taRate = new double[tax.length];
                        double[] taHourlyRate = new double[tax.length];
                        for (int j = 0; j < tax.length; j++) {
                            String[] teTag = tax[j].split("\\|R\\|");
                            taName[j] = teTag[0];
                            try {
                                taRate[j] = Double.valueOf(teTag[1]);
                            } catch (NumberFormatException ex) {
                                taRate[j] = 0;
                            }
                            taCode[j] = teTag[2];
                        }
                        db.addInvoiceTax(taName, taRate, taHourlyRate, taCode, session.InvoiceID, true);
                    }
                    AuditWorkScope wrkscpe = new AuditWorkScope();
                    // The work scope's client field carries the invoice id here, so updateInvoice
                    // targets the new invoice.
                    wrkscpe._ClientInformationID = String.valueOf(session.InvoiceID);
                    wrkscpe._Terms = db.getDefaultInvoiceTerms();
                    wrkscpe._InvoiceNum = String.valueOf(db.getTempInvNum());
                    db.updateInvoice(wrkscpe, true);
                    db.updateInvoiceNumber(session.InvoiceID, wrkscpe._InvoiceNum);
                }
                if (route.equals("dalvolia://invoice/customer")) {
                    Log.i("deeplink", "goto invoice customer details");
                    mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST),
                            new InvoiceScreen(), new CustomerDetailScreen(0, ActivityType.INVOICE));
                } else if (route.equals("dalvolia://invoice/payments")) {
                    Log.i("deeplink", "goto invoice payments");
                    mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST),
                            new InvoiceScreen(), new PaymentsScreen());
                } else {
                    Log.i("deeplink", "goto invoice");
                    mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST),
                            new InvoiceScreen());
                }
            }
            if (route.equals("dalvolia://company/")) {
                Log.i("deeplink", "goto company");
                mainRouter.replaceAllWith(new HomeScreen(), new SettingsScreen(), new CompanyInfoScreen());
            }
            if (route.equals("dalvolia://materials/")) {
                Log.i("deeplink", "goto item list");
                mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.ITEM_LIST));
            }
            if (route.equals("dalvolia://quotes/")) {
                Log.i("deeplink", "goto quote list");
                mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.QUOTE_LIST));
            }
            if (route.equals("dalvolia://invoices/")) {
                Log.i("deeplink", "goto invoice list");
                mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.INVOICE_LIST));
            }
            if (route.equals("dalvolia://customers/")) {
                Log.i("deeplink", "goto customer list");
                mainRouter.replaceAllWith(new HomeScreen(), new ListScreen(ListScreen.ListType.CUSTOMER_LIST));
            }
            if (route.equals("dalvolia://login/signup")) {
                Log.i("deeplink", "goto signup");
                // Signup replaces the whole stack with RootScreen alone, with no Home beneath it.
                mainRouter.replaceAllWith(new RootScreen());
            }
            if (route.startsWith("dalvolia://reports")) {
                Events.log(Activity_Main.getMainInstance(), "Tapped Reports", "Menu");
                String reportName = "Quotes";
                if (route.length() > "dalvolia://reports/".length()) {
                    String reportStr = route.substring("dalvolia://reports/".length());
                    if (reportStr.equals("quotes"))
                        reportName = "Quotes";
                    if (reportStr.equals("soldJobs"))
                        reportName = "Sold Jobs";
                    if (reportStr.equals("salesPerformance"))
                        reportName = "Sales Performance";
                    if (reportStr.equals("invoices"))
                        reportName = "Invoices";
                    if (reportStr.equals("tax"))
                        reportName = "Tax Liability";
                }
                Log.i("deeplink", "goto reports " + reportName);
                mainRouter.replaceAllWith(new HomeScreen(), new ReportsScreen(reportName));
            }
        } else {
            mainRouter.resetTo(new HomeScreen());
        }
    }

    /**
     *  Check if a customer exists by generating a ContInfo object
     *  and checking the object to see if none, then no else, yes
     *  user exists
     */
    public boolean customerExist() {
        // True only when company data exists, a fresh login is not forced, and both username and
        // password are non-empty.
        ContInfo co = session.getCompany();
        if(co != null && !co.forceLogin && co._Username != null && !co._Username.isEmpty() &&
                co._Password != null && !co._Password.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Starts a LoginTask with the stored credentials, database and session so the login refreshes
     * in the background after Home is shown.
     */
    private void performLoginUpdate() {
        ContInfo co = session.getCompany();
        LoginTask lt = new LoginTask(this);
        lt.uEmail = co._Username;
        lt.uPass = co._Password;
        lt.db = db;
        lt.session = session;
        lt.version = "";
        lt.mContext = this;
        lt.execute(false);
    }

    @Override
    public void onBackPressed() {
        try {
            // The router pops a screen first; the activity's own back runs only when the router
            // had nothing to pop and preventBack is 0. Values 8, 9 and 10 are reset to 0 whenever
            // that does not happen, and other values persist; an IllegalStateException is ignored.
            if (!mainRouter.goBack() && session.preventBack == 0) {
                super.onBackPressed();
            } else if(session.preventBack == 10 || session.preventBack == 9 ||
                    session.preventBack == 8) {
                session.preventBack = 0;
            }
        } catch (IllegalStateException ex) {}
    }

    @Override
    protected void onDestroy() {
        // The root Scoop and the menu subscriptions are released before the framework tears the
        // activity down.
        rootScoop.destroy();
        menuSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates only when a layout is set, then applies the disabled and hidden lists; ids not
        // in the inflated menu are skipped.
        Log.i("infalte", "menu");
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        if(menuLayout != 0)
            inflater.inflate(menuLayout, menu);
        if(disabledMenuItems.size() > 0) {
            for(int id: disabledMenuItems) {
                MenuItem menuItem = menu.findItem(id);
                if(menuItem != null)
                    menuItem.setEnabled(false);
            }
        }
        if(hiddenMenuItems.size() > 0) {
            for(int id: hiddenMenuItems) {
                MenuItem menuItem = menu.findItem(id);
                if(menuItem != null)
                    menuItem.setVisible(false);
            }
        }

        // When the layout has a search item, its SearchView is tied to this activity's searchable
        // configuration.
        MenuItem searchMenu = menu.findItem(R.id.searchBar);
        if(searchMenu != null) {
            SearchView searchView = (SearchView) searchMenu.getActionView();
            if (null != searchView) {
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the back icon showing, the home button goes back and is not passed to subscribers.
        if(item.getItemId() == android.R.id.home && showBackIcon) {
            onBackPressed();
            return true;
        }
        if(menuSubscriptions != null) {
            menuSubject.onNext(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both lists are reset here, so callers must call disableMenuItems or hideMenuItems after
     * this. The menu is only rebuilt when the 200 ms fade ends, which picks up those lists. The
     * home menu fades the toolbar image in; any other layout fades it out and hides it.
     */
    public void showOptionsMenuWithLayout(int menuLayout, Observable observable, Action1<MenuItem> filteredItem) {
        disabledMenuItems = new ArrayList<>();
        hiddenMenuItems = new ArrayList<>();
        menuSubscriptions.unsubscribe();
        this.menuLayout = menuLayout;
        if(observable != null && filteredItem != null)
            menuSubscriptions.add(observable, filteredItem);
        if(this.menuLayout == R.menu.home_menu) {
            ViewAnimator
                    .animate(toolbarImageView)
                    .fadeIn()
                    .onStart(() -> toolbarImageView.setVisibility(View.VISIBLE))
                    .duration(200)
                    .onStop(() -> supportInvalidateOptionsMenu())
                    .start();
        } else {
            ViewAnimator
                    .animate(toolbarImageView)
                    .fadeOut()
                    .duration(200)
                    .onStop(() -> {
                        toolbarImageView.setVisibility(View.GONE);
                        supportInvalidateOptionsMenu();
                    })
                    .start();
        }
    }

    /**
     * Keeps the passed list itself; it takes effect at the next onCreateOptionsMenu.
     */
    public void disableMenuItems(ArrayList<Integer> disabledIds) {
        this.disabledMenuItems = disabledIds;
    }

    public void hideMenuItems(ArrayList<Integer> hiddenIds) {
        this.hiddenMenuItems = hiddenIds;
    }

    /**
     * Clearing the items and zeroing the layout makes the rebuild inflate nothing; when no menu
     * exists yet only the subscriptions are dropped.
     */
    public void hideOptionsMenu() {
        if(menu != null) {
            menu.clear();
            menuLayout = 0;
            supportInvalidateOptionsMenu();
        }
        menuSubscriptions.unsubscribe();
    }

    /**
     * Stores the flag read by the drawer's navigation listener and onOptionsItemSelected, and
     * swaps the toolbar icon to match.
     */
    public void useBackMenuIcon(boolean showingBack) {
        showBackIcon = showingBack;
        if(getSupportActionBar() != null) {
            if (showingBack)
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            else
                mToolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        }
    }

    /**
     * These static accessors all dereference instance and so need onCreate to have run.
     */
    public static Toolbar getToolBar() {
        return instance.mToolbar;
    }

    public static ActionBar getInstanceActionBar() { return  instance.getSupportActionBar(); }
    public static AppBarLayout getMainAppBarLayout(){
        return instance.appBarLayout;
    }
    public static MainActivity getMainInstance(){
        return instance;
    }
    public static Application getDalvoLiaApplication() { return instance.getApplication();}
    public static Drawer getActiveDrawer() { return instance.drawer; }
    public static Scoop getRootScoop() { return instance.rootScoop;}

    public static boolean isFollowingDeepLink() {
        return instance.followDeepLink;
    }

    public static void checkViewStack() {
        Scoop rootScoop = instance.rootScoop;
    }
    /**
     * Showing back turns off the drawer toggle indicator, turns on home-as-up and switches to the
     * arrow icon; hiding reverses all three.
     */
    public static void showActionBarBackButton(boolean show){
        instance.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(!show);
        if(instance.getSupportActionBar() != null)
            instance.getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        instance.useBackMenuIcon(show);
    }

    public static void closeDrawer() {
        // Closes the drawer only when it is open, so the call does nothing otherwise.
        if(MainActivity.getActiveDrawer().isDrawerOpen())
            MainActivity.getActiveDrawer().closeDrawer();
    }

    public static Observable menuActionObservable() {
        // Returned as a plain Observable, so callers can subscribe to selections but cannot emit
        // into the subject.
        return instance.menuSubject.asObservable();
    }

    @Override
    public void onBackStackChanged() {
        // Reads the framework fragment manager's back stack, and the up arrow shows only with more
        // than one entry.
        boolean canBack = this.getFragmentManager().getBackStackEntryCount()>1;
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
    }
}
