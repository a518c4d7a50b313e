/*
 * Builds and keeps one package's list of line items (items and headings) for a quote or an
 * invoice, and works out its subtotal, discount, taxes and grand total. The constructor loads
 * discount and tax settings for the activity type, inflates the package layout when a parent
 * layout is given, loads the items through resetItems, and applies the checked tax rates.
 * createViews then builds one row per item and inserts the package layout into the parent. From
 * then on, updateTotals reads each ViewHolder's checked state, writes heading, discount, tax and
 * grand totals, and reports the grand total through totalUpdateCallback. The items list is kept in
 * the same order as the rows in itemListLayout, and the swap, add and remove paths rely on that
 * match.
 */
package com.dalvolia.android;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.dalvolia.android.Controllers.PackageController;
import com.dalvolia.android.Interfaces.PackageItemListener;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.dalvolia.android.Screens.ItemListScreen;
import com.dalvolia.android.Screens.ListScreen;
import com.dalvolia.android.Utils.Events;
import com.dalvolia.android.Utils.Format;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

/**
 * Acts as the PackageItemListener for its own ViewHolders, so checkbox changes in any row come
 * back to onPackageItemSelected.
 */
public class Package implements PackageItemListener {

    LinearLayout parent;
    Context context;
    ScrollView scrollView;
    /**
     * Opens the item list, item details, heading, discount and tax screens; when null, no button
     * listeners are attached.
     */
    final PackageController parentController;
    /**
     * INVOICE reads and writes invoice tables keyed by session.InvoiceID; every other value uses
     * the quote work scope keyed by session.ClientInformationID.
     */
    ActivityType activityType;
    DBConnect db;
    Application_Globals session;

    public double discountAmt;  // The amount entered.
    double discountDollarAmt;   // The actual dollar amount taken off the subtotal.
    public boolean isFlatDiscount = true;   // true =  flat amount, false = percentage

    /**
     * Set by resetItems when the database returns no item list; the previous items are then kept.
     */
    public boolean hasErrors = false;

    /**
     * Once rows are written, index i here is child i of itemListLayout; the swap listener,
     * addHeading and removeHeading all keep that match.
     */
    public ArrayList<ViewHolder> items = new ArrayList<>();
    /**
     * Picks which stored flag (_p1checked, _p2checked or _p3checked) marks an item as checked;
     * package 1 also hides its title and view toggle.
     */
    int PackageNumber = 0;
    /**
     * Formatted total before discount, set by updateTotals.
     */
    String subtotal = "";
    /**
     * The four applied-tax arrays are parallel and share one length; updateTaxRates sizes and
     * fills the first three, updateTotals fills the totals.
     */
    public String[] appliedTaxIDs = new String[]{};
    public String[] appliedTaxNames = new String[]{};
    public double[] appliedTaxRates = new double[]{};
    public double[] appliedTaxTotals = new double[]{};
    /**
     * Text shown in the tax name and tax amount labels, rebuilt by updateTotals.
     */
    String taxNameString = "";
    String taxRateString = "";

    /**
     * Set by createViews; until then, updateTotals does nothing for a package with views, and
     * showHidden does nothing at all.
     */
    public boolean viewsCreated = false;
    /**
     * Recomputed from scratch by updateTotals; resetItems and updateFields only ever set these two
     * flags to true.
     */
    public boolean hasSomethingSelected = false;
    public boolean hasItemsSelected = false;
    /**
     * True once rows have been added to itemListLayout; removeHeading only removes a child view
     * while it is set.
     */
    public boolean viewsAreWritten = false;
    /**
     * Current filter: true shows every row, false hides unchecked rows.
     */
    public boolean showAll = true;
    Double taxableTotal = 0.0;
    Double grandTotal = 0.0;
    boolean useViews = true;    // False when no parent layout is given.
    /**
     * Called with the grand total after tax at the end of each full updateTotals run.
     */
    public Action1<Double> totalUpdateCallback;

    Format format;
    /**
     * Loaded once in the constructor; decides whether headings, quantities, prices per unit and
     * item or heading totals are shown.
     */
    ContInfo.QuoteSettings settings;

    // Bindings
    View packageLayout;
    /**
     * Hosts the item and heading rows and lets them be dragged; its swap listener keeps the items
     * list and stored order in step.
     */
    DragLinearLayout itemListLayout;
    public Button seeAll, seeChecked;
    public TextView subTotalText, grandTotalAfterTaxText, discountText;
    TextView taxNames, taxTotals, packageName;
    /**
     * Bar that slides under whichever of seeAll and seeChecked is selected.
     */
    View indicator;
    public carbon.widget.Button addItem;
    carbon.widget.Button addHeading;
    View totalSeparator;


