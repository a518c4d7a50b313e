/*
 * Lists payments in a RecyclerView, each row showing the formatted amount, a line with the date
 * and payment method, and an overflow icon that opens an edit/delete popup. The activity and
 * router are injected in the constructor through the activity component. The PaymentController
 * passed in receives the chosen menu action along with the payment's _id. Drag and swipe callbacks
 * from the helper library are accepted but do nothing, and every row reports '#' as its scrollbar
 * index character.
 */
package com.dalvolia.android.Adapters;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.Controllers.PaymentController;
import com.dalvolia.android.Models.Payment;
import com.dalvolia.android.R;
import com.dalvolia.android.Router.BaseRouter;
import com.dalvolia.android.Utils.Format;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import javax.inject.Inject;
import javax.inject.Named;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ItemViewHolder> implements RVHAdapter, INameableAdapter {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so it must not be
     * null.
     */
    private Payment[] items;
    PaymentController controller;
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject @Named("main") public BaseRouter appRouter;
    Format format;
    Application_Globals session;
    private int layoutId = R.layout.list_item_payments;

    public boolean multiSelect = false;
    public boolean showScheduleDates = false;

    public PaymentsAdapter(Payment[] items, PaymentController cont) {
        // Injection runs first so baseActivity and appRouter are set before any row is bound; the
        // format field below is built from the controller's activity instead.
        BaseActivity.getActivityComponent().inject(this); // inject dependencies
        this.items = items;
        this.controller = cont;
        this.format = new Format(this.controller.baseActivity);
    }

    /**
     * Returns the same character for every position, so the fast-scroll indicator always shows
     * '#'.
     */
    public Character getCharacterForElement(int element) {
        return '#';
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // A new Format is built from the injected activity on each bind, and it hides the format
        // field inside this method.
        Format format = new Format(baseActivity);
        holder.payment = items[position];
        holder.amount.setText(format.currency(holder.payment.amount));
        // The date is multiplied by 1000 to pass milliseconds to format.date, e.g. 1,000,000
        // becomes 1,000,000,000. The L suffix makes the product a long, so it cannot overflow int.
        holder.description.setText(String.format("%s - %s", format.date(holder.payment.date * 1000L), holder.payment.method));

        // The listener reads holder.payment only when a menu item is tapped, so it acts on
        // whatever payment the holder is bound to at that moment.
        holder.menu.setOnClickListener( view -> {
                PopupMenu popupMenu = new PopupMenu(controller.baseActivity, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.payment_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item1 -> {
                    switch (item1.getItemId()) {
                        case R.id.edit:
                            controller.editPaymentDetails(holder.payment._id);
                            break;
                        case R.id.delete:
                            controller.deletePayment(holder.payment._id);
                            break;
                    }
                    // Returning true marks the click as handled for any item id, not only edit and
                    // delete.
                    return true;
                });
                popupMenu.show();
            });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onItemDismiss(int position, int direction) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Every drag move is refused, and onItemDismiss above ignores swipes, so these gestures
        // never change the list order.
        return  false;
    }

    /**
     * Caches the row's views and the bound Payment; the row layout must contain paymentAmt,
     * paymentDetails and moreOptions.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {
        View                        root;
        Payment                     payment;
        TextView                    amount;
        TextView                    description;
        ImageView                   menu;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.root        = itemView;

            amount = root.findViewById(R.id.paymentAmt);
            description = root.findViewById(R.id.paymentDetails);
            menu = root.findViewById(R.id.moreOptions);
        }

        @Override
        public void onItemSelected(int actionstate) {}

        @Override
        public void onItemClear() {}
    }
}
