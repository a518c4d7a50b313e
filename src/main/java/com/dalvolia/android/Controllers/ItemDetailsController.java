/*
 * Drives the screen for viewing, creating, copying and deleting one line item that belongs either
 * to the master material list (MASTER or DEFAULT) or to a quote or invoice. onAttach injects
 * dependencies and reads the item id, owner type and package from the screen. It then picks the
 * options menu, fills the form through loadInitialItem, and applies permissions through onResume.
 * Field edits set session.preventBack, which onRouterWillGoBack checks to offer saving before
 * leaving. saveItem validates the name, writes to the table for the owner type, clears that flag
 * and navigates; session values such as ReturnID, itemOrder, ClientInformationID and InvoiceID
 * carry state between this screen and others.
 */
package com.dalvolia.android.Controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import carbon.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blackcat.currencyedittext.CurrencyEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.LineItems;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.InvoiceScreen;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.QuoteScreen;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.Format;
import com.lyft.scoop.Screen;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

public class ItemDetailsController extends ApplicationController {

    /**
     * Database id of the item being edited, where 0 means a new item. Saving with 0 inserts
     * instead of updating, which is how the copy action produces a new record.
     */
    private int itemID = 0;
    /**
     * Which of the three quote packages (1, 2 or 3) a new quote or invoice item joins; it sets the
     * p1/p2/p3 checked flags and picks which order column of an anchor quote item is read.
     */
    private int packageID = 1;
    /**
     * Cleared when the form was filled from a material-list item picked in onResume, so saving a
     * new quote or invoice item does not add that item to the material list again.
     */
    private boolean saveCopyToMaterialList = true;
    TextInputEditText itemName;
    TextInputEditText ItemDesc;
    AppCompatCheckBox taxable;
    TextInputEditText Quantity;
    TextInputEditText units;
    CurrencyEditText PricePerUnit;
    CurrencyEditText Total;
    TextView materialNotes;
    TextView addWorkScopeNotes;
    TextView textView1;
    ImageView helpButton;
    TextView notesView;
    TextInputEditText Notes;
    Button deleteNote;
    Button saveNote;
    RelativeLayout addNoteLayout;
    LinearLayout editNotesContainer;
    Button add;
    LinearLayout lowerSection;
    @Inject
    DBConnect db;
    @Inject
    @Named("baseActivity")
    BaseActivity baseActivity;
    /**
     * Pattern with optional integer digits and exactly two fraction digits: 12.5 formats as
     * "12.50" and 0.5 as ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    Format format;
    Application_Globals session;
    ImageView helpImage;
    /**
     * Owner type of the item; it chooses the menu, which fields are visible, the table read and
     * written, and where saving navigates.
     */
    private ActivityType itemBelongsTo;

