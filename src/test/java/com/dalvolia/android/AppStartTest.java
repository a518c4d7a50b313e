package com.dalvolia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvolia.android.Screens.LoginScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.lyft.scoop.Screen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, as Android starts it: the launcher activity with no stored login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity_Main start() {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the main router shows now. */
    static Screen top(Activity_Main activity) {
        Screen[] shown = new Screen[1];
        activity.mainRouter.observeScreenChange().first().subscribe(change -> shown[0] = change.next);
        return shown[0];
    }

    /** The texts a person sees on the current screen, in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void rootOffersLogInAndSignUpAndEachOpensItsForm() {
        Activity_Main activity = start();
        System.out.println("First screen: " + visibleTexts(activity.findViewById(R.id.root)));
        assertTrue(top(activity) instanceof RootScreen);

        activity.findViewById(R.id.loginButton).performClick();
        idle();
        LoginScreen login = (LoginScreen) top(activity);
        assertEquals(LoginScreen.ViewState.LOG_IN, login.viewState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailField).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.companyField).getVisibility());

        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof RootScreen);

        activity.findViewById(R.id.signUpButton).performClick();
        idle();
        assertEquals(LoginScreen.ViewState.SIGN_UP, ((LoginScreen) top(activity)).viewState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.companyField).getVisibility());
        Spinner industries = activity.findViewById(R.id.industrySpinner);
        assertEquals(activity.getResources().getStringArray(R.array.Industries).length, industries.getAdapter().getCount());
    }

    @Test
    public void loginFormRefusesEmptyAndMalformedEmail() {
        Activity_Main activity = start();
        activity.findViewById(R.id.loginButton).performClick();
        idle();
        for (String email : new String[]{"", "not-an-email"}) {
            ((EditText) activity.findViewById(R.id.emailField)).setText(email);
            ((EditText) activity.findViewById(R.id.passwordField)).setText("secret123");
            activity.findViewById(R.id.performSignUpButton).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.errorEmail)));
            dialog.dismiss();
        }
    }
}
