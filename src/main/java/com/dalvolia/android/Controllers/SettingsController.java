/*
 * Drives the settings screen: on attach it sets up the toolbar, reads the company and the user's
 * rights from the application object, and picks which account actions appear and what they do. The
 * screen holds a ViewFlipper whose page 0 is the main list and page 1 an account sub-page;
 * toggleViewFlipper switches pages and records the page in session.LastChild, so the next attach
 * reopens the same page without animation. Back presses return from page 1 to page 0 before
 * leaving the screen, and the other actions route to screens, open dialogs or log out.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.CompanyInfoScreen;
import com.dalvolia.android.Screens.ContractTermsScreen;
import com.dalvolia.android.Screens.DocumentSettingsScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.dalvolia.android.Screens.UpgradeScreen;
import com.dalvolia.android.Screens.UsersScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.FontUtils;

import javax.inject.Inject;
import javax.inject.Named;

public class SettingsController extends ApplicationController {

    /**
     * Supplied by Dagger when onAttach calls inject; every later use of baseActivity depends on
     * that call having run.
     */
    @Inject
    @Named("baseActivity")
    BaseActivity baseActivity;

    Button manageAccount;

    View manageAccountDivider;

    Button changePlan;

    Button updatePaymentMethod;

    Button manageUsers;

    View manageUsersDivider;

    TextView cancelSubscription;

    ViewFlipper flipper;

    /**
     * A separate field from any context held by the superclass; the members injector sets both,
     * and editCompanyOnClick uses this one.
     */
    @Inject
    Context context;

    /**
     * HTML anchors built in onAttach and passed into the About text, so onAboutClick needs
     * onAttach to have run first.
     */
    String termsLink;
    String privacyLink;

    /**
     * session is the application object; its rights, company, LastChild and preventBack are read
     * and written across the methods of this class.
     */
    Application_Globals session;
    DBConnect db;

    @Override
    protected int layoutId() {
        return R.layout.options;
    }

    /**
     * Order matters: injection first, then toolbar and session setup, then the listeners that
     * depend on account type, then the animations, and last the flipper page, because
     * toggleViewFlipper needs session.
     */
    @Override
    public void onAttach() {
        super.onAttach();

        BaseActivity.getActivityComponent().inject(this);



        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);
        MainActivity.getToolBar().setTitle(R.string.settings);
        MainActivity.getMainInstance().useBackMenuIcon(false);
        // db and session are kept in fields because the logout handler, the web login listener and
        // the back handler use them later.
        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        // The application object must be a DalvoLiaApplication, or this cast throws
        // ClassCastException.
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        ContInfo companyInfo = session.getCompany();

        // The account section shows only when the account type is set, is not "9", the user has
        // control panel access, and is either the primary user or may manage users; otherwise,
        // including a null account type, the else branch hides the button and its divider. For
        // example a primary user on type "21" passes this test.
        if (companyInfo._AccountType != null && !companyInfo._AccountType.equals("9") && session.hasRight.controlPanelAccess && (session.hasRight.primaryUser || session.hasRight.manageUsers)) {

            // Types "6", "7" and "10" take the else branch below, where manage account starts a
            // web login instead of opening the in-app account page.
            if (!companyInfo._AccountType.equals("6") && !companyInfo._AccountType.equals("7") && !companyInfo._AccountType.equals("10")) {

                manageAccount.setOnClickListener((view) -> {
                    Events.appBoyEvent(baseActivity, "Manage Acct");



                    // Only the primary user gets the account sub-page (flipper page 1); other
                    // permitted users go straight to user management.
                    if (session.hasRight.primaryUser) {
                        toggleViewFlipper(1, true);
                    } else {
                        onManageUsersClick();
                    }
                });


                //Event Listeners
                cancelSubscription.setOnClickListener((view) -> {
                    Events.appBoyEvent(baseActivity, "Cancel Sub Link");



                    // Nothing is cancelled in the app itself: confirming only opens the store's
                    // subscription page in another app.
                    MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                            .title(R.string.cancelSubscriptionConfirmationTitle)
                            .content(R.string.cancelSubscriptionConfirmationContent)
                            .positiveText(R.string.confirmCancelAccountBtn).negativeText(R.string.nevermind)
                            .onPositive((dialog1, which) -> {
                                Events.appBoyEvent(baseActivity, "Confirm Cancel");



                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                                baseActivity.startActivity(i);
                            })
                            .build();
                    DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                    dialog.show();

                });

                changePlan.setOnClickListener((view) -> {
                    Events.appBoyEvent(baseActivity, "Change Plan Button");
                    appRouter.goTo(new UpgradeScreen());
                });

                //Bring the user to Play Store
                updatePaymentMethod.setOnClickListener((view) -> {
                    Events.appBoyEvent(baseActivity, "Update Pmt Button");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/account"));
                    baseActivity.startActivity(i);
                });




                // Type "21" keeps the account actions but hides the manage users row and its
                // divider.
                if(companyInfo._AccountType.equals("21"))
                {
                    manageUsers.setVisibility(View.GONE);
                    manageUsersDivider.setVisibility(View.GONE);
                }


            } else {
                manageAccount.setOnClickListener((view) -> {
                    Events.appBoyEvent(baseActivity, "Manage Acct");
                    // A new WebLogin is built and started with method "8" on each press; what that
                    // value selects is decided inside DrawerItemUtil.
                    DrawerItemUtil.WebLogin weblogin = new DrawerItemUtil.WebLogin(db, baseActivity);
                    weblogin.method = "8";
                    weblogin.execute();
                });
            }

        } else {
            manageAccount.setVisibility(View.GONE);
            manageAccountDivider.setVisibility(View.GONE);
        }

        termsLink = "<a href='http://www.company.example/terms' >" + baseActivity.getString(R.string.termsOfUse) + "</a>";
        privacyLink = "<a href='http://www.company.example/privacy' >" + baseActivity.getString(R.string.privacyPolicy) + "</a>";

        // These must be loaded before any animated page change; the first call below passes
        // animate false and does not use them, but the back handler and the manage account
        // listener do.
        slide_in_left = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_in_left);
        slide_in_right = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_in_right);
        slide_out_left = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_out_left);
        slide_out_right = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_out_right);

        Log.i("set", "default view " + session.LastChild);
        // Restores the page last shown, so returning to settings while on the account sub-page
        // reopens it without a slide.
        toggleViewFlipper(session.LastChild, false);

    }




    protected void editCompanyOnClick() {
        Events.appBoyEvent(context, "Edit Company Information");

        appRouter.goTo(new CompanyInfoScreen());
    }

    protected void onDocumentSettingsClick() {
        appRouter.goTo(new DocumentSettingsScreen());
    }

    protected void onAboutClick() {
        // Left empty if the package lookup fails, so the About text then shows a blank version
        // instead of failing.
        String version = "";
        try {
            PackageInfo pInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(baseActivity);
        dialogBuilder.customView(R.layout.layout_help_popup, false)
                .positiveText(R.string.ok)
                .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                .title(R.string.about);

        MaterialDialog helpDialog = dialogBuilder.build();
        TextView text = (TextView) helpDialog.findViewById(R.id.textView1);
        // aboutContent is a format string filled in order with the version, the Firebase instance
        // id and the two HTML links; LinkMovementMethod makes those links tappable.
        text.setText(Html.fromHtml(baseActivity.getString(R.string.aboutContent, version, FirebaseInstanceId.getInstance().getId(), termsLink, privacyLink)));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setTypeface(FontUtils.RobotoRegular(baseActivity));
        text.setLinkTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));

        //hide unused views of the popup layout
        helpDialog.findViewById(R.id.imageView1).setVisibility(View.GONE);
        helpDialog.findViewById(R.id.button1).setVisibility(View.GONE);
        helpDialog.getTitleView().setTypeface(FontUtils.RobotoBold(baseActivity));
        helpDialog.getTitleView().setTextColor(baseActivity.getResources().getColor(R.color.dalvolia_dark));
        DialogUtils.setDefaultsOnDialog(helpDialog, baseActivity);
        helpDialog.show();

    }

    protected void onEditContractTermsClick() {
        Events.log(baseActivity, "Edit Contract Terms", "Settings");

        appRouter.goTo(new ContractTermsScreen(0));
    }

    protected void onLogoutClick() {
        // The stored login stays but is marked as required, so the next start asks for it.
        // Replacing the whole stack with RootScreen means back cannot return here.
        session.loggedin = false;
        db.setLoginRequired(true);
        session.resetCompany();
        appRouter.replaceAllWith(new RootScreen());
    }

    protected void onNotificationsClick() {
        DialogUtils.checkOutWebsiteDialog(db, baseActivity, appRouter).show();
    }

    @Override
    public boolean onRouterWillGoBack() {
        // Returning false tells the router the back press was handled here. When preventBack is
        // non-zero or page 1 is showing, back slides to page 0 instead of leaving; for example,
        // after opening the account page LastChild is 1 and preventBack 8, so the first back only
        // returns to the list.
        if (session.preventBack != 0 || flipper.getDisplayedChild() != 0) {
            toggleViewFlipper(0, true);
            return false;
        }
        return super.onRouterWillGoBack();
    }

    private Animation slide_in_left, slide_out_left, slide_in_right, slide_out_right;
    /**
     * Page 0 slides in from the left and pushes the old page out to the right; any other page uses
     * the mirror pair. With animate false both animations are cleared so the switch is instant.
     */
    private void toggleViewFlipper(int page, boolean animate) {
        if (!animate) {
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        } else {
            if (page == 0) {
                flipper.setInAnimation(slide_in_left);
                flipper.setOutAnimation(slide_out_right);
            } else {
                flipper.setInAnimation(slide_in_right);
                flipper.setOutAnimation(slide_out_left);
            }
        }
        // Page 1 shows a back icon in the toolbar and sets preventBack so the back handler flips
        // back instead of leaving; page 0 hides the icon and leaves preventBack as it is.
        if(page == 1){
            MainActivity.getMainInstance().useBackMenuIcon(true);
            session.preventBack = 8;
        }
        else{
            MainActivity.getMainInstance().useBackMenuIcon(false);
        }
        flipper.setDisplayedChild(page);
        session.LastChild = page;
    }

    /**
     * Public, and called both from the bound manageUsers click and from the manage account
     * listener for users who are not primary.
     */
    public void onManageUsersClick(){
        Events.appBoyEvent(baseActivity, "Manage Users");
		appRouter.goTo(new UsersScreen());
    }

}
