/*
 * Drives the login screen. On attach it injects dependencies, pins the screen orientation and
 * reads the app version name, and the nested task subclass turns each login result into session
 * changes, navigation and dialogs. A result that cancels login (inactive account, expired payment
 * info or expired password) clears the session credentials and raises a require-login flag kept in
 * both SharedPreferences and Hawk. A successful login clears both copies. The userRedirected flag
 * is shared by onProgressUpdate and onPostExecute, so the home screen is reset to at most once per
 * task, whichever callback gets there first.
 */
package com.dalvolia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Controllers.ApplicationController;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Named;

public class Activity_Login extends ApplicationController
{
    /**
     * Filled from the package manager in onAttach, and stays empty if the package lookup throws.
     */
    private String version = "";
    /**
     * Key for the same flag in two stores: an int 0/1 in the SharedPreferences file and a boolean
     * in Hawk.
     */
    private String PROPERTY_REQUIRE_LOGIN = "requireLogin";

    /**
     * Null until inject(this) runs in onAttach, so nothing may touch it earlier.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;

    @Override
    public void onAttach()
    {
        super.onAttach();
        // Injection has to come before the orientation call below, which dereferences
        // baseActivity.
        BaseActivity.getActivityComponent().inject(this);
        // Rotation stays locked while logging in; LoginTask2.onPostExecute switches back to
        // SCREEN_ORIENTATION_SENSOR on the paths that reach that step.
        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        try
        {
            // Flag 0 asks for no extra package data, since only versionName is read.
            PackageInfo info = baseActivity.getPackageManager().getPackageInfo(
                    baseActivity.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the string "null" instead of
            // leaving the field null.
            version = info.versionName + "";
        }
        catch (PackageManager.NameNotFoundException e)
        { }

        Uri uri = baseActivity.getIntent().getData();

        if(uri != null)
        {
            String url = uri.toString();
            if(url.equals("fieldapp://login/signup"))
            {
            }
        }
    }

    private String accountSuspended(String username, String password)
    {
        String continueTag = "&lt;a href='https://" + Application_Globals.subdomain + ".portal.example/"
                + "login.php?processlogin=3&amp;login=" + username +"&amp;password=" + password + "' >"
                + baseActivity.getString(R.string.suspensionTapHere) + "";
        return baseActivity.getString(R.string.suspensionNote, continueTag);
    }

    @Override
    protected int layoutId() {
        // Layout resource id for this screen.
        return R.layout.login_join_view_controller;
    }


    /**
     * Specializes LoginTask's result and progress callbacks for this screen, reading state such as
     * session, startTime, accountInactive, userRedirected and errorText that it gets from the task
     * or the enclosing controller.
     */
    public class LoginTask2 extends LoginTask
    {
        public LoginTask2(BaseActivity baseActivity)
        {
            super(baseActivity);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Base result handling runs before any field below is read.
            super.onPostExecute(result);

            //Dismiss sync icon on login
            session.isSyncing = false;

            //Time it and record login time
            endTime = System.currentTimeMillis();
            // Example: startTime 1000 and endTime 3500 give 2500, which is logged and sent as the
            // user attribute string "2500".
            timeInterval = endTime - startTime;
            Log.d("Login Timer", timeInterval + " miliseconds");

            Events.userAttribute(baseActivity, "LastLoginTime", String.valueOf(timeInterval));

            // Both shared dialogs are hidden up front, so no spinner stays behind whichever dialog
            // or screen follows.
            BaseActivity.getDialog().hide();
            BaseActivity.getProgressDialog().hide();

            // An inactive account or either expired result clears the session credentials and
            // marks login as required. The payment and password results return after their dialog,
            // while an inactive account with any other result falls through to the error dialogs
            // below.
            if(accountInactive || result.equals(LoginTask.CANCEL_LOGIN_EXPIRED_PAYMENT_INFO)
                    || result.equals(LoginTask.CANCEL_LOGIN_EXPIRED_PASSWORD))
            {
                session.toLogin = true;
                session.username = "";
                session.password = "";
                session.loggedin = false;

                final SharedPreferences prefs = mContext.getSharedPreferences(Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE);
                // Only a stored 0, or a missing key which defaults to 0, triggers the write, so
                // repeated failures leave the value at 1.
                int loginRequired = prefs.getInt(PROPERTY_REQUIRE_LOGIN, 0);
                if(loginRequired == 0)
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(PROPERTY_REQUIRE_LOGIN, 1);
                    // commit writes synchronously, so the flag is stored before any dialog
                    // appears.
                    editor.commit();
                }

                // The same flag is mirrored in Hawk as a boolean; a missing entry reads as false
                // and is then set to true.
                Boolean requireLogin = Hawk.get(PROPERTY_REQUIRE_LOGIN, false);
                if(requireLogin == false){
                    Hawk.put(PROPERTY_REQUIRE_LOGIN, true);
                }

                MaterialDialog dialog = null;
                // Expired payment info shows a suspension dialog and returns, skipping the
                // orientation reset and the general failure handling below.
                if(result.equals(LoginTask.CANCEL_LOGIN_EXPIRED_PAYMENT_INFO))
                {
                    //we need to route to website.
                    if (session.hasRight.controlPanelAccess){
                        // Users with control-panel access get an update button that opens the web
                        // portal in a browser; everyone else gets a plain OK dialog.
                        dialog = new MaterialDialog.Builder(MainActivity.getMainInstance())
                                .title(R.string.suspensionTitle)
                                .content(R.string.suspensionContentAdmin)
                                .positiveText(R.string.update)
                                .onPositive((dialog1, action) -> {

                                    ContInfo contInfo = session.getCompany();

                                    String fullURL;
                                    try
                                    {
                                        // Both values are URL-encoded, so a username like "a b&c"
                                        // is sent as "a+b%26c" and cannot split the query string.
                                        fullURL = "https://" + Application_Globals.subdomain + ".portal.example/"
                                                + "login.php?processlogin=3&login=" + URLEncoder.encode(contInfo._Username, "utf-8") +"&password="
                                                + URLEncoder.encode(contInfo._Password, "utf-8");
                                    }
                                    catch (UnsupportedEncodingException e)
                                    {
                                        // Every Java platform must support UTF-8, so this bare
                                        // login.php fallback exists only to satisfy the checked
                                        // exception.
                                        fullURL = "https://" + Application_Globals.subdomain + ".portal.example/"
                                                + "login.php";
                                    }

                                    Uri webpage = Uri.parse(fullURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    MainActivity.getMainInstance().startActivity(intent);

                                }).build();
                    }
                    else
                    {
                        dialog = new MaterialDialog.Builder(MainActivity.getMainInstance())
                                .title(R.string.suspensionTitle)
                                .content(R.string.suspensionContent)
                                .positiveText(R.string.ok)
                                .build();
                    }

                    // The login-required state is also recorded through db before the dialog is
                    // shown.
                    db.setLoginRequired(true);

                    DialogUtils.setDefaultsOnDialog(dialog, MainActivity.getMainInstance());
                    // Showing a dialog for a finishing activity fails, so the dialog is shown only
                    // while the activity is still alive.
                    if (!baseActivity.isFinishing()) {
                        dialog.show();
                    }
                    return;
                }
                else if(result.equals(LoginTask.CANCEL_LOGIN_EXPIRED_PASSWORD))
                {
                    // An expired password gets a generic login-problem dialog and also returns
                    // early.
                    dialog = new MaterialDialog.Builder(baseActivity)
                            .title(R.string.problemLoggingIn)
                            .content(R.string.errorLogin)
                            .positiveText(R.string.ok)
                            .build();

                    DialogUtils.setDefaultsOnDialog(dialog, MainActivity.getMainInstance());
                    if (!baseActivity.isFinishing()) {
                        dialog.show();
                    }
                    return;
                }
            }
            else
            {
                // Any result outside the cancel cases clears toLogin, even when it later ends in
                // an error dialog.
                session.toLogin = false;

                // LoginAnyway lets the user in despite a failed download. Download errors are
                // cleared, the home screen is reset to at most once, and the method returns before
                // the success handling below.
                if(result.equals("LoginAnyway"))
                {
                    session.dlFail = false;
                    session.dlErrors = "";

                    if(!userRedirected)
                    {
                        userRedirected = true;
                        appRouter.resetTo(new HomeScreen());
                    }

                    // The low-connection popup appears at most once, because showConnectionPopup
                    // is cleared after it is offered.
                    if(connectionLost && session.showConnectionPopup)
                    {
                        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                .title(R.string.lowConnectionPopupTitle)
                                .content(R.string.lowConnectionPopupContent)
                                .positiveText(R.string.ok)
                                .build();

                        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                        if (!baseActivity.isFinishing()) {
                            dialog.show();
                        }
                        session.showConnectionPopup = false;
                    }
                    return;
                }
            }

            //We need to put the oriantation back
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // Success clears the require-login flag in both stores, undoing what a cancelled login
            // set above.
            if(session.loggedin)
            {
                Hawk.put(PROPERTY_REQUIRE_LOGIN, false);
                final SharedPreferences prefs = mContext.getSharedPreferences(Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PROPERTY_REQUIRE_LOGIN, 0);
                editor.commit();
                //success, just move on
                if(!userRedirected)
                {
                    // Skipped when onProgressUpdate has already sent the user home.
                    appRouter.resetTo(new HomeScreen());
                }
                return;
            }

            //we are going to have to move on manually.
            ContInfo contInfo = session.getCompany();
            // Reached only when login failed without an early return; the dialog is built on the
            // main activity instance and shown unless that activity is finishing.
            Activity activity = MainActivity.getMainInstance();
            BaseActivity.getDialog().hide();
            BaseActivity.getProgressDialog().hide();
            MaterialDialog dialog = null;
            // The suspension dialog needs both an inactive account and the exact dlErrors text
            // "Account Suspended"; other failures go on to the trial check or the generic message.
            if(accountInactive && session.dlErrors.equals("Account Suspended"))
            {
                if (session.hasRight.controlPanelAccess){
                    dialog = new MaterialDialog.Builder(activity)
                            .title(R.string.suspensionTitle)
                            .content(R.string.suspensionContentAdmin)
                            .positiveText(R.string.update)
                            .onPositive((dialog1, action) -> {

                                String fullURL;
                                try
                                {
                                    fullURL = "https://" + Application_Globals.subdomain + ".portal.example/"
                                            + "login.php?processlogin=3&login=" + URLEncoder.encode(contInfo._Username, "utf-8") +"&password="
                                            + URLEncoder.encode(contInfo._Password, "utf-8");
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    fullURL = "https://" + Application_Globals.subdomain + ".portal.example/"
                                            + "login.php";
                                }

                                Uri webpage = Uri.parse(fullURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                MainActivity.getMainInstance().startActivity(intent);
                            }).build();
                }
                else
                {
                    dialog = new MaterialDialog.Builder(activity)
                            .title(R.string.suspensionTitle)
                            .content(R.string.suspensionContent)
                            .positiveText(R.string.ok)
                            .build();
                }

                db.setLoginRequired(true);
            }
            else if(errorText.equals(trialExpired))
            {
                // Trial expiry is found by matching errorText against trialExpired; its upgrade
                // button opens a registration page keyed by the company's user id.
                dialog = new MaterialDialog.Builder(activity)
                        .title(R.string.problemLoggingIn)
                        .content(R.string.trialExpiresContent)
                        .positiveText(R.string.upgradeToday)
                        .onPositive((dialog1, action) -> {
                            Uri webpage = Uri.parse("https://main.portal.example/Registration.php?trial=1&method=5&uid=" + contInfo._UserID);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            MainActivity.getMainInstance().startActivity(intent);
                        })
                        .negativeText(R.string.cancel)
                        .build();
            }
            else
            {
                // Any other failure shows errorText parsed as HTML, so markup in it is rendered
                // rather than printed.
                dialog = new MaterialDialog.Builder(activity)
                        .title(R.string.problemLoggingIn)
                        .content(Html.fromHtml(errorText))
                        .positiveText(R.string.ok)
                        .build();
            }

            DialogUtils.setDefaultsOnDialog(dialog, mContext);
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);

            // values[0] is either the CONTINUE_IN_BACKGROUND marker or text for the progress
            // dialog; an empty values array would throw here.
            if(values[0].equals(LoginTask.CONTINUE_IN_BACKGROUND))
            {
                //go on to the home screen while the login continues in the background
                if(!userRedirected)
                {
                    // Dialogs are hidden and userRedirected is set, so onPostExecute does not
                    // reset to the home screen a second time.
                    BaseActivity.getDialog().hide();
                    BaseActivity.getProgressDialog().hide();
                    appRouter.resetTo(new HomeScreen());
                    userRedirected = true;
                }
            }
            else
            {
                // Any other progress value replaces the progress dialog's content text.
                BaseActivity.getProgressDialog().setContent(values[0]);
            }
        }
    }
}
