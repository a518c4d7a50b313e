/*
 * Represents one quote photo in a FastAdapter list, carrying a Photo and the directory its
 * location is relative to. bindView joins the two into a file path and has Picasso load that file
 * into the holder's image, resized to the quote_photo_size dimension and center-cropped. Holders
 * come from one shared static factory. Each holder binds its ImageView through ButterKnife, then
 * replaces its layout params with wrap-content ones and fixed margins.
 */
package com.dalvolia.android.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dalvolia.android.Photo;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.JFScreenUtils;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.squareup.picasso.Picasso;

import java.io.File;

public class QuotePhotoItem extends AbstractItem<QuotePhotoItem, QuotePhotoItem.ViewHolder> {

    public Photo photo;
    public String fileDir;

    private static final ViewHolderFactory<? extends ViewHolder> FACTORY = new ItemFactory();

    public QuotePhotoItem withPhoto(Photo photo) {
        this.photo = photo;
        return this;
    }

    public QuotePhotoItem withFileDir(String directory) {
        this.fileDir = directory;
        return this;
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        return R.id.quote_image_item_id;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.quote_photo;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // The base item's own binding runs before the image is loaded.
        super.bindView(holder);

        // get the context
        Context ctx = holder.itemView.getContext();

        // set the image using Picasso
        holder.imageView.setImageBitmap(null);
        // The path is a plain concatenation, so fileDir needs a trailing separator unless the
        // location starts with one, e.g. "/data/photos/" plus "a.jpg" gives "/data/photos/a.jpg".
        // A null fileDir becomes the text "null", and a null photo throws here.
        String path = this.fileDir + this.photo.getLocation();
        File f=new File(path);

        JFScreenUtils.dpToPx(183.0F);

        // Clearing the bitmap just above keeps a recycled holder from showing the previous photo
        // while this one loads behind the transparent placeholder.
        Picasso.with(ctx)
                .load(f)
                .resizeDimen(R.dimen.quote_photo_size, R.dimen.quote_photo_size)
                .centerCrop()
                .placeholder(R.drawable.md_transparent)
                .into(holder.imageView);
    }

    @Override
    public ViewHolderFactory<? extends ViewHolder> getFactory() {

        // One factory instance is shared by all items because it holds no state.
        return FACTORY;
    }

    protected static class ItemFactory implements ViewHolderFactory<QuotePhotoItem.ViewHolder> {
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind assigns imageView, so it must run before the field is used below.
            ButterKnife.bind(this, view);
            this.view = view;
            // The new params discard any size set in the layout XML, so the view wraps its
            // drawable; the margins set below are in pixels, not dp.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            this.imageView.setLayoutParams(layoutParams);

            // Reads back the params just set, so the margins apply to that same object before it
            // is set again.
            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
            imageLayoutParams.setMargins(0, 10, 10, 10);

            this.imageView.setLayoutParams(imageLayoutParams);
        }
    }
}
