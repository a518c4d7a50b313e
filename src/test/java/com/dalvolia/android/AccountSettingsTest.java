/*
 * Drives the settings screens of a logged-in app under Robolectric and then checks the result by
 * posting straight to the test server's scripts. The company name and logo, a new user and a plan
 * purchase are each checked there. Each test gets a reset of the app's statics and a fresh server
 * from the rule. openSettings starts from a stored login and opens Settings from the drawer.
 * company reads the account record back. Tests poll with waitFor rather than a single idle,
 * because uploads run on background threads.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.startLoggedIn;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Screens.CompanyInfoScreen;
import com.dalvolia.android.Screens.SettingsScreen;
import com.dalvolia.android.Screens.UpgradeScreen;
import com.dalvolia.android.Screens.UsersScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the company's details and logo, the account's users and the plan, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Before each test the rule resets statics, starts the server on a free port and points
     * Application_Globals.server at it. After the test it waits for background tasks and then
     * stops the server.
     */
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * startLoggedIn waits for the log-in update and the background pool to finish, so Settings
     * opens on a settled app. The drawer tap's screen change is then polled for.
     */
    private static Activity_Main openSettings() throws Exception {
        Activity_Main activity = startLoggedIn();
        AppTestSupport.openFromDrawer(activity, R.string.settings);
        waitFor("Settings", () -> top(activity) instanceof SettingsScreen);
        return activity;
    }

    /** The company of a login as the server sends it at log-in, or the server's refusal. */
    private static JSONObject company(String login) {
        try {
            // Sends the login as the "year" form field; the first element of the reply array is
            // the company record, or the refusal that has an ErrorMessage key.
            return new JSONArray(serverReply("downloadContractorInfo.php", "year", login)).getJSONObject(0);
        } catch (JSONException e) {
            // JSONException is checked, so wrapping it lets company be called inside waitFor's
            // BooleanSupplier lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void newCompanyNameAndLogoReachTheServer() throws Exception {
        Activity_Main activity = openSettings();
        activity.findViewById(R.id.EditCompany).performClick();
        waitFor("company info", () -> top(activity) instanceof CompanyInfoScreen);
        // The ampersand and apostrophe only reach the server intact if the form value is encoded,
        // since an unencoded & would split the field.
        type(activity, R.id.busName, "Pat's Roofing & Gutters");

        // Writes a real 60 by 30 PNG into the cache so the picked URI points at an image that
        // decodes.
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "Chooser";
        // Registers an activity for ACTION_CHOOSER so Robolectric's package manager can resolve
        // the picker intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), picker);
        activity.findViewById(R.id.selectLogo).performClick();
        // Takes the intent the selectLogo tap started for a result and answers it with RESULT_OK
        // and the PNG's file URI, as a picker would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppTestSupport.idle();
        activity.findViewById(R.id.save).performClick();

        // Succeeds only once the server has both the new name and a non-empty LogoBlob.
        waitFor("the company on the server", () -> {
            JSONObject co = company("pat@example.com|JF|pat-pass1");
            return co.optString("ContBusNam").equals("Pat's Roofing & Gutters") && !co.optString("LogoBlob").isEmpty();
        });
    }

    @Test
    public void anAddedUserCanLogInUntilDeactivated() throws Exception {
        Activity_Main activity = openSettings();
        activity.findViewById(R.id.ManageAccount).performClick();
        activity.findViewById(R.id.manageUsers).performClick();
        waitFor("users", () -> top(activity) instanceof UsersScreen);
        RecyclerView list = activity.findViewById(R.id.userList);
        // The list starts with one row, so the count of 2 below shows the added user.
        waitFor("the user list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.addUser).performClick();
        type(activity, R.id.firstName, "Robin");
        type(activity, R.id.lastName, "Diaz");
        // The address has no @, so saving must be refused with errorEmail before the corrected
        // address is typed.
        type(activity, R.id.email, "robin.example.com");
        type(activity, R.id.password, "robin-pass1");
        activity.findViewById(R.id.save).performClick();
        waitFor("the refusal", () -> dialogTexts().contains(activity.getString(R.string.errorEmail)));
        ShadowDialog.getLatestDialog().dismiss();
        type(activity, R.id.email, "robin@example.com");
        activity.findViewById(R.id.save).performClick();
        waitFor("the new user listed", () -> list.getAdapter().getItemCount() == 2);
        // The new login is accepted by the server and gets the company record, whose IntContNum is
        // 9001.
        assertEquals("9001", company("robin@example.com|JF|robin-pass1").optString("IntContNum"));

        // Without a measure and layout the RecyclerView has no child views. Child 1 is the second
        // row, the added user.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).findViewById(R.id.active).performClick();
        // Deactivation is uploaded in the background, so this polls until the same login is
        // refused.
        waitFor("the login refused", () -> company("robin@example.com|JF|robin-pass1").has("ErrorMessage"));
    }

    @Test
    public void buyingAPlanStaysUnpaid() throws Exception {
        Activity_Main activity = openSettings();
        activity.findViewById(R.id.ManageAccount).performClick();
        activity.findViewById(R.id.changePlan).performClick();
        waitFor("the plans", () -> top(activity) instanceof UpgradeScreen);
        // The test has no billing store, so the plans screen reports connectionRequired first.
        waitFor("no prices from the store", () -> dialogTexts().contains(activity.getString(R.string.connectionRequired)));
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.getProAnnual).performClick();
        waitFor("the refusal", () -> dialogTexts().contains(activity.getString(R.string.errorGeneralShort)));
        // After the refused purchase the account type stays 22 both in the local database and on
        // the server.
        assertEquals("22", DBConnect.getInstance(activity).getContInfo()._AccountType);
        assertEquals("22", company("pat@example.com|JF|pat-pass1").optString("AccountType"));
    }
}
