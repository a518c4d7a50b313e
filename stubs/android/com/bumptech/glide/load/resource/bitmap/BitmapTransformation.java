// Stand-in for Glide 3's BitmapTransformation: a step applied to the decoded bitmap before delivery.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation {

    public BitmapTransformation(Context context) {
    }

    /**
     * Returns the transformed bitmap, or toTransform itself when nothing changes. outWidth and
     * outHeight are the size the target asked for.
     */
    public abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);
}
