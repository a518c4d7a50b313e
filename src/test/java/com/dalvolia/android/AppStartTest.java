/*
 * Launches the main activity with no stored login and checks the first screens. Only the statics
 * are reset here and no server is started. The root screen offers log-in and sign-up. Each opens
 * the same LoginScreen in a different ViewState with its own fields. The email check rejects empty
 * and malformed addresses with a dialog.
 */
package com.dalvolia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalvolia.android.AppTestSupport.idle;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.visibleTexts;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalvolia.android.Screens.LoginScreen;
import com.dalvolia.android.Screens.RootScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, as Android starts it: the launcher activity with no stored login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        // Clears the DBConnect singleton and re-enables ButterKnife's click debouncing, since
        // statics outlive a test in the sandbox.
        AppTestSupport.freshStart();
    }

    @Test
    public void rootOffersLogInAndSignUpAndEachOpensItsForm() {
        Activity_Main activity = start();
        // Printed for reading the test output only; nothing asserts on it.
        System.out.println("First screen: " + visibleTexts(activity.findViewById(R.id.root)));
        assertTrue(top(activity) instanceof RootScreen);

        activity.findViewById(R.id.loginButton).performClick();
        // Runs the main looper so the screen change the click queued has happened before top is
        // read.
        idle();
        LoginScreen login = (LoginScreen) top(activity);
        assertEquals(LoginScreen.ViewState.LOG_IN, login.viewState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailField).getVisibility());
        // In log-in mode the company field is INVISIBLE, which keeps its layout space, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.companyField).getVisibility());

        // Back returns from the form to the root screen, so the sign-up button can be tapped.
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof RootScreen);

        activity.findViewById(R.id.signUpButton).performClick();
        idle();
        assertEquals(LoginScreen.ViewState.SIGN_UP, ((LoginScreen) top(activity)).viewState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.companyField).getVisibility());
        Spinner industries = activity.findViewById(R.id.industrySpinner);
        // The industry spinner offers exactly one entry per Industries array item.
        assertEquals(activity.getResources().getStringArray(R.array.Industries).length, industries.getAdapter().getCount());
    }

    @Test
    public void loginFormRefusesEmptyAndMalformedEmail() {
        Activity_Main activity = start();
        activity.findViewById(R.id.loginButton).performClick();
        idle();
        // Each pass uses a non-empty password, so only the email can cause the refusal.
        for (String email : new String[]{"", "not-an-email"}) {
            ((EditText) activity.findViewById(R.id.emailField)).setText(email);
            ((EditText) activity.findViewById(R.id.passwordField)).setText("secret123");
            // In log-in mode this button submits the log-in form.
            activity.findViewById(R.id.performSignUpButton).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.errorEmail)));
            // Dismissed so the next pass starts with no open dialog.
            dialog.dismiss();
        }
    }
}