    /**
     * Order matters here: the menu and help image are set up first, then negative amounts are
     * allowed, then the item is loaded, and finally onResume applies any picked item and the
     * permission rules.
     */
    @Override
    public void onAttach() {
        super.onAttach();

        // Injection must come first, because db and baseActivity stay null until it runs and every
        // step below uses them.
        BaseActivity.getActivityComponent().inject(this);
        ItemDetailsScreen screen = (ItemDetailsScreen) Screen.fromController(this);
        format = new Format(this.baseActivity);
        itemID = screen.itemID;
        itemBelongsTo = screen.belongsTo;
        packageID = screen.packageID;
        session = (Application_Globals) baseActivity.getApplicationContext();

        // Users without the editMaterials right get the plain main menu for master-list items, and
        // resetMenuOptions is skipped for them. Everyone else gets a menu matching the owner type.
        if ((itemBelongsTo.equals(ActivityType.MASTER) || itemBelongsTo.equals(ActivityType.DEFAULT)) && !session.hasRight.editMaterials) {
            MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), this.onMenuItemClicked);
        } else {
            switch (itemBelongsTo) {
                case MASTER:
                case DEFAULT: {
                    MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.item_details_menu, MainActivity.menuActionObservable(), this.onMenuItemClicked);
                    break;
                }
                case QUOTE: {
                    MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.quote_item_details_menu, MainActivity.menuActionObservable(), this.onMenuItemClicked);
                    break;
                }
                case INVOICE: {
                    MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.invoice_item_details_menu, MainActivity.menuActionObservable(), this.onMenuItemClicked);
                    break;
                }
            }
            resetMenuOptions();
        }

        initializeHelpImage();

        // Negative values are allowed before any text is loaded, so a negative price or total read
        // from the database is accepted.
        PricePerUnit.setAllowNegativeValues(true);
        Total.setAllowNegativeValues(true);

        // Loading runs before onResume so that an item picked from the material list in onResume
        // overwrites what was loaded, and the permission checks apply to the final state of the
        // fields.
        loadInitialItem();

        onResume();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_item_details;
    }

    /**
     * Builds, but does not attach, an image view holding the empty-list picture, choosing the
     * landscape drawable when the device is in landscape orientation.
     */
    private void initializeHelpImage() {
        boolean isLandscape = baseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        helpImage = new ImageView(baseActivity);
        helpImage.setImageResource(isLandscape ? R.drawable.emptylineitemsh : R.drawable.emptylineitems);
        helpImage.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        helpImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        helpImage.setAdjustViewBounds(true);
    }

    /**
     * When itemID is positive, reads the row from the table matching the owner type and sets the
     * fields only that type uses. It then adjusts visibility and fills the common fields. A
     * missing row leaves item null, so the common fields keep their current text.
     */
    private void loadInitialItem() {
        String emptyString = "";
        LineItems item = null;

        if (itemID > 0) {
            switch (itemBelongsTo) {
                case QUOTE: {
                    item = db.getAuditLineItems(itemID);
                    if (item != null) {
                        materialNotes.setText(item._materialNotes);
                        materialNotes.setVisibility(View.GONE);
                        ItemDesc.setText(item._ProposalDesc);

                        notesView.setText(item._Notes);
                        Notes.setText(item._Notes);

                        // Quote items with a note open in mode 2, showing the saved note; an empty
                        // note opens in mode 1, which shows only the add-note link.
                        if (!item._Notes.equals(emptyString)) {
                            setNoteDisplay(2);
                        } else {
                            setNoteDisplay(1);
                        }
                    }

                    break;
                }
                case INVOICE: {
                    item = db.getInvoiceLineItems(itemID);
                    if (item != null) {
                        ItemDesc.setText(item._ProposalDesc);
                    }
                    break;
                }
                case MASTER:
                case DEFAULT: {
                    item = db.getLineItems(itemID);
                    if (item != null) {
                        notesView.setText(item._Notes);
                        Notes.setText(item._Notes);
                        ItemDesc.setText(item._ItemDesc);
                    }
                    break;
                }
            }
        }

        // INVOICE has no break, so it hides the add-note link and then runs the QUOTE branch too,
        // showing Quantity and Total. Master-list items hide quantity, total and the note link.
        switch (itemBelongsTo) {
            case INVOICE: {
                addWorkScopeNotes.setVisibility(View.GONE);
            }
            case QUOTE: {
                Quantity.setVisibility(View.VISIBLE);
                Total.setVisibility(View.VISIBLE);
                break;
            }
            case MASTER:
            case DEFAULT: {
                Quantity.setVisibility(View.GONE);
                Total.setVisibility(View.GONE);
                addWorkScopeNotes.setVisibility(View.GONE);
                break;
            }
        }

        //Load line item information if a valid line item is passed
        if (item != null) {
            itemName.setText(!StringUtils.isBlank(item._ItemName) ? item._ItemName : emptyString);
            // Taxable is stored as the string "1" or "0"; any other value shows as unchecked.
            taxable.setChecked(item._taxable.equals("1"));
            Quantity.setText(item._Quantity);
            units.setText(item._ItemUnits);
            // Stored prices are plain numbers, so "19.5" is shown as "19.50". A value that does
            // not parse is ignored and the field keeps its text.
            try {
                double _val = Double.valueOf(item._PricePerUnit);
                String _mon = df.format(_val);
                PricePerUnit.setText(_mon);
            } catch (Exception ignored) {
            }
            try {
                double _val = Double.valueOf(item._Total);
                String _mon = df.format(_val);
                Total.setText(_mon);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Any preventBack other than 0 makes onRouterWillGoBack ask before leaving; 4 is the value
     * this screen sets for unsaved edits.
     */
    protected void hasChanges() {
        session.preventBack = 4;
    }

    /**
     * Runs on every edit of quantity or price. For example, price 2.50 and quantity 3 give
     * Math.round(750.0) = 750 cents, then 7.5, shown as "7.50". An empty or non-numeric field
     * throws, and the total is cleared rather than left showing an old value.
     */
    protected void onTextChanged() {
        session.preventBack = 4;
        try {
            double _ppu = format.currencyStringToDouble(PricePerUnit.getText().toString());
            double _quant = Double.valueOf(Quantity.getText().toString());
            //Round the total to whole cents
            double _tot = Math.round(_ppu * _quant * 100.0);
            _tot = _tot / 100;
            String _monTot = df.format(_tot);
            Total.setText(_monTot);
        } catch (Exception e) {
            Total.setText("");
        }
    }

    protected void addNoteClicked() {
        Events.log(baseActivity, "Add Work Order Note", "Items");
        setNoteDisplay(3);
    }

    /**
     * Copies the edited text into the read-only note view and shows it. The note reaches the item
     * only when saveItem reads Notes.
     */
    protected void saveNoteClicked() {
        notesView.setText(Notes.getText());
        setNoteDisplay(2);
    }

    /**
     * Clears both the view and the editor so saveItem stores an empty note, then shows only the
     * add-note link.
     */
    protected void deleteNoteClicked() {
        notesView.setText("");
        Notes.setText("");
        setNoteDisplay(1);
    }

    protected void onNotesViewClicked() {
        setNoteDisplay(3);
    }

    protected void addItemClicked() {
        saveItem();
    }

    /**
     * Reuses layout_help_popup with its picture hidden, and its button only dismisses the dialog.
     * The dialog is not shown once the activity is finishing.
     */
    protected void onHelpClicked(View v) {
        final Dialog fbHelp = new Dialog(baseActivity);
        fbHelp.setContentView(R.layout.layout_help_popup);
        TextView _content = fbHelp.findViewById(R.id.textView1);
        _content.setText(R.string.helpContentJobSheetNotes);
        View image = fbHelp.findViewById(R.id.imageView1);
        image.setVisibility(View.GONE);
        fbHelp.setTitle(R.string.helpTitleJobSheetNotes);
        View yes = fbHelp.findViewById(R.id.button1);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fbHelp.dismiss();
            }
        });
        if (!baseActivity.isFinishing()) {
            fbHelp.show();
        }
    }

    /**
     * Handles options-menu choices delivered through MainActivity's menu observable. Delete asks
     * for confirmation with wording that depends on the owner type. On confirmation it removes the
     * row from the matching table, starts a background sync, clears preventBack and goes back.
     * Copy sets itemID to 0, so the next save inserts a new record from the current fields and
     * leaves the original row untouched.
     */
    private Action1<MenuItem> onMenuItemClicked = new Action1<MenuItem>() {
        @Override
        public void call(MenuItem menuItem) {
            if (menuItem != null) {
                switch (menuItem.getItemId()) {
                    case R.id.delete: {
                        int title;
                        int message;
                        int button;

                        switch (itemBelongsTo) {
                            case QUOTE: {
                                title = R.string.removeItem;
                                message = R.string.deleteQuoteItemPopup;
                                button = R.string.remove;
                                break;
                            }
                            case INVOICE: {
                                title = R.string.removeItem;
                                message = R.string.deleteInvoiceItemPopup;
                                button = R.string.remove;
                                break;
                            }
                            case DEFAULT:
                            case MASTER:
                            // DEFAULT, MASTER and any other type use the wording for deleting the
                            // item itself, while quote and invoice items use the wording for
                            // removing it.
                            default: {
                                title = R.string.deleteItem;
                                message = R.string.deleteItemPopup;
                                button = R.string.delete;
                            }
                        }

                        MaterialDialog dialogDelete = new MaterialDialog.Builder(baseActivity)
                                .title(title)
                                .content(message)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        switch (itemBelongsTo) {
                                            case MASTER:
                                            case DEFAULT:
                                                Events.log(baseActivity, "Delete Item", "Items");
                                                db.deleteLineItems(itemID);
                                                break;
                                            case QUOTE:
                                                db.deleteAuditLineItems(itemID);
                                                break;
                                            case INVOICE:
                                                db.deleteInvoiceLineItems(itemID);
                                                break;
                                        }
                                        BackgroundSync sync = new BackgroundSync((Activity_Main) MainActivity.getMainInstance());
                                        sync.execute("");

                                        // Cleared before goBack; otherwise onRouterWillGoBack
                                        // would see the unsaved-edit flag and offer to save an
                                        // item that was just deleted.
                                        session.preventBack = 0;
                                        appRouter.goBack();
                                    }
                                })
                                .positiveText(button)
                                .negativeText(R.string.cancel)
                                .build();

                        DialogUtils.setDefaultsOnDialog(dialogDelete, baseActivity);

                        if (!baseActivity.isFinishing()) {
                            dialogDelete.show();
                        }
                        break;
                    }
                    case R.id.copyItem: {
                        Events.log(baseActivity, "Copy Item", "Items");
                        // With itemID at 0, resetMenuOptions below hides the copy and side-menu
                        // options, since the screen now holds an unsaved new item.
                        itemID = 0;
                        Toast toast = Toast.makeText(baseActivity, R.string.copyCreated, Toast.LENGTH_SHORT);
                        toast.show();
                        resetMenuOptions();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Re-runs onResume when the app returns to the foreground, so the title, back icon,
     * permissions and any pending ReturnID are applied again.
     */
    @Override
    protected void appEnteredForeground() {
        super.appEnteredForeground();

        onResume();
    }

    @Override
    protected void appEnteredBackground() {
        super.appEnteredBackground();
    }

    /**
     * Sets the title and back icon, applies an item picked on another screen, then enables fields
     * according to the session rights. It is called from onAttach and when the app returns to the
     * foreground.
     */
    public void onResume() {
        baseActivity.setTitle(baseActivity.getString(R.string.headingItemList));
        MainActivity.getMainInstance().useBackMenuIcon(true);

        Log.i("item resume", "activity type " + itemBelongsTo.toString());

        // A positive ReturnID is the id of a material-list item chosen on another screen, and its
        // values fill the form. itemID becomes 0 so saving inserts a new record, and
        // saveCopyToMaterialList is cleared so the picked item is not added to the list again.
        // ReturnID is reset at the end so it is applied only once.
        if (session.ReturnID > 0) {
            itemID = 0;
            LineItems item = db.getLineItems(session.ReturnID);
            ItemDesc.setText(item._ItemDesc);
            materialNotes.setText(item._Notes);
            materialNotes.setVisibility(View.GONE);
            saveCopyToMaterialList = false;
            itemName.setText(StringUtils.isBlank(item._ItemName) ? "" : item._ItemName);
            taxable.setChecked(item._taxable.equals("1"));
            Quantity.setText(item._Quantity);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(session);
            // With the pref_default_quantity setting on, the picked item's quantity is replaced by
            // 1.
            if (settings.getBoolean("pref_default_quantity", false)) {
                Quantity.setText("1");
            }
            units.setText(item._ItemUnits);
            try {
                double _val = Double.valueOf(item._PricePerUnit);
                String _mon = df.format(_val);
                PricePerUnit.setText(_mon);
            } catch (Exception ignored) {
            }
            try {
                double _val = Double.valueOf(item._Total);
                String _mon = df.format(_val);
                Total.setText(_mon);
            } catch (Exception ignored) {
            }
            session.ReturnID = 0;
        }

        // Editing item details needs the editMaterials right. For quote and invoice items the
        // three pricing-related fields are then decided again by overridePricing, so that right
        // alone controls taxable, price and total there.
        ItemDesc.setEnabled(session.hasRight.editMaterials);
        itemName.setEnabled(session.hasRight.editMaterials);
        units.setEnabled(session.hasRight.editMaterials);
        taxable.setEnabled(session.hasRight.editMaterials);
        PricePerUnit.setEnabled(session.hasRight.editMaterials);
        Total.setEnabled(session.hasRight.editMaterials);

        switch (itemBelongsTo) {
            case QUOTE:
            case INVOICE: {
                taxable.setEnabled(session.hasRight.overridePricing);
                PricePerUnit.setEnabled(session.hasRight.overridePricing);
                Total.setEnabled(session.hasRight.overridePricing);
                break;
            }
            case DEFAULT:
            case MASTER: {
                // The add button is shown for master-list items only to users who may edit
                // materials.
                add.setVisibility(session.hasRight.editMaterials ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }


    /**
     * Returning true lets the router go back, and false keeps the user here. Leaving is allowed at
     * once when there are no unsaved edits, or on a master-list item the user cannot edit, in
     * which case the flag is also cleared. Otherwise a dialog offers Save, which runs saveItem and
     * its navigation, or Cancel, which clears the flag and calls goBack again. That second call
     * passes because preventBack is then 0.
     */
    @Override
    public boolean onRouterWillGoBack() {
        if (session.preventBack == 0) {
            return true;
        } else if ((itemBelongsTo.equals(ActivityType.MASTER) || itemBelongsTo.equals(ActivityType.DEFAULT)) && !session.hasRight.editMaterials) {
            session.preventBack = 0;
            return true;
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                    .title(R.string.saveBeforeBackTitle)
                    .content(R.string.saveBeforeBack)
                    .positiveText(R.string.save)
                    .onPositive((dialog1, which) -> {
                        saveItem();
                    })
                    .negativeText(R.string.cancel)
                    .onNegative((dialog1, which) -> {
                        session.preventBack = 0;
                        appRouter.goBack();
                    })
                    .build();

            DialogUtils.setDefaultsOnDialog(dialog, baseActivity);

            if (!baseActivity.isFinishing()) {
                dialog.show();
            }

            return false;
        }
    }

    /**
     * Switches the note area between three states: 1 shows only the add-note link, 2 shows the
     * saved note text, and 3 shows the editor with focus and requests the soft keyboard. Any other
     * value changes nothing.
     */
    public void setNoteDisplay(int mode) {
        switch (mode) {
            case 1: {
                addWorkScopeNotes.setVisibility(View.VISIBLE);
                editNotesContainer.setVisibility(View.GONE);
                notesView.setVisibility(View.GONE);
                addNoteLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                addWorkScopeNotes.setVisibility(View.GONE);
                editNotesContainer.setVisibility(View.VISIBLE);
                notesView.setVisibility(View.VISIBLE);
                addNoteLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                addWorkScopeNotes.setVisibility(View.GONE);
                editNotesContainer.setVisibility(View.VISIBLE);
                notesView.setVisibility(View.GONE);
                addNoteLayout.setVisibility(View.VISIBLE);
                Notes.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(Notes, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
        }
    }

    /**
     * A blank name shows an error dialog and nothing is saved or navigated. Otherwise an existing
     * row (itemID > 0) is reloaded from its table and updated, or a new LineItems is inserted into
     * the material list or the current quote or invoice. After that a sync may run, preventBack is
     * cleared, and the screen navigates.
     */
    public void saveItem() {

        if (itemName != null) {
            if (itemName.getText().toString().equals("")) {
                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.requiredInformation)
                        .content(R.string.errorItemNameBlank)
                        .positiveText(R.string.ok)
                        .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                        .build();

                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);

                if (!baseActivity.isFinishing()) {
                    dialog.show();
                }
            } else {
                LineItems item = null;

                //Get existing item if item exists, otherwise, create a new one
                if (itemID > 0) {
                    switch (itemBelongsTo) {
                        case QUOTE: {
                            item = db.getAuditLineItems(itemID);
                            break;
                        }
                        case INVOICE: {
                            item = db.getInvoiceLineItems(itemID);
                            break;
                        }
                        default: {
                            item = db.getLineItems(itemID);
                            break;
                        }
                    }

                } else {
                    item = new LineItems(0);

                    switch (itemBelongsTo) {
                        case QUOTE: {
                            // Only new quote items take the material notes text from the form.
                            item._materialNotes = materialNotes.getText().toString();
                            break;
                        }
                    }
                }

                // If an existing row was not found, item is null and nothing is written, but the
                // sync and navigation below still run.
                if (item != null) {
                    final String _TAX;

                    if (taxable.isChecked()) {
                        _TAX = "1";
                    } else {
                        _TAX = "0";
                    }

                    item._ItemName = itemName.getText().toString();
                    item._ItemDesc = ItemDesc.getText().toString();
                    // The single description field fills both the item and proposal descriptions,
                    // so they are saved with the same text.
                    item._ProposalDesc = ItemDesc.getText().toString();
                    item._taxable = _TAX;
                    item._Quantity = Quantity.getText().toString();
                    item._ItemUnits = units.getText().toString();
                    // Currency text is turned back into a number string before storing, matching
                    // the plain numbers that loadInitialItem and onResume parse.
                    item._PricePerUnit = format.undoCurrencyFormat(PricePerUnit.getText().toString());
                    item._Total = format.undoCurrencyFormat(Total.getText().toString());
                    item._Notes = Notes.getText().toString();

                    if (itemID > 0) {
                        //Save existing item
                        switch (itemBelongsTo) {
                            case MASTER:
                            case DEFAULT: {
                                db.updateMaterialItem(item, true);
                                break;
                            }
                            case QUOTE: {
                                db.updateAuditLineItems(item, true);
                                // Invoice updates set the same quoteIsDirty flag as quote updates.
                                session.quoteIsDirty = true;
                                break;
                            }
                            case INVOICE: {
                                db.updateInvoiceLineItems(item, true);
                                session.quoteIsDirty = true;
                                break;
                            }
                        }
                    } else {
                        if (itemBelongsTo.equals(ActivityType.MASTER) || itemBelongsTo.equals(ActivityType.DEFAULT)) {
                            //Add new item to the item list
                            Events.log(baseActivity, "Created New Item", "Items");
                            db.addLineItems(item, true);
                        } else {

                            //Add new item to the quote or invoice, with its package fields

                            if (saveCopyToMaterialList && session.hasRight.editMaterials) {
                                // A new quote or invoice item is also added to the material list
                                // when it was typed in rather than picked from that list and the
                                // user may edit materials. This insert runs before the package and
                                // order fields below are set.
                                Events.log(baseActivity, "Created New Item", "Items");
                                db.addLineItems(item, true);
                            }

                            item._Type = 0;

                            // For packageID 2 the flags are "0", "1", "0"; a packageID outside 1
                            // to 3 leaves all three "0".
                            item._p1checked = (packageID == 1 ? "1" : "0");
                            item._p2checked = (packageID == 2 ? "1" : "0");
                            item._p3checked = (packageID == 3 ? "1" : "0");

                            if (itemBelongsTo.equals(ActivityType.QUOTE)) {
                                int order = 1;

                                // A positive session.itemOrder is the id of an existing quote item
                                // to insert after, and its order for the current package is read
                                // and incremented. For example, an anchor with _order2 of 4 and
                                // packageID 2 gives 5, and increaseQuoteItemOrder is called with
                                // the client id and 5 before the new item takes that value.
                                // Without an anchor, the order is the number of the client's items
                                // in that package.
                                if (session.itemOrder > 0) {
                                    LineItems temp = db.getAuditLineItems(session.itemOrder);
                                    order = temp._order1;
                                    if (packageID == 2) {
                                        order = temp._order2;
                                    }
                                    if (packageID == 3) {
                                        order = temp._order3;
                                    }
                                    order++;
                                    db.increaseQuoteItemOrder(session.ClientInformationID, order);
                                } else {
                                    order = db.getAllAuditLineItemsByClientID(session.ClientInformationID, packageID).size();
                                }

                                // The same order is written to all three package columns of the
                                // new quote item.
                                item._order1 = order;
                                item._order2 = order;
                                item._order3 = order;
                                db.addAuditLineItems(item, session.ClientInformationID, true);
                                Events.log(baseActivity, "Add Item Completed", "Items");
                            } else if (itemBelongsTo.equals(ActivityType.INVOICE)) {
                                int order = 1;

                                // Invoices use only _order1, so the anchor's _order1 is read
                                // whatever the packageID. Without an anchor, the order is the
                                // invoice's current item count.
                                if (session.itemOrder > 0) {
                                    LineItems temp = db.getInvoiceLineItems(session.itemOrder);
                                    order = temp._order1;
                                    order++;
                                    db.increaseInvoiceItemOrder(session.InvoiceID, order);
                                } else {
                                    order = db.getAllInvoiceItemsByInvID(session.InvoiceID).size();
                                }

                                item._order1 = order;
                                db.addInvoiceLineItems(item, session.InvoiceID, true);
                            }
                        }
                    }
                }

                // A sync runs for master-list saves and for new items whose saveCopyToMaterialList
                // is still set, which covers new quote or invoice items that may have been added
                // to the material list above.
                if (itemBelongsTo.equals(ActivityType.MASTER) || itemBelongsTo.equals(ActivityType.DEFAULT) || (itemID == 0 && saveCopyToMaterialList)) {
                    BackgroundSync sync = new BackgroundSync((Activity_Main) MainActivity.getMainInstance(),
                            false, true, false, false, false);
                    sync.execute("");
                }

                // Cleared before navigating so onRouterWillGoBack lets the navigation below
                // through without asking again.
                session.preventBack = 0;

                // Quote and invoice saves call resetTo with a new QuoteScreen or InvoiceScreen,
                // while master-list saves simply go back.
                switch (itemBelongsTo) {
                    case QUOTE: {
                        appRouter.resetTo(new QuoteScreen());
                        break;
                    }
                    case INVOICE: {
                        appRouter.resetTo(new InvoiceScreen());
                        break;
                    }
                    default: {
                        appRouter.goBack();
                        break;
                    }
                }
            }
        }
    }

    /**
     * For a new item (itemID 0) the copy option and the side-menu action are hidden, since there
     * is no saved record to copy; for a saved item the list passed is empty. The menu is then
     * invalidated so the change shows at once.
     */
    private void resetMenuOptions() {
        ArrayList<Integer> options = new ArrayList<>();

        if (itemID == 0) {
            options.add(R.id.copyItem);
            options.add(R.id.action_side_menu);
        }

        MainActivity.getMainInstance().hideMenuItems(options);
        MainActivity.getMainInstance().supportInvalidateOptionsMenu();
    }
}