    /**
     * Values of lineItem._Type: 0 is an item row; updateTotals treats any other value as a
     * heading.
     */
    static final int ITEM = 0;
    static final int HEADING = 1;

    /**
     * Creates the views and handles the calculations for a package.
     * @param parentLayout The LinearLayout to which the package layout will be added. Pass in null if views are not needed.
     */
    public Package(LinearLayout parentLayout, Context context, int PackageNumber, ScrollView scrollView, PackageController parentController, ActivityType activityType) {
        // A null parent gives a package with no views; totals are still computed but nothing is
        // inflated or written to the screen.
        this.useViews = parentLayout != null;

        this.PackageNumber = PackageNumber;
        this.parent = parentLayout;
        this.context = context;
        this.format = new Format(context);
        this.scrollView = scrollView;
        this.parentController = parentController;
        this.activityType = activityType;
        this.db = DBConnect.getInstance(context);

        // Without a context, nothing more is set up: no session, settings, items or taxes are
        // loaded.
        if (context == null) { return; }
        this.session = (Application_Globals) context.getApplicationContext();

        ArrayList<TaxRate> taxRates;
        // Invoices keep one discount for the whole invoice; quotes keep a discount and type for
        // each package number.
        switch (activityType) {
            case INVOICE:
                AuditWorkScope invoice = db.getInvoice(session.InvoiceID);
                taxRates = db.getInvoiceTaxes(session.InvoiceID);

                try {
                    // A discount string that is not a number counts as no discount.
                    discountAmt = Double.valueOf(invoice._Discounts);
                } catch (NumberFormatException nfe) {
                    discountAmt = 0;
                }
                // Only the string "1" selects a percentage; any other value is a flat amount.
                isFlatDiscount = !invoice._DiscountTypes.equals("1");   // 1 = percentage
                break;
            default:
                AuditWorkScope quote = db.getAuditWorkScope(session.ClientInformationID);
                taxRates = db.getQuoteTaxes(session.ClientInformationID);

                discountAmt = quote.getDiscounts(this.PackageNumber);
                // Stored discount type 0 means a flat amount; any other value is a percentage.
                isFlatDiscount = quote.getDiscountType(this.PackageNumber) == 0;
                break;
        }

        settings = db.getQuoteSettings();

        Log.d("package", "use views?" + useViews);
        if (useViews) {

            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The parent is passed only so the layout gets matching layout parameters;
            // attachToRoot is false, so the layout is added to the parent later in createViews.
            packageLayout = li.inflate(R.layout.packagelayout, this.parent, false);

            itemListLayout = (DragLinearLayout) packageLayout.findViewById(R.id.listview);

            itemListLayout.setContainerScrollView(scrollView);
            // Each item's stored order is set to the other item's position, and then the list is
            // swapped to match the rows. The two database writes read the list before the swap, so
            // each id gets the right position. Other activity types only swap the list. Heading
            // totals depend on the order of rows, so totals are recomputed only when headings and
            // their totals are shown.
            itemListLayout.setOnViewSwapListener((firstView, firstPosition, secondView, secondPosition) -> {
                switch (activityType) {
                    case INVOICE:
                        db.updateInvItemOrder(items.get(firstPosition).lineItem._id, secondPosition);
                        db.updateInvItemOrder(items.get(secondPosition).lineItem._id, firstPosition);
                        break;
                    case QUOTE:
                        db.updateItemOrder(items.get(firstPosition).lineItem._id, secondPosition, this.PackageNumber);
                        db.updateItemOrder(items.get(secondPosition).lineItem._id, firstPosition, this.PackageNumber);
                        break;
                    default:
                        break;
                }
                Collections.swap(items, firstPosition, secondPosition);
                session.quoteIsDirty = true;
                if (settings.useHeadings && settings.showHeadingTotals) {
                    updateTotals();
                }
            });

            seeAll = (Button)packageLayout.findViewById(R.id.showAll);
            seeChecked = (Button)packageLayout.findViewById(R.id.showChecked);
            // The view with id grandTotal shows the subtotal, before discount and tax.
            subTotalText = (TextView)packageLayout.findViewById(R.id.grandTotal);   // subtotal
            grandTotalAfterTaxText = (TextView) packageLayout.findViewById(R.id.grandTotalAfterTax);    // grand total after tax
            discountText = (TextView) packageLayout.findViewById(R.id.discounts);
            taxNames = (TextView)packageLayout.findViewById(R.id.headerTaxes);
            taxTotals = (TextView)packageLayout.findViewById(R.id.taxes);
            packageName = (TextView)packageLayout.findViewById(R.id.packageTitle);
            indicator = packageLayout.findViewById(R.id.stateHighlighter);
            addItem = (carbon.widget.Button)packageLayout.findViewById(R.id.addItem);
            addHeading = (carbon.widget.Button) packageLayout.findViewById(R.id.addHeading);
            addHeading.setVisibility(settings.useHeadings ? View.VISIBLE : View.GONE);
            totalSeparator = packageLayout.findViewById(R.id.totalSeparator);

            // Starts in show-all mode, with the indicator under seeAll.
            seeAll.setSelected(true);
            showAll = true;

            // Button listeners need both the parent layout and the controller, so a package
            // without views or without a controller has none.
            if (this.parent != null && parentController != null) {
                addItem.setOnClickListener((view) -> {

                    Events.log(parentController.baseActivity, "Add Item Button", "Items");
                    // This package-level button stores 0 here, while a heading's own add button
                    // stores that heading's id.
                    session.itemOrder = 0;

                    ItemListScreen s = new ItemListScreen(ListScreen.ListType.ITEM_LIST, activityType, PackageNumber);
                    // The scroll position is saved before leaving, so the list can come back to
                    // the same spot.
                    session.scrollToAddItem = scrollView.getScrollY();
                    parentController.appRouter.goTo(s);
                });

                addHeading.setOnClickListener((view) -> {
                    Events.log(parentController.baseActivity, "Add Heading Button", "Items");

                    // Passes 0 as the heading id, while tapping an existing heading passes its id.
                    this.parentController.manageHeading(0, PackageNumber);
                });

                seeAll.setOnClickListener((view) -> showHidden(true));
                seeChecked.setOnClickListener((view) -> showHidden(false));

                packageLayout.findViewById(R.id.editDiscounts)
                        .setOnClickListener((view) -> {
                            session.quoteIsDirty = true;
                            parentController.manageDiscounts(this);
                        });

                packageLayout.findViewById(R.id.editTaxes)
                        .setOnClickListener((view) -> {
                            session.quoteIsDirty = true;
                            parentController.editTaxes();
                        });
            }
        }

        // Items are loaded before the selector and taxes. updateTaxRates asks for totals, but with
        // views updateTotals returns at once until createViews sets viewsCreated; without views,
        // the totals are computed here.
        resetItems(this.PackageNumber);
        updateSelector();
        updateTaxRates(taxRates, true);
    }

