/*
 * Supplies the rows of a Spinner from a list of strings, using one layout for the closed view and
 * another for the dropdown rows. getView and getDropDownView reuse a recycled view only when its
 * tag matches their own marker. Otherwise they inflate and tag a fresh one, then hand it to
 * bindTitle, which sets the text and picks a color. Position 0 acts as a prompt: isEnabled rejects
 * it and bindTitle gives it the hint color, as it does every row while disabled is set. The with…
 * setters return the adapter so calls can be chained after construction.
 */
package com.dalvolia.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import carbon.widget.TextView;

import com.dalvolia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a BaseAdapter for a Spinner
 */
public class IndustrySpinnerAdapter extends BaseAdapter {

    /**
     * The stored items
     */
    private List<String> mItems = new ArrayList<String>();

    /**
     * the context (used to create the layout)
     */
    private Context context;

    /**
     * the id which contains the TextView for the plainViews (NON_DROPDOWN)
     */
    private int layoutID;

    /**
     * the id which contains the TextView for the dropDownView (DROPDOWN)
     */
    private int itemLayoutID;

    /**
     * if disabled all items are shown with the hint color
     */
    private boolean disabled = false;

    /**
     * constructor to create a simple string based adapter with a default layout
     *
     * @param stringArrayMap the items of the adapter
     * @param context        the context
     */
    public IndustrySpinnerAdapter(List<String> stringArrayMap, Context context) {
        // The list is kept by reference, so clear, addItem and addItems change the caller's list.
        // layoutID stays 0, so getView falls back to the default triangle layout.
        this.mItems = stringArrayMap;
        this.context = context;
        this.layoutID = 0;
    }

    /**
     * The third argument goes into layoutID, which getView uses. itemLayoutID keeps 0, so dropdown
     * rows use the default layout until withItemLayoutID is called.
     */
    public IndustrySpinnerAdapter(List<String> stringArrayMap, Context context, int itemLayoutID) {
        this.mItems = stringArrayMap;
        this.context = context;
        this.layoutID = itemLayoutID;
    }

    /**
     * Only the list reference is replaced; no change notification is sent from here.
     */
    public IndustrySpinnerAdapter withValues(List<String> stringArrayMap) {
        this.mItems = stringArrayMap;
        return this;
    }

    public IndustrySpinnerAdapter withContext(Context context) {
        this.context = context;
        return this;
    }

    public IndustrySpinnerAdapter withLayoutID(int layoutID) {
        this.layoutID = layoutID;
        return this;
    }

    public IndustrySpinnerAdapter withItemLayoutID(int itemLayoutID) {
        this.itemLayoutID = itemLayoutID;
        return this;
    }

    /**
     * These act on whatever list was passed in, so a list that cannot be modified throws
     * UnsupportedOperationException here.
     */
    public void clear() {
        mItems.clear();
    }

    public void addItem(String item) {
        mItems.add(item);
    }

    public void addItems(List<String> items) {
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 0 is unselectable, so the first string serves as the prompt; every other
        // position reports enabled.
        return position != 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With no context nothing is inflated or bound, and convertView is returned as given,
        // which may be null.
        if (context != null) {
            // The tag check keeps a dropdown row from being reused as the closed view; a view of
            // the other kind is dropped and a new one inflated and tagged.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                // A layoutID of 0 or less selects the default layout; any supplied layout needs a
                // TextView with id spinnerText for bindTitle to find.
                convertView = getLayoutInflater().inflate((layoutID <= 0) ? R.layout.industry_spinner_item_triangle : layoutID, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            bindTitle(convertView, position);
        }
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same reuse rule as getView but with the DROPDOWN tag, so the two kinds of row never
        // share a view.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = getLayoutInflater().inflate((itemLayoutID <= 0) ? R.layout.industry_spinner_item : itemLayoutID, parent, false);
            convertView.setTag("DROPDOWN");
        }
        bindTitle(convertView, position);
        return convertView;
    }

    private void bindTitle(View view, int position) {
        TextView textView = (TextView) view.findViewById(R.id.spinnerText);
        textView.setText(getTitle(position));
        // Example: with items ["Select", "Retail"], position 0 shows Select in the hint color and
        // position 1 shows Retail in the dark color, unless disabled is true, in which case both
        // use the hint color.
        if (position == 0 || disabled) {
            textView.setTextColor(context.getResources().getColor(R.color.dalvolia_hint_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.dalvolia_dark));
        }
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their color until they are
     * rebound.
     */
    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    private LayoutInflater getLayoutInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private String getTitle(int position) {
        // Out-of-range positions give an empty string instead of throwing, unlike getItem.
        return (position >= 0 && position < mItems.size()) ? mItems.get(position) : "";
    }

}
