/*
 * Screen that lists and edits the photo descriptions stored as one spinner string in DBConnect.
 * onAttach wires the views and buttons and calls resetList, which reloads the lists through load
 * and builds one row per entry. edit fills the editor and flips to child 1. save and delete reload
 * first, find the entry again, change the three lists and write them back through store, which
 * then starts a BackgroundSync. Sync completion and back navigation both rebuild the list from the
 * database.
 */
package com.dalvolia.android.Controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.PhotoDesc;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The preset photo descriptions, kept under the spinner key "photoDesc". Flipper child 0 lists
 * them, child 1 adds or edits one. Changes need the editPhotoDesc right; each one is saved with the
 * audit flag and sent up through BackgroundSync, deletions of synced entries through the deleted
 * items list.
 */
public class PhotoDescriptionsController extends ApplicationController {

    /**
     * Set by the inject call in onAttach, so it is null before the controller is attached.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;

    /**
     * session and db are set in onAttach from the activity's application context.
     */
    Application_Globals session;
    DBConnect db;

    ViewFlipper flipper;
    LinearLayout listLayout;
    EditText descTitle;
    EditText descText;

    /**
     * Parallel lists filled by load: one index names the same entry in all three, so every add,
     * set or remove must touch all of them.
     */
    List<String> ids, titles, descs;

