/*
 * Immutable holder of display text, a file-name string and a Drawable. toString returns the text,
 * so views that render items through toString show it.
 */
package com.dalvolia.android.Models;

import android.graphics.drawable.Drawable;

public class QuoteItem  {
    public final String text;
    public final String icon;
    public final Drawable drawable;

    public QuoteItem(String text, String icon, Drawable drawable) {
        this.text = text;
        this.icon = icon;
        this.drawable = drawable;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * getFileName returns icon while getIcon returns drawable, so the getter names do not match
     * the field names.
     */
    public String getFileName() {
        return icon;
    }

    public Drawable getIcon() {
        return drawable;
    }
}