    /**
     *
     * @param insertionPosition The position within the parent LinearLayout where the package will be inserted.
     * @param viewVisibility 0 = don't show anything. 1 = display package's views if it has items. 2 = display package's views regardless of item count.
     * @param packageNumber -1 to ignore
     */
    public void createViews(int insertionPosition, int viewVisibility, int packageNumber) {
        // If no inflater can be obtained, nothing below runs and viewsCreated stays false.
        LayoutInflater layout = null;
        try {
            layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e)  {
            e.printStackTrace();
        }

        if (layout != null) {
            // A positive number reloads the items from the database for that package number; 0 or
            // -1 keeps the current list. PackageNumber itself is not changed.
            if (packageNumber > 0) {
                resetItems(packageNumber);
            }

            ViewGroup layoutDragHolder;

            // Type 0 gets an item row and any other type a heading row; each set...Views call
            // wires listeners and runs updateFields, which sets the checkbox from the stored flag.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).lineItem._Type == 0) {

                    // Inflation / create the views.
                    layoutDragHolder = (ViewGroup)layout.inflate(R.layout.packageitem, null);

                    items.get(i).setItemViews(
                            layoutDragHolder,
                            (CheckBox)layoutDragHolder.findViewById(R.id.checkbox),
                            (TextView)layoutDragHolder.findViewById(R.id.name),
                            (TextView)layoutDragHolder.findViewById(R.id.description),
                            (TextView)layoutDragHolder.findViewById(R.id.quantity),
                            (TextView)layoutDragHolder.findViewById(R.id.total),
                            this);

                } else {

                    // Inflation / create the views.
                    layoutDragHolder = (ViewGroup)layout.inflate(R.layout.packageheading, null);

                    items.get(i).setHeadingViews(
                            layoutDragHolder,
                            (CheckBox)layoutDragHolder.findViewById(R.id.checkbox),
                            (TextView)layoutDragHolder.findViewById(R.id.description),
                            (TextView)layoutDragHolder.findViewById(R.id.total),
                            this,
                            (TextView)layoutDragHolder.findViewById(R.id.headingAddItem));
                }
            }

