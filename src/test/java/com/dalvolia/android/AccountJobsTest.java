/*
 * Robolectric tests that drive the sign-up and log-in form of Activity_Main through AppTestSupport
 * helpers with the ServerRule running. They check the top screen, the session's loggedin flag, the
 * data DBConnect stored and the dialogs shown. send opens the form in one mode, fills it and
 * submits it; submit also waits for the storage popup and declines it. Tests that stop the server
 * cover the no-connection paths.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.idle;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Spinner;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Screens.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign up and log in from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /** Opens the form in the given state, fills it and submits it; answers the storage popup "Not now". */
    private static Activity_Main submit(int stateButton, String company, String email, String password) throws Exception {
        Activity_Main activity = send(stateButton, company, email, password);
        // The popup is found by its deny text, and decline is then clicked on the latest dialog.
        waitFor("the storage popup", () -> dialogTexts().contains(activity.getString(R.string.permissionDeny)));
        ShadowDialog.getLatestDialog().findViewById(R.id.decline).performClick();
        return activity;
    }

    /** Opens the form in the given state, fills it and submits it. */
    private static Activity_Main send(int stateButton, String company, String email, String password) {
        Activity_Main activity = start();
        // The mode button decides whether the form signs up or logs in; idle lets the click's UI
        // work run before typing.
        activity.findViewById(stateButton).performClick();
        idle();
        // Company is null for log-in, which fills no company and leaves the industry spinner
        // alone; sign-up picks spinner position 1.
        if (company != null) {
            type(activity, R.id.companyField, company);
            ((Spinner) activity.findViewById(R.id.industrySpinner)).setSelection(1);
        }
        type(activity, R.id.emailField, email);
        type(activity, R.id.passwordField, password);
        activity.findViewById(R.id.performSignUpButton).performClick();
        return activity;
    }

    @Test
    public void signUpCreatesTheAccountAndLogsInToHome() throws Exception {
        Activity_Main activity = submit(R.id.signUpButton, "Blue Sky Gutters", "new@example.com", "newpass12");
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        // The stored company name is checked with waitFor rather than asserted right after Home
        // appears.
        waitFor("the company stored", () -> "Blue Sky Gutters".equals(DBConnect.getInstance(activity).getContInfo()._ContBusNam));
        assertTrue(activity.session.loggedin);
    }

    @Test
    public void logInStoresTheAccountsDataAndOpensHome() throws Exception {
        Activity_Main activity = submit(R.id.loginButton, null, "pat@example.com", "pat-pass1");
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        DBConnect db = DBConnect.getInstance(activity);
        // Once two tax rates are stored, the rest of the account data is asserted directly: the
        // company name, two items, one customer and the material-editing right.
        waitFor("the taxes stored", () -> db.getTaxRates().size() == 2);
        assertEquals("Pat's Roofing", db.getContInfo()._ContBusNam);
        assertEquals(2, db.getItemList("").length);
        assertEquals(1, db.getAllCustomers("", activity.getResources()).length);
        assertTrue(db.getRights().editMaterials);
    }

    @Test
    public void signUpWithATakenEmailShowsTheServersMessage() throws Exception {
        Activity_Main activity = send(R.id.signUpButton, "Second Roofing", "pat@example.com", "another1pass");
        // The server's refusal is matched as a substring of any dialog text, and the session must
        // stay logged out.
        waitFor("the refusal", () -> dialogTexts().stream().anyMatch(t -> t.contains("An account with this email address already exists.")));
        assertFalse(activity.session.loggedin);
    }

    @Test
    public void signUpWithoutTheServerSaysSoAndCanBeTriedAgain() throws Exception {
        server.stop();
        Activity_Main activity = send(R.id.signUpButton, "Blue Sky Gutters", "new@example.com", "newpass12");
        waitFor("the error dialog", () -> dialogTexts().contains(activity.getString(R.string.errorConnection)));
        // After the failure the progress dialog is gone and the submit button is enabled again, so
        // the form can be sent again.
        assertFalse(BaseActivity.getProgressDialog().isShowing());
        assertTrue(activity.findViewById(R.id.performSignUpButton).isEnabled());
    }

    @Test
    public void logInWithoutTheServerAsksForAConnection() throws Exception {
        server.stop();
        assertLoginRefusedWith("pat-pass1", "pat@example.com",
                RuntimeEnvironment.getApplication().getString(R.string.connectionRequired));
    }

    /**
     * Takes the password before the email; logs in through submit and expects the message in a
     * dialog, no Home screen and no session.
     */
    private static void assertLoginRefusedWith(String password, String email, String message) throws Exception {
        Activity_Main activity = submit(R.id.loginButton, null, email, password);
        waitFor("the error dialog", () -> dialogTexts().stream().anyMatch(t -> t.contains(message)));
        assertFalse(top(activity) instanceof HomeScreen);
        assertFalse(activity.session.loggedin);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertLoginRefusedWith("wrong-pass1", "pat@example.com", "Please make sure your email and password are correct");
    }

    @Test
    public void suspendedAccountIsRefused() throws Exception {
        assertLoginRefusedWith("sam-pass1", "sam@example.com", "Account Suspended");
    }

    @Test
    public void expiredTrialIsRefused() throws Exception {
        assertLoginRefusedWith("tess-pass1", "tess@example.com",
                RuntimeEnvironment.getApplication().getString(R.string.trialExpiresContent));
    }

    @Test
    public void resetPasswordOpensTheRecoveryPageInTheBrowser() {
        Activity_Main activity = start();
        activity.findViewById(R.id.loginButton).performClick();
        idle();
        // Registers a browser activity for the exact VIEW intent so the shadow package manager can
        // resolve it; the test then reads the intent that the click started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://recovery.example/recoverPassword.php?type=1&lang=en_US")), browser);
        activity.findViewById(R.id.resetPassword).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://recovery.example/recoverPassword.php?type=1&lang=en_US", started.getDataString());
    }

    @Test
    public void speedCheckNeedsTheServer() {
        // Availability follows the server: true while it runs, false after stop().
        assertTrue(DataSync.isInternetAvailable());
        server.stop();
        assertFalse(DataSync.isInternetAvailable());
    }
}