    /**
     * The entry open in the editor: its server id ("" until it is synced) and list position, or
     * -1 for a new one.
     */
    String editID = "";
    int editIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.photo_descriptions;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before baseActivity is used on the next line.
        BaseActivity.getActivityComponent().inject(this);

        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.photoDescriptions);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);

        View root = getView();
        flipper = root.findViewById(R.id.flipper);
        listLayout = root.findViewById(R.id.descList);
        descTitle = root.findViewById(R.id.descTitle);
        descText = root.findViewById(R.id.descText);

        View addNew = root.findViewById(R.id.addNew);
        // Without the editPhotoDesc right the add button is hidden, and resetList gives the rows
        // no edit or delete handlers.
        addNew.setVisibility(session.hasRight.editPhotoDesc ? View.VISIBLE : View.GONE);
        addNew.setOnClickListener(v -> edit(-1));
        root.findViewById(R.id.cancel).setOnClickListener(v -> backToList());
        root.findViewById(R.id.save).setOnClickListener(v -> save());

        resetList();
    }

    @Override
    public void onBackgroundSyncCompleted() {
        super.onBackgroundSyncCompleted();
        // Picks up the server ids and changes the sync brought in.
        resetList();
    }

    @Override
    public boolean onRouterWillGoBack() {
        // While the editor is showing, back closes it and returns false in place of the superclass
        // answer.
        if (flipper.getDisplayedChild() != 0) {
            backToList();
            return false;
        }
        return super.onRouterWillGoBack();
    }

    private void load() {
        // The whole list is parsed from the single stored spinner value each time load runs.
        PhotoDesc photoDesc = new PhotoDesc(db.getSpinnerValues("photoDesc"), false, "");
        // Index 0 is the hint entry.
        ids = new ArrayList<>(Arrays.asList(photoDesc.getIDs()).subList(1, photoDesc.getIDs().length));
        // subList(1, length) drops the hint entry from each array. Copying into an ArrayList makes
        // the lists resizable, which the add and remove calls in save and delete need.
        titles = new ArrayList<>(Arrays.asList(photoDesc.getTitles()).subList(1, photoDesc.getTitles().length));
        descs = new ArrayList<>(Arrays.asList(photoDesc.getDesc()).subList(1, photoDesc.getDesc().length));
    }

    /**
     * Stores the lists in the spinner form PhotoDesc reads ("title|Y|description|Y|id" joined
     * with "|X|") and sends the change up.
     */
    private void store() {
        // For example, the entries (Roof, Front view, 12) and (Door, empty, empty) give
        // "Roof|Y|Front view|Y|12|X|Door|Y||Y|". An empty list stores "".
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < titles.size(); i++) {
            if (i > 0) {
                value.append("|X|");
            }
            value.append(titles.get(i)).append("|Y|").append(descs.get(i)).append("|Y|").append(ids.get(i));
        }
        db.addSpinner("photoDesc", value.toString(), true);
        new BackgroundSync((Activity_Main) MainActivity.getMainInstance(), true, false, false, false, false).execute("");
    }

    private void resetList() {
        load();
        // Cleared first so that each rebuild does not append a second copy of the rows.
        listLayout.removeAllViews();
        LayoutInflater vi = baseActivity.getLayoutInflater();
        for (int i = 0; i < titles.size(); i++) {
            // The handlers capture the row's position at build time, which is why save and delete
            // look the entry up again by id.
            final int index = i;
            View row = vi.inflate(R.layout.contract_item, listLayout, false);
            ((TextView) row.findViewById(R.id.title)).setText(titles.get(i));
            ((TextView) row.findViewById(R.id.content)).setText(descs.get(i));
            // The row layout comes from contract items, so its default marker is hidden and its
            // edit icon is reused below as the delete button.
            row.findViewById(R.id.defaultView).setVisibility(View.GONE);
            ImageView deleteIcon = row.findViewById(R.id.editIcon);
            if (session.hasRight.editPhotoDesc) {
                deleteIcon.setImageResource(R.drawable.ic_action_remove2);
                deleteIcon.setOnClickListener(v -> delete(index));
                row.setOnClickListener(v -> edit(index));
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            listLayout.addView(row);
        }
    }

    /**
     * Index -1 opens an empty editor for a new entry.
     */
    private void edit(int index) {
        editIndex = index;
        editID = index >= 0 ? ids.get(index) : "";
        descTitle.setText(index >= 0 ? titles.get(index) : "");
        descText.setText(index >= 0 ? descs.get(index) : "");
        flipper.setDisplayedChild(1);
    }

    private void backToList() {
        resetList();
        flipper.setDisplayedChild(0);
    }

    private void save() {
        String title = descTitle.getText().toString().trim();
        // Only the title is required; the description may be empty.
        if (title.equals("")) {
            DialogUtils.showOKPopup(baseActivity, R.string.requiredInformation, R.string.errorPhotoDescTitle);
            return;
        }
        // Read again, as a sync may have changed the list while the editor was open; the entry is
        // found by its server id once it has one.
        load();
        // An unsynced entry at position 2 keeps index 2. A synced one with id "12" is found with
        // indexOf, which gives -1 if a sync removed it, so it is appended as a new entry.
        int index = editID.equals("") ? editIndex : ids.indexOf(editID);
        if (index < 0 || index >= titles.size()) {
            // A new entry starts with an empty id.
            ids.add("");
            titles.add(title);
            descs.add(descText.getText().toString());
        } else {
            titles.set(index, title);
            descs.set(index, descText.getText().toString());
        }
        // Stored before backToList, which reloads from the database and would otherwise show the
        // old list.
        store();
        backToList();
    }

    private void delete(int index) {
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .content(R.string.deletePhotoDescription)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog1, which) -> {
                    // The id is read before load, because index refers to the lists as they were
                    // when the rows were built.
                    String id = ids.get(index);
                    load();
                    // Same lookup as in save. If the entry is gone, the list is only refreshed.
                    int current = id.equals("") ? index : ids.indexOf(id);
                    if (current < 0 || current >= ids.size()) {
                        resetList();
                        return;
                    }
                    // Entries the server has never seen have no id and need no deletion record.
                    if (!id.equals("")) {
                        // The deletion record is written before the reduced list is stored and the
                        // sync starts.
                        db.addDeletedItem("photoDesc", id);
                    }
                    ids.remove(current);
                    titles.remove(current);
                    descs.remove(current);
                    store();
                    resetList();
                })
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }
}
