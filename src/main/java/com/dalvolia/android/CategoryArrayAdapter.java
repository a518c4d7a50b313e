/*
 * Spinner adapter over a fixed string array whose closed view and dropdown rows are built the same
 * way. Each call inflates a fresh spinner_item view and casts it to TextView. It then sets bold or
 * normal weight by position and fills in the text.
 */
package com.dalvolia.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CategoryArrayAdapter<T> extends ArrayAdapter<String> {

    private Context context;
    private int catCount = 0;
    String[] items;

    public CategoryArrayAdapter(Context context, int resourceId, String[] items, int CategoryCount) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
        catCount = CategoryCount;
    }


    // Category rows (1 .. catCount-1) and the last row are drawn in bold
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The superclass row is built and discarded, and convertView is never reused, so every row
        // costs a new inflation.
        super.getDropDownView(position, convertView, parent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.spinner_item, null);
        // With catCount 4 and 10 items, positions 1–3 and 9 are bold, while 0 and 4–8 are normal;
        // position 0 is bold only when it is also the last item.
        if (position < catCount && position > 0 || position == items.length-1) {
            ((TextView) row).setTypeface(((TextView) row).getTypeface(), Typeface.BOLD);
        } else {
            ((TextView) row).setTypeface(((TextView) row).getTypeface(), Typeface.NORMAL);
        }
        ((TextView) row).setText(items[position]);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same rules as the dropdown, so the selected item keeps the weight of its dropdown row.
        super.getView(position, convertView, parent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.spinner_item, null);
        if (position < catCount && position > 0 || position == items.length-1) {
            ((TextView) row).setTypeface(((TextView) row).getTypeface(), Typeface.BOLD);
        } else {
            ((TextView) row).setTypeface(((TextView) row).getTypeface(), Typeface.NORMAL);
        }
        ((TextView) row).setText(items[position]);
        return row;
    }
}
