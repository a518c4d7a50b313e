/*
 * Handles Firebase push messages and registration tokens for the app. A data message with type "1"
 * runs a full data sync and shows an ongoing progress notification. Type "2" posts a message
 * notification that opens the main activity when tapped. Messages without a "type" key are only
 * logged. The sync path reads and writes state on the application object: isInForeground decides
 * whether a sync may run, and isSyncing is set before the sync steps and cleared after them. A new
 * token is saved to shared preferences and passed to AppsFlyer.
 */
package com.dalvolia.android.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvolia.android.Activity_Login;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.MTimer;
import com.dalvolia.android.R;

import java.util.Map;

public class MyInstanceIDService extends FirebaseMessagingService {

        /**
         * Preference key under which onNewToken stores the registration token.
         */
        private String PROPERTY_REG_ID = "Reg_id";
        private String TAG = "gcmintentservice";

        /**
         * Notification manager kept in a field. It is fetched again on each sync and on each
         * sendNotification call.
         */
        private NotificationManager mNotificationManager;
        NotificationCompat.Builder builder;
        /**
         * Message notifications always reuse ID 2, so a new message replaces the previous one. The
         * sync progress notification uses ID 1, so it can be updated and cancelled without
         * touching messages.
         */
        public static final int MESSAGE_NOTIFICATION_ID = 2;
        public static final int SYNC_NOTIFICATION_ID = 1;

        public static final int JOB_ID = 1;

