/*
 * Checks that customer notes stay in step between the app and the server. The first test works
 * through the UI with a stored login. It creates a customer, opens its screen, adds two notes and
 * deletes one, then compares the server's notes with the list shown. The second test drives
 * DataSync directly, without an activity. It downloads, marks the customer edited and sends, then
 * adds a local note and downloads again. The helper row finds list rows by their text, and
 * serverNotes reads notes back from the server.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.openFromDrawer;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.visibleTexts;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static com.dalvolia.android.AppTestSupport.waitForQueuedTasks;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customers: a new customer's notes, added and deleted on its screen, around syncs. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    @Test
    public void newCustomersNotesAddedAndDeletedOnItsScreenMatchTheServerAfterSyncs() throws Exception {
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        // The marker task runs after every task queued before it on the serial executor, so the
        // log-in update has ended before the drawer is used.
        waitForQueuedTasks();
        openFromDrawer(activity, R.string.new_customer);
        type(activity, R.id.mainFirst, "Robin");
        type(activity, R.id.mainLast, "Quinn");
        activity.findViewById(R.id.saveCustomer).performClick();
        // Lets the save queued by the tap finish before the customer list is opened.
        waitForQueuedTasks();
        openFromDrawer(activity, R.string.customers);
        // The list fills asynchronously, so the row is polled for before it is tapped.
        waitFor("the new customer's row", () -> row(activity.findViewById(R.id.list_recycler_view), "Quinn") != null);
        row(activity.findViewById(R.id.list_recycler_view), "Quinn").performClick();
        waitFor("the customer's screen", () -> top(activity) instanceof CustomerDetailScreen);

        for (String note : new String[]{"Call before noon", "Gate code 1234"}) {
            type(activity, R.id.newCustomerNote, note);
            activity.findViewById(R.id.addCustomerNote).performClick();
            // Each note's save must end before the next note is typed.
            waitForQueuedTasks();
        }
        ViewGroup notes = activity.findViewById(R.id.customerNotesList);
        row(notes, "Gate code 1234").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForQueuedTasks();

        // The server keeps only the first note, so the deletion reached it as well.
        assertEquals(List.of("Call before noon"), serverNotes("Quinn"));
        assertEquals(1, notes.getChildCount());
        // The row's first text holds lines; for "X\nCall before noon" index 1 is the note.
        assertEquals("Call before noon", visibleTexts(notes).get(0).split("\n")[1]);
    }

    @Test
    public void customerDownloadKeepsANoteNotYetSent() {
        // The application serves as both session and activity context, because no activity is
        // started.
        Application_Globals session = (Application_Globals) RuntimeEnvironment.getApplication();
        DBConnect db = DBConnect.getInstance(session);
        DataSync sync = new DataSync(session, db, "pat@example.com", "pat-pass1");
        sync.setActivityContext(session);
        sync.getCustomersAndNotes();
        // Column 1 of the first customer row holds its id.
        int park = Integer.parseInt(db.getAllCustomers("", session.getResources())[0][1]);
        // Passing true marks the customer as a user edit waiting for upload.
        db.updateCustomer(db.getCustomer(park), true);
        sync.sendCustomers();
        sync.sendCustomerNotes();
        // added while this sync runs, after its notes went up
        db.addNote(new Notes(0, 1, "", "", 0, park, 0, "", "Bring a ladder"), false, true, false);
        sync.getCustomersAndNotes();
        // The second download must not drop the local note that has not been sent, so it is still
        // the first unsynced note.
        assertEquals("Bring a ladder", db.getUnsyncedNotes(0)[0]._Notes);
    }

    /** The child of the list showing the text, or null. */
    private static View row(ViewGroup list, String text) {
        // A missing list is allowed and gives null, like a missing row.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Matches against all of the row's texts joined, so the text may be part of a longer
            // line.
            if (visibleTexts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The note texts the stand-in server holds for the customer with this last name. */
    private static List<String> serverNotes(String lastName) throws Exception {
        // syncDate and start of 0 ask for every customer from the first. Each customer's Notes
        // field is itself a JSON array in a string, so it is parsed again.
        JSONArray customers = new JSONArray(serverReply("downloadCustomers8.3.php", "year", PAT, "syncDate", "0", "start", "0"));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            JSONArray notes = new JSONArray(customer.getString("Notes"));
            // The name check in the loop condition skips the notes of any other customer.
            for (int n = 0; n < notes.length() && customer.getString("ContLastName").equals(lastName); n++) {
                texts.add(notes.getJSONObject(n).getString("Notes"));
            }
        }
        return texts;
    }
}
