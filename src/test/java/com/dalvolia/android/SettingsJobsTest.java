/*
 * Opens Settings with a stored login and drives three of its jobs. It edits the default contract
 * terms and saves them unchanged. It leaves document settings by Back and by Save without a
 * change. It logs out and checks that a freshly started activity still shows the login choice.
 * openSettings is the shared entry, and each test asserts the screen on top of the router after
 * its clicks.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.idle;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.dalvolia.android.Screens.RootScreen;
import com.dalvolia.android.Screens.SettingsScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings with a stored login: contract terms, document settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * Starts logged in, pushes Settings and idles, so its views exist before the test looks them
     * up.
     */
    private static Activity_Main openSettings() throws Exception {
        Activity_Main activity = AppTestSupport.startLoggedIn();
        activity.mainRouter.goTo(new SettingsScreen());
        idle();
        return activity;
    }

    @Test
    public void contractTermsOpenTheDefaultTermsAndSaveKeepsTheirTitleAndFlag() throws Exception {
        Activity_Main activity = openSettings();
        DBConnect db = DBConnect.getInstance(activity);
        activity.findViewById(R.id.EditTerms).performClick();
        idle();
        // The default terms open titled "Standard" with the default box checked. Saving them
        // unchanged must keep that title for getDefaultTerms().
        assertEquals("Standard", ((EditText) activity.findViewById(R.id.contractTitle)).getText().toString());
        assertTrue(((CompoundButton) activity.findViewById(R.id.useAsDefault)).isChecked());
        activity.findViewById(R.id.save).performClick();
        waitFor("back in settings", () -> top(activity) instanceof SettingsScreen);
        assertEquals("Standard", db.getDefaultTerms()._TermTitle);
    }

    @Test
    public void documentSettingsLeaveAtOnceWithoutAChange() throws Exception {
        Activity_Main activity = openSettings();
        activity.findViewById(R.id.documentSettings).performClick();
        idle();
        // Back without a change must return straight to Settings. dialogTexts() goes into the
        // failure message, so any dialog that blocked the way is named.
        activity.onBackPressed();
        idle();
        assertTrue(dialogTexts().toString(), top(activity) instanceof SettingsScreen);

        activity.findViewById(R.id.documentSettings).performClick();
        idle();
        // Save without a change must likewise return to Settings at once.
        activity.findViewById(R.id.save).performClick();
        idle();
        assertTrue(dialogTexts().toString(), top(activity) instanceof SettingsScreen);
    }

    @Test
    public void logOutLastsToTheNextStart() throws Exception {
        Activity_Main activity = openSettings();
        // Logging out lands on RootScreen. Starting a second activity must show RootScreen again
        // with the login and sign-up buttons, so the logout is stored rather than only held in the
        // first activity.
        activity.findViewById(R.id.logout).performClick();
        idle();
        assertTrue(top(activity) instanceof RootScreen);

        Activity_Main next = start();
        assertTrue(top(next) instanceof RootScreen);
        assertTrue(next.findViewById(R.id.loginButton).isShown());
        assertTrue(next.findViewById(R.id.signUpButton).isShown());
    }
}
