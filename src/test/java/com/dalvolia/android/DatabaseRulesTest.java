/*
 * Checks how the local database marks changes for upload. Writes made by a sync stay synced. A
 * user's edit is counted as unsynced and moves lastChange until it is sent. Saving a quote from
 * its screen keeps the cover photo, terms and portal token set beside it. Statics and the server
 * come from the rule, and a login is stored before each test.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.SettingsScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the local database, through the code that writes it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
    private DBConnect db;

    @Before
    public void setUp() throws Exception {
        // The rule runs before this and clears the singleton, so getInstance opens a new database
        // for the test.
        db = DBConnect.getInstance(RuntimeEnvironment.getApplication());
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
    }

    @Test
    public void syncWritesStaySyncedAndAUsersEditIsMarkedForUpload() {
        Application_Globals session = (Application_Globals) RuntimeEnvironment.getApplication();
        DataSync sync = new DataSync(session, db, "pat@example.com", "pat-pass1");
        sync.setActivityContext(session);
        // Downloaded customers are written without marks, so nothing is unsynced and lastChange
        // stays 0.
        sync.getCustomersAndNotes();
        String[][] customers = db.getAllCustomers("", session.getResources());
        assertEquals(1, customers.length);
        assertTrue(db.getUnsyncedCustomers().isEmpty());
        assertEquals(0, db.getSyncInfo("lastChange"));

        ClientInformation customer = db.getCustomer(Integer.parseInt(customers[0][1]));
        customer.main._City = "Shelbyville";
        // Passing true marks the edit for upload and raises lastChange above 0.
        db.updateCustomer(customer, true);
        assertEquals(1, db.getUnsyncedCustomers().size());
        assertTrue(db.getSyncInfo("lastChange") > 0);

        sync.sendCustomers();
        assertTrue(db.getUnsyncedCustomers().isEmpty());
    }

    @Test
    public void savingAQuoteKeepsItsCoverPhotoTermsAndPortalToken() throws Exception {
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        int quote = AppTestSupport.newQuote(activity);
        // These fields are set outside the screen, so the screen's save must not overwrite them.
        db.setCoverPhoto(quote, "cover.jpg", true);
        db.saveQuoteTerms(quote, "Paid on completion.", "Payment");
        AuditWorkScope scope = db.getAuditWorkScope(quote);
        scope._PortalToken = "token-1";
        db.updateAuditWorkScope(scope);

        type(activity, R.id.contactField, "Ann Lee");
        // Leaving the quote screen makes it save, which the contact name then shows.
        activity.mainRouter.goTo(new SettingsScreen());
        waitFor("the quote saved", () -> "Ann Lee".equals(db.getAuditWorkScope(quote)._ContactPerson));

        AuditWorkScope saved = db.getAuditWorkScope(quote);
        assertEquals("cover.jpg", db.getCoverPhoto(quote));
        // Element 1 of the stored terms is the text, given with the heading "Payment".
        assertEquals("Paid on completion.", db.getQuoteTerms(quote)[1]);
        assertEquals("token-1", saved._PortalToken);
    }
}
