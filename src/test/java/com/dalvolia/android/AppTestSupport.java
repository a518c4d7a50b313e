package com.dalvolia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.lyft.scoop.Screen;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Starts the app as Android starts it, against the stand-in server, and reads what it shows. */
final class AppTestSupport {
    /** pat's login as the app sends it to the server. */
    static final String PAT = "pat@example.com|JF|pat-pass1";

    private AppTestSupport() {
    }

    /**
     * For each test: a fresh start, and the stand-in server on a free port of this machine with
     * the app pointed at it; stopped after the test.
     */
    static final class ServerRule extends ExternalResource {
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            freshStart();
            server = StandInServer.start(0, Paths.get("stubs/server/accounts.txt"));
            Application_Globals.server = "http://127.0.0.1:" + server.port();
        }

        @Override
        protected void after() {
            try {
                waitForBackgroundTasks(); // a task that ends later would show its result in the next test
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                server.stop();
            }
        }

        void stop() {
            server.stop();
        }
    }

    /** Stores a login as a previous session of the app would have left it. */
    static void storeLogin(String username, String password) {
        ContInfo stored = new ContInfo();
        stored._Username = username;
        stored._Password = password;
        DBConnect.getInstance(RuntimeEnvironment.getApplication()).addContInfo(stored);
    }

    static Activity_Main start() {
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric gives every test a new application and empty files, but statics live on in the
     * sandbox: drops the database singleton of the previous test, and lets clicks through again
     * if that test ended before ButterKnife's click debouncing was released.
     */
    static void freshStart() throws Exception {
        Field instance = DBConnect.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what + ", dialog: " + dialogTexts(), condition.getAsBoolean());
    }

    /** The screen the main router shows now. */
    static Screen top(Activity_Main activity) {
        Screen[] shown = new Screen[1];
        activity.mainRouter.observeScreenChange().first().subscribe(change -> shown[0] = change.next);
        return shown[0];
    }

    /** The texts a person sees in a view, in layout order. */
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

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? visibleTexts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    static void type(Activity_Main activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts with pat's stored login, launched with the given intent or none, and waits until the log-in update has run. */
    static ActivityController<Activity_Main> launchLoggedIn(Intent launch) throws Exception {
        storeLogin("pat@example.com", "pat-pass1");
        ActivityController<Activity_Main> app = Robolectric.buildActivity(Activity_Main.class, launch).setup();
        waitFor("the log-in update", () -> app.get().session.loggedin && !app.get().session.isSyncing);
        return app;
    }

    /** Starts with pat's stored login and waits for the background login update to end. */
    static Activity_Main startLoggedIn() throws Exception {
        Activity_Main activity = launchLoggedIn(null).get();
        waitForBackgroundTasks();
        return activity;
    }

    /** Opens the quote screen with no quote, as New quote does, and returns the new quote once it is stored. */
    static int newQuote(Activity_Main activity) throws InterruptedException {
        DBConnect db = DBConnect.getInstance(activity);
        activity.mainRouter.goTo(new QuoteScreen());
        waitFor("the new quote", () -> activity.session.ClientInformationID > 0
                && db.getAuditWorkScope(activity.session.ClientInformationID)._id > 0);
        return activity.session.ClientInformationID;
    }

    /** Posts the key/value pairs to a script of the stand-in server, as the app does, and returns its reply. */
    static String serverReply(String script, String... keyValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/" + script).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Taps the drawer entry with the given name. */
    static void openFromDrawer(Activity_Main activity, int name) {
        for (IDrawerItem item : MainActivity.getActiveDrawer().getDrawerItems()) {
            if (item instanceof PrimaryDrawerItem && ((PrimaryDrawerItem) item).getName().getText(activity).equals(activity.getString(name))) {
                ((PrimaryDrawerItem) item).getOnDrawerItemClickListener().onItemClick(null, 0, item);
            }
        }
        idle();
    }

    static String text(Activity_Main activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * On a quote or invoice: taps the add-item button, the material row with this name and types
     * the quantity; returns the total the item screen then shows, and taps Add.
     */
    static String addItem(Activity_Main activity, int button, String name, String quantity) throws InterruptedException {
        activity.findViewById(button).performClick();
        waitFor(name, () -> activity.findViewById(R.id.list_recycler_view) != null
                && visibleTexts(activity.findViewById(R.id.list_recycler_view)).contains(name));
        ViewGroup list = activity.findViewById(R.id.list_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
            }
        }
        waitFor("the item's price", () -> top(activity) instanceof ItemDetailsScreen && text(activity, R.id.PricePerUnit).length() > 0);
        type(activity, R.id.Quantity, quantity);
        String total = text(activity, R.id.Total);
        activity.findViewById(R.id.add).performClick();
        waitFor("the item added", () -> !(top(activity) instanceof ItemDetailsScreen) && activity.findViewById(R.id.addItem) != null
                && activity.findViewById(R.id.addItem).isShown());
        return total;
    }

    /** Once a background task is known to run: waits until the pool's tasks end and their results are shown. */
    static void waitForBackgroundTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    /** Taps an entry of the toolbar's options menu, as a user picks it from the overflow. */
    static void menu(Activity_Main activity, int id) {
        idle();
        MenuItem item = activity.getMenu().findItem(id);
        assertTrue("menu entry shown: " + activity.getResources().getResourceEntryName(id), item != null && item.isVisible());
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Taps the button or text with this label in the dialog shown last. */
    static void tapInDialog(String label) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** Taps the view with this label inside root. */
    static void tap(View root, String label) {
        View found = find(root, label);
        assertTrue("no " + label + " in " + visibleTexts(root), found != null);
        found.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(label)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits until the tasks queued so far on AsyncTask's serial executor, the login update among
     * them, have run and their results have reached the main thread.
     */
    static void waitForQueuedTasks() throws InterruptedException {
        AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitFor("the queued background tasks", () -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }
}