            // In an empty package the add-item button is shown only when headings are enabled; the
            // separator always follows the add-item button's visibility.
            if (items.size() == 0) {
                addItem.setVisibility(settings.useHeadings ? View.VISIBLE : View.GONE);
                totalSeparator.setVisibility(addItem.getVisibility());
                addHeading.setVisibility(settings.useHeadings ? View.VISIBLE : View.GONE);
            } else {
                addItem.setVisibility(View.VISIBLE);
                totalSeparator.setVisibility(addItem.getVisibility());
            }

            // Rows are written for mode 2 always, and for mode 1 only when there are items. For
            // example, mode 1 with no items skips this block, so the package layout is not
            // inserted into the parent.
            if (viewVisibility == 2 || (viewVisibility == 1 && items.size() > 0)) {
                // Clears old rows first so that calling createViews again does not add duplicate
                // rows.
                itemListLayout.removeAllViews();

                // Walks backwards and inserts each row at index 0, which leaves the rows in list
                // order: for A, B, C this gives [C], then [B, C], then [A, B, C].
                for (int i = items.size() - 1; i >= 0; i--) {
                    itemListLayout.addView(items.get(i).root, 0);
                }

                packageName.setText(context.getString(R.string.packageX, PackageNumber));

                // If it's the first package, don't show these items.
                if (PackageNumber == 1) {
                    packageName.setVisibility(View.GONE);
                    seeAll.setVisibility(View.GONE);
                    seeChecked.setVisibility(View.GONE);
                }

                // Insert the package layout at the given position in its parent layout.
                int pos = Math.min(insertionPosition, parent.getChildCount());
                // An Android view can have only one parent, so the layout is detached from any
                // earlier parent before it is added again.
                if (packageLayout.getParent() != null) {
                    ((ViewGroup)packageLayout.getParent()).removeView(packageLayout);
                }
                parent.addView(packageLayout, pos);

                // Each row is dragged by its handle view rather than by the whole row.
                for (int i = 0; i < itemListLayout.getChildCount(); i++) {
                    View v = itemListLayout.getChildAt(i);
                    itemListLayout.setViewDraggable(v, v.findViewById(R.id.handle));
                }
                viewsAreWritten = true;
            }

