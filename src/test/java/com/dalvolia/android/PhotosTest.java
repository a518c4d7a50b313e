/*
 * Robolectric tests of a new quote's photos. Each test starts logged in, with storage permission
 * granted and the photos screen opened from a fresh quote. One test answers the image chooser with
 * two small generated JPEGs, drags the first photo to the end, describes it, and checks the
 * descriptions and order the server returns after the quote syncs. The other adds a preset
 * description and waits for it on the server. The temporary folder rule holds the image files for
 * the length of a test.
 */
package com.dalvolia.android;

import static com.dalvolia.android.AppTestSupport.PAT;
import static com.dalvolia.android.AppTestSupport.serverReply;
import static com.dalvolia.android.AppTestSupport.menu;
import static com.dalvolia.android.AppTestSupport.top;
import static com.dalvolia.android.AppTestSupport.type;
import static com.dalvolia.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvolia.android.Screens.HomeScreen;
import com.dalvolia.android.Screens.PhotoDescriptionsScreen;
import com.dalvolia.android.Screens.PhotosScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Screens.ReorderPhotosScreen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The quote's photos: picked images, their descriptions and order, and the preset descriptions. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    @Rule public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
    @Rule public final TemporaryFolder folder = new TemporaryFolder();
    private Activity_Main activity;
    private DBConnect db;

    @Before
    public void setUp() throws Exception {
        activity = AppTestSupport.startLoggedIn();
        db = DBConnect.getInstance(activity);
        // The permission is granted before the photos screen opens, so the screen has it from the
        // start.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.newQuote(activity);
        activity.findViewById(R.id.addPhotoButton).performClick();
        waitFor("the photos screen", () -> top(activity) instanceof PhotosScreen);
    }

    /**
     * Writes an 8 × 6 RGB image, all pixels zero, as a JPEG in the temporary folder and returns
     * its file Uri.
     */
    private Uri image(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /**
     * The layout holding one child per photo row on the photos screen.
     */
    private static ViewGroup rows(Activity_Main activity) {
        return activity.findViewById(R.id.displayLayout);
    }

    @Test
    public void pickedImagesBecomePhotosAndTheirDescriptionAndOrderAreUploaded() throws Exception {
        int quote = activity.session.ClientInformationID;
        activity.findViewById(R.id.LoadSD).performClick();
        // The LoadSD click starts an activity for a result, and the test answers that request
        // itself.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // Both images come back as ClipData, the first wrapped with an empty label and the second
        // added as another item.
        picked.setClipData(ClipData.newRawUri("", image("porch.jpg")));
        picked.getClipData().addItem(new ClipData.Item(image("roof.jpg")));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        waitFor("two photo rows", () -> rows(activity).getChildCount() == 2);
        // The checks at the end take photos.get(0) to be the photo in the first row, the one
        // dragged below.
        List<Photo> photos = db.getAlltakePhoto(quote);
        assertEquals(2, photos.size());

        activity.findViewById(R.id.resetOrder).performClick();
        waitFor("the reorder screen", () -> top(activity) instanceof ReorderPhotosScreen);
        View handle = ((ViewGroup) activity.findViewById(R.id.listLayout)).getChildAt(0).findViewById(R.id.handle);
        long now = SystemClock.uptimeMillis();
        // Down, move and up on the first row's handle, moving it to a y of 2000, far below both
        // rows, drop that photo after the other one.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 2000, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 2000, 0));
        activity.onBackPressed();
        waitFor("the photos in their new order", () -> top(activity) instanceof PhotosScreen && rows(activity).getChildCount() == 2);
        ((EditText) rows(activity).getChildAt(1).findViewById(R.id.desc)).setText("Front porch");
        activity.findViewById(R.id.save).performClick();
        // Save returns to the quote, and back from the quote goes Home. The wait ends only when no
        // quote and no photo is left unsynced.
        waitFor("the quote", () -> top(activity) instanceof QuoteScreen);
        activity.onBackPressed();
        waitFor("the quote uploaded", () -> top(activity) instanceof HomeScreen && db.getUnsyncedQuotes().isEmpty()
                && db.getUnsyncedPhotos().isEmpty());

        // The reply's first element is the array of the quote's photos on the server, looked up by
        // the quote's IntCustNum.
        JSONArray uploaded = new JSONArray(serverReply("downloadFiles.php", "year", PAT, "pdftype", "photo",
                "IntCustNum", db.getClientInformation(quote)._IntCustNum)).getJSONArray(0);
        assertEquals(2, uploaded.length());
        for (int i = 0; i < 2; i++) {
            JSONObject photo = uploaded.getJSONObject(i);
            // Photos are matched by location, not by reply order. The moved photo must carry the
            // description and order 2; the other has no notes and order 1.
            boolean porch = photo.getString("tpuLocation").equals(photos.get(0).getLocation());
            assertEquals(photo.toString(), porch ? "Front porch" : "", photo.getString("tpuNotes"));
            assertEquals(photo.toString(), porch ? "2" : "1", photo.getString("PhotoOrder"));
        }
    }

    @Test
    public void presetAddedOnTheDescriptionsScreenReachesTheServer() throws Exception {
        // The preset descriptions screen is reached from the options menu.
        menu(activity, R.id.photoDesc);
        waitFor("the descriptions screen", () -> top(activity) instanceof PhotoDescriptionsScreen);
        activity.findViewById(R.id.addNew).performClick();
        type(activity, R.id.descTitle, "Gutter damage");
        type(activity, R.id.descText, "Gutter pulled away from the fascia");
        activity.findViewById(R.id.save).performClick();
        // Title and Description must be adjacent fields of one server record, so a title saved
        // with different text does not pass.
        waitFor("the preset on the server", () -> serverReply("downloadPhotoDesc.php", "year", PAT)
                .contains("\"Title\":\"Gutter damage\",\"Description\":\"Gutter pulled away from the fascia\""));
        // The new preset must also be listed on the screen after the save.
        assertTrue(AppTestSupport.visibleTexts(activity.findViewById(R.id.descList)).contains("Gutter damage"));
    }
}
