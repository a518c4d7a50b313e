/*
 * Binds and releases the image view of a QuotePhotoItem view holder. bind looks up item_image_img
 * in the source and fails if it is absent, and unbind clears the field.
 */
package com.dalvolia.android.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalvolia.android.R;

public class QuotePhotoItem$ViewHolder$$ViewBinder<T extends QuotePhotoItem.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.imageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_image_img, "field 'imageView'"), R.id.item_image_img, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
