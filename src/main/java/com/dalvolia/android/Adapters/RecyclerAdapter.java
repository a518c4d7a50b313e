/*
 * Binds rows of a string table to one of four list layouts (customers, materials, invoices,
 * quotes), chosen once by the layout id given to the constructor. Each row is a String array:
 * column 0 is the section key, column 1 a numeric id, and the later columns hold text and "1"
 * flags that differ by layout. The view holder uses the same layout id to decide which child views
 * to look up, and onBindViewHolder fills those views and wires their clicks. Clicks write ids into
 * the shared Application_Globals session, then either navigate through the injected router or
 * start a BackgroundSync task. In multi-select materials mode, checkbox states collect in
 * itemSelected, which stays index-aligned with items through swipe removal and is read back by
 * getCheckedItems.
 */
package com.dalvolia.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.ActivityType;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.MTimer;
import com.dalvolia.android.R;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Screens.CustomerDetailScreen;
import com.dalvolia.android.Screens.ItemDetailsScreen;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("ALL")
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> implements RVHAdapter, INameableAdapter {
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject @Named("main") public BaseRouter appRouter;
    /**
     * One selection flag per row, index-aligned with items. Only the multi-select materials layout
     * writes to it.
     */
    boolean[] itemSelected;
    /**
     * Decides where a row click leads in the customers and materials layouts. It must be set
     * before those rows are bound (except for multi-select materials), because switching on a null
     * enum throws NullPointerException.
     */
    public ActivityType returnType;
    /**
     * Passed to ItemDetailsScreen when a material is picked for a quote or invoice.
     */
    public int packageID = 1;
    Context context;
    private int layoutId;
    public boolean multiSelect = false;
    /**
     * When true, the quotes layout shows a non-blank scheduled date and moves the quote date to
     * the second date view.
     */
    public boolean showScheduleDates = false;
    Application_Globals session;
    
    /**
     * Row table. Column 0 groups rows into sections, and column 1 is parsed with Integer.valueOf
     * wherever an id is needed, so it must be numeric.
     */
    private String[][] items;
    
    /**
     * Injection has to run first because baseActivity is read at the end of this constructor.
     * itemSelected gets one flag per row; a dismissed row leaves both arrays.
     */
    public RecyclerAdapter(String[][] items, int layoutId, Context context) {
        BaseActivity.getActivityComponent().inject(this);
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        itemSelected = new boolean[items.length];
        // The application object must be a DalvoLiaApplication, or this cast throws
        // ClassCastException.
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
    }
    
    /**
     * Returns the scrollbar letter for a row: the first character of column 0. '#' is returned
     * instead when the table is empty, the key is null or empty, or the key starts with a digit.
     * For example, "Smith" gives 'S' and "42 Main" gives '#'.
     */
    @Override
    public Character getCharacterForElement(int element) {
        Character c = '#';
        
        if (Array.getLength(items) > 0 && items[element][0] != null && items[element][0].length() != 0) {
            c = items[element][0].charAt(0);
            boolean digit = Character.isDigit(c);
            if (digit)
                c = '#';
        }
        
        return c;
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }
    
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
    
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        String customerName;

        // A section header is shown on the first row and on any row whose key differs from the row
        // above. With keys A, A, B, row 0 shows "A", row 1 hides its header and row 2 shows "B".
        // Both visibility states are set explicitly because holders are recycled.
        if (position == 0) {
            holder.separator.setText(items[position][0]);
            holder.separator.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            if (!items[position][0].equals(items[position - 1][0])) {
                holder.separator.setText(items[position][0]);
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
        } else {
            holder.separator.setVisibility(View.GONE);
        }


        // The divider bar closes a section. It appears only when the next row has a different key,
        // so with A, A, B only row 1 shows it, and the last row never does.
        if (position < items.length - 1 && !items[position][0].equals(items[position + 1][0])) {
            holder.separatorBar.setVisibility(View.VISIBLE);
        } else {
            holder.separatorBar.setVisibility(View.GONE);
        }

        boolean showDate;

        switch (layoutId) {
            case R.layout.list_item_customers:
                holder.text[0].setText(items[position][2]);

                // Column 3 is put into a geo: query as free text after URI encoding. If no
                // installed app can handle the intent, a toast is shown instead of starting the
                // activity.
                holder.nav.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // navigate to selected site
                        String map = "geo:0,0?q=" + Uri.encode(items[position][3]);
                        Uri gmmIntentUri = Uri.parse(map);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        if (mapIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                            baseActivity.startActivity(mapIntent);
                        } else
                            Toast.makeText(baseActivity, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
                    }
                });

                switch (returnType) {

                    // DEFAULT stores the picked customer id and pushes its detail screen. MASTER
                    // stores the id as ReturnID and resets the router to a detail screen built
                    // from session.CustomerID. QUOTE and INVOICE reset to the picked customer's
                    // detail screen with returnType passed along.
                    case DEFAULT:
                        holder.itemView.setOnClickListener(v -> {
                            session.CustomerID = Integer.valueOf(items[position][1]);
                            appRouter.goTo(new CustomerDetailScreen(session.CustomerID, ActivityType.MASTER));
                        });
                        break;
                    case MASTER:
                        holder.itemView.setOnClickListener(v -> {
                            session.ReturnID = Integer.valueOf(items[position][1]);
                            appRouter.resetTo(new CustomerDetailScreen(session.CustomerID, ActivityType.MASTER));
                        });
                        break;
                    case QUOTE:
                    case INVOICE:
                        holder.itemView.setOnClickListener(v -> {
                            session.ReturnID = Integer.valueOf(items[position][1]);
                            appRouter.resetTo(new CustomerDetailScreen(Integer.valueOf(items[position][1]), returnType));
                        });
                        break;
                }
                break;
            case R.layout.list_item_materials:
                holder.text[0].setText(items[position][2]);
                holder.text[1].setText(items[position][3]);

                if (multiSelect) {
                    // The listener is replaced before setChecked is called. Otherwise a recycled
                    // holder's old listener would fire and write this row's state into the flag of
                    // the row it showed before.
                    holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Set the value of the item selected
                            itemSelected[position] = isChecked;
                        }
                    });

                    holder.checkbox.setChecked(itemSelected[position]);
                    ViewGroup.LayoutParams params = holder.checkbox.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.checkbox.setLayoutParams(params);

                    CheckBox check = holder.checkbox;
                    // Tapping anywhere on the row clicks the checkbox, which toggles it and fires
                    // the listener above.
                    holder.itemView.setOnClickListener(v -> check.performClick());

                } else {
                    switch (returnType) {
                        case DEFAULT:
                        case MASTER:
                            // Outside multi-select, the checkbox width is set to 0 so the row
                            // shows only its text.
                            holder.checkbox.setWidth(0);
                            holder.itemView.setOnClickListener(v -> {
                                appRouter.goTo(new ItemDetailsScreen(returnType, Integer.valueOf(items[position][1])));
                            });
                            break;
                        case QUOTE:
                        case INVOICE:
                            holder.checkbox.setWidth(0);
                            holder.itemView.setOnClickListener(v -> {
                                // For quotes and invoices, the material id is handed over through
                                // session.ReturnID. The details screen itself gets 0 and
                                // packageID.
                                session.ReturnID = Integer.valueOf(items[position][1]);
                                appRouter.goTo(new ItemDetailsScreen(returnType, 0, packageID));
                            });
                            break;
                    }
                }


                break;
            case R.layout.list_item_invoices:
                // Invoice columns: 2 customer, 3 amount, 4 date, 5 invoice number, 7 a "1" flag
                // that hides the sync icon, 8 a "1" flag that shows the paid label.
                customerName = items[position][2];
                if (StringUtils.isBlank(customerName)) {
                    customerName = baseActivity.getString(R.string.noCustomerName);
                }

                holder.text[0].setText(customerName);
                holder.text[1].setText(items[position][3]);

                // The sync icon is shown only when the amount column is empty and column 7 is not
                // "1". It is enabled only while visible, and the click handler reads the same
                // visibility as its download flag.
                holder.sync.setVisibility(items[position][3].equals("") && !items[position][7].equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.sync.setEnabled(holder.sync.getVisibility() == View.VISIBLE);

                holder.text[2].setText(baseActivity.getString(R.string.invoiceDateHolder, items[position][4]));
                holder.text[3].setText(items[position][5]);

                holder.text[4].setVisibility(items[position][8].equals("1") ? View.VISIBLE : View.GONE);

                holder.itemView.setOnClickListener(v -> {

                    session.timer = new MTimer("Timing", "open invoice");
                    Activity_Main activityMain = (Activity_Main) MainActivity.getMainInstance();
                    activityMain.showLoading(R.string.downloadInvoicePopupTitle, R.string.downloadInvoicePopupMessage);
                    // The task is configured with the invoice id, whether the sync icon was
                    // showing, the main activity's progress dialog, the router and the session
                    // timer. It then runs on AsyncTask's thread-pool executor, so it does not wait
                    // behind other serial AsyncTasks. The main instance must be an Activity_Main,
                    // or the cast throws.
                    BackgroundSync backgroundSync = new BackgroundSync(activityMain)
                        .setInvoiceID(Integer.valueOf(items[position][1]), holder.sync.getVisibility() == View.VISIBLE)
                        .setDialog(activityMain.proposalProgress);
                    backgroundSync.appRouter = appRouter;
                    backgroundSync.timer = session.timer;
                    backgroundSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    session.quoteIsDirty = false;

                });

                break;
            case R.layout.list_item_quotes:
                // Quote columns: 2 customer, 3 amount, 4 scheduled date, 5 quote number, 6
                // address, 7 quote date, 8 a "1" flag that hides the sync icon, 9 a "1" flag that
                // shows the sold label.
                customerName = items[position][2];
                if (StringUtils.isBlank(customerName)) {
                    customerName = baseActivity.getString(R.string.noCustomerName);
                }

                holder.text[0].setText(customerName);
                holder.text[1].setText(items[position][3]);

                holder.sync.setVisibility(items[position][3].equals("") && !items[position][8].equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.sync.setEnabled(holder.sync.getVisibility() == View.VISIBLE);

                // Two cases come from showDate. When it is true, the scheduled date takes text[2]
                // and the quote date moves to text[4]. When it is false, the quote date uses
                // text[2].
                showDate = showScheduleDates && !StringUtils.isBlank(items[position][4]);
                if (showDate) {
                    holder.text[2].setVisibility(View.VISIBLE);
                    holder.text[2].setText(baseActivity.getString(R.string.scheduledDate, items[position][4]));
                } else
                    holder.text[4].setVisibility(View.GONE);

                holder.text[3].setText(items[position][5]);

                // quote date goes to the second date field when the scheduled date is shown
                if (StringUtils.isBlank(items[position][7])) {
                    holder.text[showDate ? 4 : 2].setVisibility(View.GONE);
                } else {
                    holder.text[showDate ? 4 : 2].setVisibility(View.VISIBLE);
                    holder.text[showDate ? 4 : 2].setText(baseActivity.getString(R.string.quoteDate, items[position][7]));
                }

                holder.nav.setOnClickListener(v -> {
                    // navigate to selected site
                    String map = "geo:0,0?q=" + Uri.encode(items[position][6]);
                    Uri gmmIntentUri = Uri.parse(map);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    if (mapIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                        baseActivity.startActivity(mapIntent);
                    } else
                        Toast.makeText(baseActivity, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
                });

                holder.itemView.setOnClickListener(v -> {
                    session.timer = new MTimer("Timing", "open quote");
                    // Show progress dialog while downloading and loading the quote.
                    Activity_Main activityMain = (Activity_Main) MainActivity.getMainInstance();
                    activityMain.showLoading(R.string.downloadQuotePopupTitle, R.string.downloadQuotePopupMessage);

                    // This works like the invoice click, but the task gets the column-1 id through
                    // setClientID. The session is also told to load photos synchronously.
                    BackgroundSync backgroundSync = new BackgroundSync(activityMain)
                        .setClientID(Integer.valueOf(items[position][1]), holder.sync.getVisibility() == View.VISIBLE)
                        .setDialog(activityMain.proposalProgress);
                    backgroundSync.appRouter = appRouter;
                    backgroundSync.timer = session.timer;
                    backgroundSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    session.loadPhotosSync = true;
                    session.quoteIsDirty = false;
                });

                if (items[position][9].equals("1"))
                    holder.text[5].setVisibility(View.VISIBLE);
                else
                    holder.text[5].setVisibility(View.GONE);

                break;
        }

    }


    @Override
    public int getItemCount() {
        return items.length;
    }
    
    
    /**
     * A swipe removes the row from this adapter's arrays only.
     */
    @Override
    public void onItemDismiss(int position, int direction) {
        remove(position);
    }
    
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }
    
    /**
     * ArrayUtils.remove returns new, shorter arrays. Both arrays shrink at the same index so each
     * selection flag stays on its row, and notifyItemRemoved lets the list animate the removal.
     */
    private void remove(int position) {
        items = ArrayUtils.remove(items, position);
        itemSelected = ArrayUtils.remove(itemSelected, position);
        notifyItemRemoved(position);
    }
    
    /**
     * Looks up child views by the outer adapter's layoutId. Views that a layout lacks stay null;
     * for example, nav and sync are null for materials, and checkbox is null for every layout
     * except materials.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {
        TextView[] text;
        ImageView nav;
        ImageView sync;
        TextView separator;
        View separatorBar;
        CheckBox checkbox;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            separator = itemView.findViewById(R.id.separator);
            // The separator font is loaded from assets each time a holder is created.
            Typeface font = TypefaceUtils.load(context.getAssets(), "fonts/Roboto-Medium.ttf");
            separator.setTypeface(font, Typeface.NORMAL);
            separatorBar = itemView.findViewById(R.id.separatorBar);
            
            switch (layoutId) {
                case R.layout.list_item_customers:
                    text = new TextView[1];
                    text[0] = itemView.findViewById(R.id.text);
                    nav = itemView.findViewById(R.id.nav);
                    break;
                case R.layout.list_item_invoices:
                    text = new TextView[5];
                    text[0] = itemView.findViewById(R.id.customer);
                    text[1] = itemView.findViewById(R.id.amount);
                    text[2] = itemView.findViewById(R.id.date);
                    text[3] = itemView.findViewById(R.id.identifier);  // invoice number
                    text[4] = itemView.findViewById(R.id.paid); // paid label
                    sync = itemView.findViewById(R.id.syncIcon);
                    break;
                case R.layout.list_item_materials:
                    text = new TextView[2];
                    text[0] = itemView.findViewById(R.id.text);
                    text[1] = itemView.findViewById(R.id.text2);
                    checkbox = itemView.findViewById(R.id.checkBox);
                    break;
                case R.layout.list_item_quotes:
                    text = new TextView[6];
                    text[0] = itemView.findViewById(R.id.customer);
                    text[1] = itemView.findViewById(R.id.amount);
                    text[2] = itemView.findViewById(R.id.date);
                    text[3] = itemView.findViewById(R.id.identifier);  // quote number
                    text[4] = itemView.findViewById(R.id.date2);
                    text[5] = itemView.findViewById(R.id.sold); // sold label
                    nav = itemView.findViewById(R.id.nav);
                    sync = itemView.findViewById(R.id.syncIcon);
                    break;
            }
            
            
        }
        
        
        /**
         * The drag/swipe helper's select and clear callbacks only print to standard output.
         */
        @Override
        public void onItemSelected(int actionState) {
            System.out.println("Item is selected");
        }
        
        @Override
        public void onItemClear() {
            System.out.println("Item is unselected");
        }
        
    }
    
    /**
     * Collects the column-1 ids of flagged rows in row order. For example, flags true, false, true
     * with ids "5", "8", "9" give [5, 9]. A non-numeric id throws NumberFormatException.
     */
    public ArrayList<Integer> getCheckedItems() {
        ArrayList<Integer> ret = new ArrayList<>();
        
        for (int i = 0; i < itemSelected.length; i++) {
            if (itemSelected[i])
                ret.add(Integer.valueOf(items[i][1]));
        }
        
        return ret;
    }
}
