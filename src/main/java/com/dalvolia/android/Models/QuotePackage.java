/*
 * FastAdapter list item that holds one Package and binds a bare RecyclerView holder. bindView adds
 * nothing beyond the base binding.
 */
package com.dalvolia.android.Models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

public class QuotePackage extends AbstractItem<QuotePackage, QuotePackage.ViewHolder> {

    private com.dalvolia.android.Package aPackage = null;

    /**
     * Stores the given package as passed, null included.
     */
    public QuotePackage(com.dalvolia.android.Package pckg) {
        aPackage = pckg;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void bindView(QuotePackage.ViewHolder viewHolder) {
        super.bindView(viewHolder);
    }

    //Imp: - Essa classe lida com um layout de package dentro de uma lista de pacotes

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds only the inflated view; no child views are looked up.
         */
        public ViewHolder(View view) {
            super(view);
        }
    }
}