            // Set even when rows were not written, so totals and the filter are applied from here
            // on.
            viewsCreated = true;
            updateTotals();
            showHidden(showAll);
        }
    }

    private void resetItems(int packageNumber) {
        ArrayList<LineItems> itemArray = null;
        // Invoice items are read for the whole invoice, with no package number; quote items are
        // read per package.
        switch (activityType) {
            case INVOICE:
                itemArray = db.getAllInvoiceItemsByInvID(session.InvoiceID);
                break;
            default:
                itemArray = db.getAllAuditLineItemsByClientID(session.ClientInformationID, packageNumber);
                break;
        }

        if (itemArray == null) {
            hasErrors = true;
            return;
        }

        // The list is rebuilt only after a non-null result, so a failed read leaves the old items
        // in place.
        items.clear();

        for (int k = 0; k < itemArray.size(); k++) {
            // These holders have no views yet, so isChecked reads the stored per-package flag.
            ViewHolder item = new ViewHolder(itemArray.get(k), format);
            items.add(item);
            item.listener = this;
            if (items.get(k).isChecked()) {
                hasSomethingSelected = true;
                if (items.get(k).lineItem._Type == ITEM) {
                    hasItemsSelected = true;
                }
            }
        }
    }

    /**
     * Updates the names and amounts of tax rates that should be applied to this package.
     * @param taxRates An array of all tax rates for the invoices / workscope, which will be checked to see if they're checked and then added to the tax rate array.
     * @param updateTotals Pass in true if totals should be recalculated. Doing so is handled by {@link #updateTotals()}.
     */
    public void updateTaxRates(ArrayList<TaxRate> taxRates, boolean updateTotals) {

        // The first pass counts checked rates to size the arrays, and the second pass fills them.
        // For example, rates [A checked, B unchecked, C checked] give arrays of length 2 with A at
        // 0 and C at 1.
        int checkedCount = 0;
        int count = 0;

        for (int a = 0; a < taxRates.size(); a++) {
            if (taxRates.get(a).checked) {
                checkedCount++;
            }
        }

        appliedTaxIDs = new String[checkedCount];
        appliedTaxNames = new String[checkedCount];
        appliedTaxRates = new double[checkedCount];
        // The totals start at zero and are filled by updateTotals.
        appliedTaxTotals = new double[checkedCount];

        for (int j = 0; j < taxRates.size(); j++) {
            if (taxRates.get(j).checked) {
                appliedTaxIDs[count] = String.valueOf(taxRates.get(j).id);
                appliedTaxNames[count] = taxRates.get(j).name;
                appliedTaxRates[count] = taxRates.get(j).rate;
                count++;
            }
        }

        if (updateTotals) {
            updateTotals();
        }
    }

    /**
     * Sets the value of the totals field for all items. It also calculates the total taxable amount, and then applies appropriate amounts of tax based on {@link #appliedTaxRates}.
     */
    public void updateTotals() {
        // With views, nothing is computed until createViews has run; a package without views
        // computes at once.
        if (!viewsCreated && useViews) {
            return;
        }

        hasSomethingSelected = false;
        hasItemsSelected = false;
        double headingTotal = 0D;
        taxableTotal = 0.0D;
        grandTotal = 0.0D;
        // Index of the latest checked heading. Checked items after it add to headingTotal until
        // the next checked heading, and unchecked headings do not break the run.
        int headingIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            // If it's a heading and it's checked and it's not the first...
            if (items.get(i).lineItem._Type != ITEM) {

                if (items.get(i).isChecked()) {
                    // A new checked heading closes the previous one. For example, rows [H1
                    // checked, A 10, B 5, H2 checked, C 7], all checked, give H1 15 here and H2 7
                    // after the loop. Items before the first checked heading count only toward the
                    // grand total.
                    if (headingIndex != -1) {
                        if (useViews) {
                            items.get(headingIndex).total.setText(format.currency(headingTotal));
                        }
                        headingTotal = 0D;
                    }
                    headingIndex = i;
                }
                // If it's checked
            } else if (items.get(i).isChecked()) {
                hasItemsSelected = true;
                Double itemTotal = items.get(i).getTotal();

                // taxes only
                if (items.get(i).isTaxed()) {
                    // Only items marked taxable add to the amount that tax is charged on.
                    taxableTotal += itemTotal;
                }

                grandTotal += itemTotal;

                if (headingIndex > -1) {
                    headingTotal += itemTotal;
                }

            }

            // Checked headings also count as something selected, but not as items selected.
            if (items.get(i).isChecked()) {
                hasSomethingSelected = true;
            }
        }

        // The last checked heading's total is written after the loop, since no later heading
        // closes it.
        if (headingIndex > -1 && useViews) {
            items.get(headingIndex).total.setText(format.currency(headingTotal));
        }

        // First apply discount (before tax)
        if (isFlatDiscount) {   // Discount type is flat.
            discountDollarAmt = discountAmt;
            taxableTotal = (double)Math.round((taxableTotal - taxableTotal / grandTotal * discountDollarAmt) * 100) / 100;
        } else {    // discount type is discount percentage.
            // A percentage discount takes that share of the whole total and of the taxable part.
            // For example, 10% of 200 gives 20 off, and a taxable total of 100 becomes 90.
            discountDollarAmt = grandTotal * (discountAmt/100);
            taxableTotal = (double)Math.round((taxableTotal * (1 - discountAmt/100))*100)/100;
        }

        if (useViews) {
            discountText.setText(format.currency(discountDollarAmt));
        }

        // The subtotal is rounded and shown before the discount is taken off.
        grandTotal = (double)Math.round(grandTotal * 100)/100;
        this.subtotal = format.currency(grandTotal);

        if (useViews) {
            subTotalText.setText(this.subtotal);
        }

        // Subtract discounts
        grandTotal = (double)Math.round((grandTotal - discountDollarAmt) * 100)/100;

        Double totalAppliedTax = 0D;
        double totalTaxRate = 0D;

        // Each tax is its rate as a percent of the discounted taxable total. For example, rates 5
        // and 7 on 90 give 4.50 and 6.30, a combined rate of 12 and total tax of 10.80.
        for (int t = 0; t < appliedTaxNames.length; t++) {
            if (t > 0) {
                taxNameString += "\n";
                taxRateString += "\n";
            }
            appliedTaxTotals[t] = appliedTaxRates[t] / 100D * taxableTotal;
            totalTaxRate += appliedTaxRates[t];
            totalAppliedTax += appliedTaxTotals[t];
        }

        // The label shows the combined rate through the taxTotalName resource, with the empty-tax
        // label as its second argument.
        taxNameString = context.getString(R.string.taxTotalName, totalTaxRate, context.getString(R.string.emptyTaxLabel));
        taxRateString = format.currency(totalAppliedTax);

        // A negative tax sum, as from a taxable total driven below zero by a large discount, adds
        // nothing to the grand total.
        totalAppliedTax = Math.max(0D, totalAppliedTax);

        if (useViews) {
            // Falls back to the empty-tax label and a zero amount when the strings are empty.
            taxNames.setText(taxNameString.equals("") ? context.getString(R.string.emptyTaxLabel) : taxNameString);
            taxTotals.setText(taxRateString.equals("") ? format.currency(0D) : taxRateString);
        }

        // Grand total = discounted subtotal plus tax, rounded to cents: 180 + 10.80 = 190.80 in
        // the examples above.
        grandTotal = (double)Math.round((grandTotal + totalAppliedTax) * 100)/100;

        if (useViews) {
            grandTotalAfterTaxText.setText(format.currency(grandTotal));
        }

        if (totalUpdateCallback != null) {
            totalUpdateCallback.call(grandTotal);
        }
    }

    /**
     * Hides unchecked items from the view unless showAll is true.
     * @param showAll Pass in false to see only checked items, true to see everything.
     */
    public void showHidden(boolean showAll) {
        // Does nothing before createViews, since rows may not exist yet.
        if (viewsCreated) {
            for (int i = 0; i < items.size(); i++) {
                // Only unchecked rows are shown or hidden; checked rows stay visible in both
                // modes.
                if (!items.get(i).isChecked()) {
                    if (showAll) {
                        items.get(i).root.setVisibility(View.VISIBLE);
                    } else {
                        items.get(i).root.setVisibility(View.GONE);
                    }
                }
            }

            seeAll.setSelected(showAll);
            seeChecked.setSelected(!showAll);
            this.showAll = showAll;
            updateSelector();
        }

    }

    /**
     * Animates the view selector indicator.
     */
    protected void updateSelector() {
        if (!useViews) {
            return;
        }

        // Translation 0 returns the indicator to its place under seeAll.
        if (showAll) {
            ViewAnimator.animate(indicator)
                    .duration(250)
                    .waitForHeight()
                    .translationX(0)
                    .start();
        } else {
            // Moves the indicator so that its centre lines up with seeChecked's centre. For
            // example, if seeChecked has right edge 400 and width 200, and the indicator has right
            // edge 150 and width 100, then (400-150) - (200-100)/2 = 200, which moves the
            // indicator to span 250 to 350, centred at 300. This needs measured views.
            int translateAmount = (seeChecked.getRight() - indicator.getRight()) - ((seeChecked.getWidth() - indicator.getWidth()) / 2);
            ViewAnimator.animate(indicator)
                    .duration(250)
                    .waitForHeight()
                    .translationX(translateAmount)
                    .start();
        }
    }

    /**
     * Shows the title and view toggle that createViews hides for package 1.
     */
    public void showPackageName() {
        packageName.setVisibility(View.VISIBLE);
        seeAll.setVisibility(View.VISIBLE);
        seeChecked.setVisibility(View.VISIBLE);

        // After the next layout pass, the filter and indicator are applied again using the new
        // measured widths; the listener removes itself so it runs only once.
        packageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                packageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showHidden(showAll);
            }
        });
    }

    @Override
    public void onPackageItemSelected(Object item, boolean checked) {
        ViewHolder holder = (ViewHolder)item;
        // Fades out a row only when it is unchecked while the checked-only view is active and the
        // toggle is visible; checking a row does nothing here.
        if (!checked && seeChecked.isSelected() && holder.root != null && seeAll.getVisibility() == View.VISIBLE) {
            ViewAnimator.animate(holder.root)
                    .duration(250)
                    .fadeOut()
                    .onStop(() -> holder.root.setVisibility(View.GONE))
                    .start();
        }
    }

    /**
     * Appends a heading row to the end of both the list and itemListLayout, keeping them in step.
     * Nothing is stored in the database, and totals are not recomputed here.
     */
    public void addHeading(LineItems lineItem) {
        LayoutInflater layout = null;
        ViewGroup layoutDragHolder;

        try {
            layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e)  {
            e.printStackTrace();
        }

        if (layout != null) {
            // Inflation / create the views.
            layoutDragHolder = (ViewGroup)layout.inflate(R.layout.packageheading, null);

            ViewHolder heading = new ViewHolder(lineItem, format);

            heading.setHeadingViews(
                    layoutDragHolder,
                    (CheckBox) layoutDragHolder.findViewById(R.id.checkbox),
                    (TextView) layoutDragHolder.findViewById(R.id.description),
                    (TextView) layoutDragHolder.findViewById(R.id.total),
                    this,
                    (TextView) layoutDragHolder.findViewById(R.id.headingAddItem));

            items.add(heading);
            itemListLayout.addView(heading.root, itemListLayout.getChildCount());
            itemListLayout.setViewDraggable(heading.root, heading.root.findViewById(R.id.handle));
        }
    }

    /**
     * Replaces the first item whose id matches and refreshes its row; totals are left for the
     * caller to recompute.
     */
    public void updateItem(LineItems item) {
        for (int i = 0; i < items.size(); i++) {
            if (item._id == items.get(i).lineItem._id) {
                items.get(i).lineItem = item;
                items.get(i).updateFields();
                return;
            }
        }
    }

    /**
     * Removes the heading from this package; with deleteStored it is deleted from the quote too.
     */
    public void removeHeading(int id, boolean deleteStored) {
        // The stored line is deleted before the in-memory entry and its row are removed.
        if (deleteStored) {
            db.deleteAuditLineItems(id);
        }
        removeHeading(id);
    }

    /**
     * Forgets this package's item views once their container has been emptied, so that the next
     * createViews writes them again.
     */
    public void prepareDescriptions() {
        viewsAreWritten = false;
    }

    /**
     * Matches any line item by id, not only headings, and removes the child view at the same
     * index, which relies on rows and list being in the same order.
     */
    public void removeHeading(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (id == items.get(i).lineItem._id) {
                if (viewsAreWritten) {
                    itemListLayout.removeViewAt(i);
                }
                items.remove(i);
            }
        }
    }

    /**
     * Wraps one LineItems record and its row views. As an inner class, its listeners use the outer
     * package's session, settings, controller and updateTotals.
     */
    public class ViewHolder {
        CheckBox selected;
        TextView name, description, quantity, total, pricePerUnit, addItem;

        public PackageItemListener listener;

        public LineItems lineItem;      // public so field can be changed.
        Format format;
        /**
         * Null until views are bound; isChecked then falls back to the stored flag.
         */
        ViewGroup root;

        public ViewHolder(LineItems lineItem, Format format) {
            this.lineItem = lineItem;
            this.format = format;
        }

        public void setHeadingViews(ViewGroup root, CheckBox selected, TextView description, TextView total, PackageItemListener listener, TextView headingAddItem) {
            this.root = root;
            this.selected = selected;
            this.description = description;
            this.total = total;
            this.listener = listener;

            // session.itemChangeCount counts checkbox changes made by updateFields, so only other
            // changes mark the quote dirty. For example, loading a checked row raises the count
            // from 0 to 1, and the change event that follows sees 1, does not mark the quote
            // dirty, and drops the count back to 0.
            selected.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateTotals();
                if (session.itemChangeCount <= 0) {
                    session.quoteIsDirty = true;
                }
                session.itemChangeCount--;
                listener.onPackageItemSelected(this, isChecked);
            });

            // Tapping the heading text opens the heading editor for this heading's id.
            description.setOnClickListener((view -> (parentController).manageHeading(lineItem._id, PackageNumber)));

            headingAddItem.setOnClickListener((view) -> {
                Events.log(parentController.baseActivity, "Add Item Button", "Items");
                // Stores this heading's id, where the package-level add button stores 0.
                session.itemOrder = lineItem._id;

                ItemListScreen s = new ItemListScreen(ListScreen.ListType.ITEM_LIST, activityType, PackageNumber);
                session.scrollToAddItem = scrollView.getScrollY();
                parentController.appRouter.goTo(s);
            });

            updateFields();
        }

        public void setItemViews(ViewGroup root, CheckBox selected, TextView name, TextView description, TextView quantity, TextView total, PackageItemListener listener) {
            this.root = root;
            this.selected = selected;
            this.name = name;
            this.description = description;
            this.quantity = quantity;
            this.total = total;
            // Looked up from the row itself, since not every row layout may contain it;
            // updateFields checks for null.
            this.pricePerUnit = root.findViewById(R.id.pricePerUnit);
            this.listener = listener;

            selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (session.itemChangeCount <= 0) {
                        session.quoteIsDirty = true;
                    }
                    session.itemChangeCount--;
                    updateTotals();
                    listener.onPackageItemSelected(ViewHolder.this, isChecked);
                }
            });

            // Tapping either the name or the description opens this item's detail screen.
            View.OnClickListener itemDetails = view -> parentController.appRouter.goTo(new ItemDetailsScreen(activityType, lineItem._id, PackageNumber));

            name.setOnClickListener(itemDetails);
            description.setOnClickListener(itemDetails);

            updateFields();
        }

        /**
         * Populate view fields from quote items.  Shows and hides fields based on settings as well.
         */
        public void updateFields() {
            boolean isSelected = false;
            // Package numbers other than 1, 2 or 3 leave the row unchecked, and a missing flag is
            // caught and also counts as unchecked.
            try {
                if (PackageNumber == 1) {
                    isSelected = lineItem._p1checked.equals("1");
                } else if (PackageNumber == 2) {
                    isSelected = lineItem._p2checked.equals("1");
                } else if (PackageNumber == 3) {
                    isSelected = lineItem._p3checked.equals("1");
                }
            } catch (Exception nullException) {
                isSelected = false;
            }

            if (isSelected) {
                hasSomethingSelected = true;
            }

            // With no views bound, only the selection flag above is updated.
            if (selected != null) {
                if (isSelected && !selected.isChecked()) {
                    // setChecked(true) on a box that is already checked fires no change event, so
                    // it is not counted.
                    session.itemChangeCount++;
                }
                // This fires the change listener when the state differs, which recomputes totals.
                selected.setChecked(isSelected);

                if (lineItem._Type == ITEM) {
                    // A blank name is shown as empty text.
                    name.setText(StringUtils.isBlank(lineItem._ItemName) ? "" : lineItem._ItemName);
                    quantity.setText(context.getString(R.string.quantityWithUnits, Format.numberFormat(lineItem._Quantity, 0), lineItem._ItemUnits));

                    // Set the visibility for costs from settings
                    quantity.setVisibility(settings.showQuantity ? View.VISIBLE : View.GONE);
                    total.setVisibility(settings.showItemTotals ? View.VISIBLE : View.GONE);
                    if (pricePerUnit != null) {
                        pricePerUnit.setVisibility(settings.showPricePerUnit ? View.VISIBLE : View.GONE);

                        // When both quantity and price per unit are shown, they are merged into
                        // the price field as the quantity text, then " x ", then the unit price,
                        // and the separate quantity field is hidden. Otherwise the field shows the
                        // price, then " / ", then the unit.
                        if (settings.showQuantity && settings.showPricePerUnit) {
                            quantity.setVisibility(View.GONE);
                            String quantityPPU = context.getString(R.string.quantityWithUnits, Format.numberFormat(lineItem._Quantity, 0), lineItem._ItemUnits);
                            quantityPPU += " x " + format.currency(doubleOrZero(lineItem._PricePerUnit));
                            pricePerUnit.setText(quantityPPU);
                        } else {
                            String quantityPPU = format.currency(doubleOrZero(lineItem._PricePerUnit)) + " / " + lineItem._ItemUnits;
                            pricePerUnit.setText(quantityPPU);
                        }
                    }
                } else {
                    // Heading rows show a total only when heading totals are enabled.
                    total.setVisibility(settings.showHeadingTotals ? View.VISIBLE : View.GONE);
                }

                this.description.setText(lineItem._ProposalDesc);

                // For a heading, this shows its own stored _Total; updateTotals later overwrites
                // checked headings with the sum of their items.
                Double totalDouble =  getTotal();
                this.total.setText(format.currency(totalDouble));
            }
        }

        public boolean isTaxed() {

            // Only the string "1" marks an item as taxable; null or any other value does not.
            return (lineItem._taxable == null || !lineItem._taxable.equals("1")) ? false : true;

        }

        public boolean isChecked() {

            // Once views are bound, the checkbox is the source of truth; before that, the stored
            // flag is. In this fallback, any package number other than 1 or 2 reads the third
            // flag.
            if (this.selected != null) {
                return selected.isChecked();

            } else {
                try {
                    if (PackageNumber == 1) {
                        return lineItem._p1checked.equals("1");
                    } else if (PackageNumber == 2) {
                        return lineItem._p2checked.equals("1");
                    } else {
                        return lineItem._p3checked.equals("1");
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }

        public double getTotal() {
            double total = 0;
            try {
                // A null or non-numeric total counts as 0.
                total = Double.valueOf(lineItem._Total);
            } catch (Exception e) {
                total = 0.0D;
            }
            return total;
        }

        /**
         * A null price gives 0; other text is parsed as a currency string by Format.
         */
        public double doubleOrZero(String text) {
            if (text == null) {
                return 0D;
            }
            return format.doubleFromCurrency(text);
        }
    }
}
