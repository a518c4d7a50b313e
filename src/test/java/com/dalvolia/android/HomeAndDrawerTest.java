/*
 * Robolectric tests that start the main activity with a stored login against the server rule, wait
 * for Home, and then check navigation. One test walks the live drawer, clicks each primary entry
 * whose label matches a string resource, and checks which screen is on top of the router,
 * resetting to Home between clicks. The other waits for the login's download to fill the local
 * database, then checks that the customer list renders the downloaded row.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.start;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.CustomerListScreen;
import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Screens.QuoteListScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReportsScreen;
import com.dalvolia.android.Screens.SettingsScreen;
import com.dalvolia.android.Screens.SupportScreen;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start with a stored login opens Home, and each drawer entry goes where its code sends it. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndDrawerTest {
    /**
     * Declared as a JUnit rule, so each test runs inside the server rule's setup and teardown.
     */
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * Credentials are stored before start(), so the activity finds a login and goes to Home
     * without the log-in screen. Callers get the activity only after Home is on top.
     */
    private static Activity_Main startLoggedIn() throws Exception {
        AppTestSupport.storeLogin("pat@example.com", "pat-pass1");
        Activity_Main activity = start();
        waitFor("Home", () -> top(activity) instanceof HomeScreen);
        return activity;
    }

    @Test
    public void storedLoginOpensHomeAndTheDrawerEntriesOpenTheirScreens() throws Exception {
        Activity_Main activity = startLoggedIn();

        // Keys are the drawer labels as the activity resolves them, so the lookup matches whatever
        // resources load. A repeated label would overwrite the screen put for it earlier.
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        expected.put(activity.getString(R.string.new_quote), QuoteScreen.class);
        expected.put(activity.getString(R.string.new_invoice), InvoiceScreen.class);
        expected.put(activity.getString(R.string.new_customer), CustomerDetailScreen.class);
        expected.put(activity.getString(R.string.new_item), ItemDetailsScreen.class);
        expected.put(activity.getString(R.string.quotes), QuoteListScreen.class);
        expected.put(activity.getString(R.string.invoices), ListScreen.class);
        expected.put(activity.getString(R.string.customers), CustomerListScreen.class);
        expected.put(activity.getString(R.string.items), ItemListScreen.class);
        expected.put(activity.getString(R.string.reports), ReportsScreen.class);
        expected.put(activity.getString(R.string.settings), SettingsScreen.class);
        expected.put(activity.getString(R.string.needHelp), SupportScreen.class);

        List<String> names = new ArrayList<>();
        // Items of any other kind have no label or click action to check, so they are skipped.
        for (IDrawerItem item : MainActivity.getActiveDrawer().getDrawerItems()) {
            if (!(item instanceof PrimaryDrawerItem)) {
                continue;
            }
            PrimaryDrawerItem entry = (PrimaryDrawerItem) item;
            // Every label is recorded, also those with no expected screen, so the failure message
            // lists what the drawer really holds.
            String name = entry.getName().getText(activity);
            names.add(name);
            Class<?> screen = expected.get(name);
            if (screen != null) {
                // Calls the entry's listener directly, with a null view and position 0, instead of
                // clicking a view in the drawer layout.
                entry.getOnDrawerItemClickListener().onItemClick(null, 0, entry);
                waitFor(name + " opening " + screen.getSimpleName(), () -> top(activity).getClass() == screen);
                // Returning to a fresh Home before the next click means every entry is opened from
                // the same starting screen, not from the one the last entry left.
                activity.mainRouter.resetTo(new HomeScreen());
                AppTestSupport.idle();
            }
        }
        // Fails when an expected label is missing from the drawer; extra labels are allowed.
        assertTrue(names.toString(), names.containsAll(expected.keySet()));
    }

    @Test
    public void customerListShowsTheDownloadedCustomer() throws Exception {
        Activity_Main activity = startLoggedIn();
        DBConnect db = DBConnect.getInstance(activity);
        // The login fills the database in the background. Exactly one customer means that update
        // has landed before the list is opened.
        waitFor("the login update", () -> db.getAllCustomers("", activity.getResources()).length == 1);
        activity.mainRouter.goTo(new CustomerListScreen(ListScreen.ListType.CUSTOMER_LIST));
        waitFor("the customer row", () -> {
            RecyclerView list = activity.findViewById(R.id.list_recycler_view);
            // The text is read from views the RecyclerView has laid out, so the check passes only
            // once the adapter has bound the row.
            return list != null && AppTestSupport.visibleTexts(list).toString().contains("Park");
        });
    }
}
