// Stand-in for Glide 3's BitmapTransformation: a step applied to the decoded bitmap before delivery.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation {

    public BitmapTransformation(Context context) {
    }

    /**
     * Returns the transformed bitmap, or toTransform itself when nothing changes. outWidth and
     * outHeight are the size the target asked for. This stand-in has no pool and passes null.
     */
    public abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Names the transformation and its settings, as a cache key. */
    public abstract String getId();
}