        @Override
        public void onMessageReceived(RemoteMessage message) {
                String from = message.getFrom();
                Map data = message.getData();
                // Only data messages carrying a "type" key are handled. Title and msg are read for
                // every typed message, even though only type "2" uses them.
                if (data.containsKey("type")) {
                        String type = data.get("type").toString();
                        String title = data.get("title").toString();
                        String msg = data.get("msg").toString();
                        Log.d("gcm", "received type " + type + " title: " + title + " message: " + msg);

                // Type "1" is a sync request. It runs only while the app is flagged as in the
                // foreground and a company record with a contractor number exists.
                if (type.equals("1")) {
                        Application_Globals applicationContext = (Application_Globals) getApplicationContext();
                        if (applicationContext.isInForeground) {
                                DBConnect db = DBConnect.getInstance(getApplicationContext());
                                ContInfo contInfo = applicationContext.getCompany();
                        if (contInfo._IntContNum != null) {
                                // When the global username is the empty string, the stored company
                                // credentials are copied into the globals. A null username is left
                                // as is.
                                if (applicationContext.username != null && applicationContext.username.equals("")) {
                                        applicationContext.username = contInfo._Username;
                                        applicationContext.password = contInfo._Password;
                                }
                                // Username and password joined around "|JF|" equal "|JF|" only
                                // when both are empty, so the sync runs if either one is set. A
                                // null value concatenates as "null", so it never matches. The sync
                                // is also skipped while isSyncing is already true.
                                if (!(contInfo._Username + "|JF|" + contInfo._Password).equals("|JF|") && !applicationContext.isSyncing) {
                                // The timer records a named split after each sync step and writes
                                // them all to the log at the end.
                                MTimer timer = new MTimer("Timer", "Sync Request");
                                // Stays empty if the package lookup below fails, and the empty
                                // string is then what getRights receives.
                                String appVersion = "";
                        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                .setContentTitle(getApplicationContext().getString(R.string.syncTitle))
                                .setContentText(getApplicationContext().getString(R.string.syncContent))
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(getResources().getColor(R.color.Primary));
                        // On API 26 and later a notification must belong to a channel, so a
                        // low-importance channel is created and attached first.
                        if (Build.VERSION.SDK_INT >= 26) {
                                NotificationChannel mChannel = new NotificationChannel("dalvolia_notification_channel", getString(R.string.notifications), NotificationManager.IMPORTANCE_LOW);
                                mChannel.setDescription(getString(R.string.signedQuoteChannelDesc));
                                mNotificationManager.createNotificationChannel(mChannel);
                                builder.setChannelId("dalvolia_notification_channel");
                        }
                        // Ongoing, so the user cannot swipe the progress notification away while
                        // the sync runs.
                        builder.setOngoing(true);

                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());
                        // Set only after the notification is posted, and before any network step
                        // starts.
                        applicationContext.isSyncing = true;
                        // DataSync gets the credentials stored with the company, not the global
                        // username and password.
                        DataSync dataSync = new DataSync(applicationContext, db, contInfo._Username, contInfo._Password);
                        dataSync.setActivityContext(getApplicationContext());
                        try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                appVersion = pInfo.versionName + "";
                        } catch (Exception e) {

                        }
                        // The steps run in a fixed order, one after another on this thread:
                        // rights, purchase info, company info, taxes, line items, photo
                        // descriptions, deleted items, terms, customers, quotes and invoices.
                        dataSync.getRights(false, true, appVersion, "");
                        timer.addSplit("get Rights");
                        DataSync.syncPurchaseInfo(applicationContext, db);
                        timer.addSplit("check purchase info");
                        // Posting again with the same ID updates the existing notification instead
                        // of adding a new one.
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());


                        // Passes the main activity instance obtained through its static accessor.
                        dataSync.getContractorInfo("", false, Activity_Main.getMainInstance());
                        timer.addSplit("get" + " Company Info");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getTaxes("", true);
                        timer.addSplit("get" + " Taxes");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getContractorLineItems("", true);
                        timer.addSplit("get" + " Material List");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getPhotoDescriptions("", false);
                        timer.addSplit("get" + " Photo Descriptions");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getDeletedItems(false);
                        timer.addSplit("get" + " Deleted Items");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getTerms("", false);
                        timer.addSplit("get" + " Terms");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getCustomersAndNotes();
                        timer.addSplit("get" + " Customers");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getQuotes("", "");
                        timer.addSplit("get" + " Quotes");
                        mNotificationManager.notify(SYNC_NOTIFICATION_ID, builder.build());

                        dataSync.getInvoices("", "", false);
                        timer.addSplit("get" + " Invoices");

                        // Removes the progress notification and clears isSyncing, so a later type
                        // "1" message can start a new sync.
                        mNotificationManager.cancel(SYNC_NOTIFICATION_ID);
                        applicationContext.isSyncing = false;
                        timer.dumpToLog();
                                }
                }
        }
                } else if (type.equals("2")) {
                        // Type "2" shows the sender's title and text as a notification.
                        Log.d("gcm", "received message request");
                        sendNotification(msg, title, data);
                }
        }  else
                Log.d("gcm", "was sent from external app, do nothing");
        }

        /**
         * Runs whenever Firebase issues a new registration token. The token is stored under Reg_id
         * in preferences named after the login activity class, then sent to AppsFlyer as the
         * uninstall-tracking token. Any Throwable is logged and swallowed, so a failure here does
         * not stop the service.
         */
        @Override
    public void onNewToken(String regId) {
        super.onNewToken(regId);
        Log.d("NEW_TOKEN", regId);
        try {
            SharedPreferences prefs = getSharedPreferences(Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regId);
            // apply() writes the preference in the background instead of blocking this callback.
            editor.apply();

            if (regId != null) {
                AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), regId);
            }
        } catch (Throwable e) {
            Log.e("MyInstanceIdService", "onNewToken: Couldn't get the new token.", e);
        }
    }

        /**
         * Builds a text notification whose tap opens Activity_Main through a PendingIntent with
         * request code 0. The data map is checked but does not change the result.
         */
        private void sendNotification(String msg, String title, Map data) {
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, Activity_Main.class), 0);

                if (data != null)
                        if (data.containsKey("quote")) {
                        }

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                null;
        // BigTextStyle shows the full message when the notification is expanded. The content text
        // is the single-line collapsed form.
        mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setColor(getResources().getColor(R.color.Primary))
                        .setContentText(msg);
                // This local manager shadows the field, and the channel is created with the same
                // ID as the one used by the sync path.
                if (Build.VERSION.SDK_INT >= 26) {
                        // Create the NotificationChannel
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        CharSequence name = getString(R.string.notifications);
                        String description = getString(R.string.signedQuoteChannelDesc);
                        // Low importance means no sound.
                        int importance = NotificationManager.IMPORTANCE_LOW;
                        NotificationChannel mChannel = new NotificationChannel("dalvolia_notification_channel", name, importance);
                        mChannel.setDescription(description);
                        mNotificationManager.createNotificationChannel(mChannel);
                        mBuilder.setChannelId("dalvolia_notification_channel");
                }
        mBuilder.setContentIntent(contentIntent);
        // The fixed ID means only the latest message notification is ever shown.
        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());

}
}
