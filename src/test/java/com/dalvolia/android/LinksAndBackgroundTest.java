/*
 * Robolectric tests for work that reaches the app other than through taps: view links sent at
 * launch or to a running activity, push messages handed to the messaging service, a connectivity
 * broadcast after an offline save, and a resume once the stored sync time is old. Quotes are made
 * on the server through its upload endpoint, so the app can learn of them only by downloading. A
 * shadow of the notification manager records every posted id, so a test can see a notification
 * that was already cancelled.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.launchLoggedIn;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.startLoggedIn;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.RootScreen;
import com.dalvolia.android.Screens.SettingsScreen;
import com.dalvolia.android.Services.MyInstanceIDService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/** Links that open the app, push messages, the connectivity broadcast and the periodic sync on resume. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndBackgroundTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /** A quote made for pat on another device; returns its IntCustNum. */
    private static String serverQuote(String first, String last) throws Exception {
        String reply = serverReply("uploadData.php", "year", PAT, "rStringCI", "MastFirst~JF~" + first + "|JF|MastLast~JF~" + last);
        return new JSONArray(reply).getJSONObject(0).getString("IntCustNum");
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void linksOpenSettingsAndAQuote() throws Exception {
        String quote = serverQuote("Robin", "Diaz");
        // The settings link is passed at launch. The app must both open Settings and run its login
        // download, which brings in the quote made above.
        ActivityController<Activity_Main> app = launchLoggedIn(link("dalvolia://main/settings"));
        Activity_Main activity = app.get();
        waitFor("Settings", () -> top(activity) instanceof SettingsScreen);
        DBConnect db = DBConnect.getInstance(activity);
        waitFor("the quote downloaded", () -> db.IntCustNumExists(quote) > 0);

        // A second link, delivered to the running activity as a new intent, opens the quote by its
        // IntCustNum. The session then holds the same local id that IntCustNumExists returns for
        // it.
        app.newIntent(link("dalvolia://main/quote/" + quote));
        waitFor("the quote", () -> top(activity) instanceof QuoteScreen);
        assertEquals(db.IntCustNumExists(quote), activity.session.ClientInformationID);
    }

    @Test
    public void aLinkArrivingWhileLoggedOutLeavesTheLogInScreen() throws Exception {
        // No login is stored here, so the activity starts on the log-in screen, and the link that
        // follows must leave RootScreen on top.
        ActivityController<Activity_Main> app = Robolectric.buildActivity(Activity_Main.class).setup();
        app.newIntent(link("dalvolia://main/settings"));
        AppTestSupport.idle();
        assertTrue(top(app.get()) instanceof RootScreen);
    }

    /** Keeps every notification id posted, also those cancelled since. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * Static, so it is shared by every test that uses this shadow. A test clears it before
         * pushing, so index 0 is the first id posted by that push.
         */
        static final List<Integer> posted = new ArrayList<>();

        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            posted.add(id);
            super.notify(tag, id, notification);
        }
    }

    /**
     * Builds the data of a remote message with a sender and the given type, title and text.
     */
    private static void push(String type, String title, String msg) throws Exception {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("type", type);
        data.putString("title", title);
        data.putString("msg", msg);
        MyInstanceIDService service = Robolectric.setupService(MyInstanceIDService.class);
        // onMessageReceived runs on its own thread, and push returns only after that thread has
        // ended, so the asserts that follow see the message's whole effect.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        waitFor("the message handled", () -> !delivery.isAlive());
    }

    @Test
    @Config(shadows = RecordingNotificationManager.class)
    public void pushMessagesSyncEverythingOrPostTheirNotice() throws Exception {
        Activity_Main activity = startLoggedIn();
        // Changes the business name on the server, so a sync run by the push shows up as a change
        // in the local contact info.
        serverReply("syncContInfo.php", "year", PAT, "BusName", "Pat's Roofing West");
        RecordingNotificationManager.posted.clear();
        // For type "1", the sync notification id is the first one recorded, but the manager no
        // longer holds it afterwards. The new business name shows that the sync ran.
        push("1", "", "");
        assertEquals(MyInstanceIDService.SYNC_NOTIFICATION_ID, (int) RecordingNotificationManager.posted.get(0));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNull(notifications.getNotification(MyInstanceIDService.SYNC_NOTIFICATION_ID));
        assertEquals("Pat's Roofing West", DBConnect.getInstance(activity).getContInfo()._ContBusNam);

        // For type "2", a notification is posted under the message id, with the message's title
        // and on the app's notification channel.
        push("2", "Quote signed", "Chris Park signed the quote.");
        Notification notice = notifications.getNotification(MyInstanceIDService.MESSAGE_NOTIFICATION_ID);
        assertEquals("Quote signed", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("dalvolia_notification_channel", notice.getChannelId());
    }

    @Test
    public void connectivityBroadcastUploadsACustomerMadeOffline() throws Exception {
        Activity_Main activity = startLoggedIn();
        String online = Application_Globals.server;
        // Points the app at an address the save cannot reach, so the customer's upload fails and
        // the customer exists only in the local database.
        Application_Globals.server = "http://127.0.0.1:1";
        AppTestSupport.openFromDrawer(activity, R.string.new_customer);
        waitFor("the customer form", () -> activity.findViewById(R.id.mainFirst) != null);
        type(activity, R.id.mainFirst, "Jo");
        type(activity, R.id.mainLast, "Offline");
        activity.findViewById(R.id.saveCustomer).performClick();
        // The hidden progress bar marks the end of the failed attempt. Only then is the real
        // server restored, so a later attempt can succeed.
        waitFor("the failed upload", () -> activity.syncProgressBar.getVisibility() == View.GONE);
        Application_Globals.server = online;
        // Confirms the offline customer did not reach the server before the broadcast.
        assertFalse(serverReply("downloadCustomers8.3.php", "year", PAT).contains("Offline"));

        // A connected Wi-Fi NetworkInfo sent in a CONNECTIVITY_ACTION broadcast stands for the
        // network coming back. After it, the customer must appear in the server's customer list.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        waitFor("the customer on the server", () -> serverReply("downloadCustomers8.3.php", "year", PAT).contains("Offline"));
    }

    @Test
    public void resumeTenMinutesAfterTheLastSyncSyncsAgain() throws Exception {
        ActivityController<Activity_Main> app = launchLoggedIn(null);
        Activity_Main activity = app.get();
        // The quote is made after launch, so the launch's own download cannot have fetched it.
        String quote = serverQuote("Robin", "Diaz");
        // Sets the last sync time to 11 × 60000 ms, eleven minutes, before now, in the preferences
        // file named after Activity_Login.
        activity.getSharedPreferences(Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putLong("PeriodicSyncTime", Calendar.getInstance().getTimeInMillis() - 11 * 60000).apply();
        // Pausing and resuming lets the activity check that stored time. The wait below passes
        // once the sync it starts has downloaded the quote.
        app.pause().resume();
        DBConnect db = DBConnect.getInstance(activity);
        waitFor("the new quote downloaded", () -> db.IntCustNumExists(quote) > 0);
    }
}
