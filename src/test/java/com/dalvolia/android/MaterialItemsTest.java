/*
 * Robolectric tests of the material item list against the server rule. Each test starts logged in,
 * with the two items from the server already in the local database. One test checks that the item
 * form refuses a blank name, then uploads the named item with its price. The other ticks both list
 * rows in delete mode and removes them from the server and the local database.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.dialogTexts;
import static com.dalvolia.android.AppTestSupport.menu;
import static com.dalvolia.android.AppTestSupport.tapInDialog;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Adapters.RecyclerAdapter;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The material list: a new item, and items ticked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MaterialItemsTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
    private Activity_Main activity;
    private DBConnect db;

    @Before
    public void setUp() throws Exception {
        activity = AppTestSupport.startLoggedIn();
        db = DBConnect.getInstance(activity);
    }

    /**
     * Fetches the whole material list each call, so polling with it sees the server's current
     * state.
     */
    private static boolean serverHas(String text) {
        return serverReply("downloadMaterialList.php", "year", PAT).contains(text);
    }

    @Test
    public void newItemNeedsANameAndReachesTheServerWithItsPrice() throws Exception {
        activity.mainRouter.goTo(new ItemDetailsScreen(ActivityType.MASTER, 0, 0));
        AppTestSupport.idle();
        type(activity, R.id.PricePerUnit, "$12.50");   // as the currency field shows a typed 1250
        activity.findViewById(R.id.add).performClick();
        waitFor("the refusal", () -> dialogTexts().contains(activity.getString(R.string.errorItemNameBlank)));
        tapInDialog(activity.getString(R.string.ok));
        // Still only the two downloaded items, so the refused save added nothing.
        assertEquals(2, db.getItemList("").length);

        type(activity, R.id.itemName, "Ridge vent");
        activity.findViewById(R.id.add).performClick();
        // The item's name is uploaded in the CustomRange field.
        waitFor("the item on the server", () -> serverHas("\"CustomRange\":\"Ridge vent\""));
        assertTrue(serverReply("downloadMaterialList.php", "year", PAT), serverHas("\"PricePerUnit\":\"12.5\""));
        // The new item follows the two downloaded ones at index 2, and the typed "$12.50" is
        // stored as 12.5.
        assertEquals("12.5", db.getAllLineItems()[2]._PricePerUnit);
    }

    @Test
    public void tickedItemsAreDeletedFromTheServer() throws Exception {
        activity.mainRouter.goTo(new ItemListScreen(ListScreen.ListType.ITEM_LIST));
        waitFor("the item rows", () -> {
            RecyclerView list = activity.findViewById(R.id.list_recycler_view);
            return list != null && list.getChildCount() == 2;
        });
        // The delete menu action puts the adapter into multiSelect, and the next wait requires
        // that before any row is clicked.
        menu(activity, R.id.delete_items);
        waitFor("the rows to tick", () -> {
            RecyclerView list = activity.findViewById(R.id.list_recycler_view);
            return list.getChildCount() == 2 && ((RecyclerAdapter) list.getAdapter()).multiSelect;
        });
        RecyclerView list = activity.findViewById(R.id.list_recycler_view);
        // Each click ticks one of the two rows, so both are selected for deleteAll.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.deleteAll).performClick();
        AppTestSupport.idle();
        // Confirms in the dialog. After this, both downloaded items must vanish from the server
        // and no items may remain locally.
        tapInDialog(activity.getString(R.string.delete));
        waitFor("the items gone from the server", () -> !serverHas("Shingles") && !serverHas("Labor"));
        assertEquals(0, db.getItemList("").length);
    }
}
