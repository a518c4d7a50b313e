/*
 * A Glide bitmap transformation that rotates by a configurable angle and returns the input
 * unchanged when no turn is needed.
 */
package com.dalvolia.android.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns the bitmap clockwise by the set number of degrees. Multiples of 360 leave it untouched.
 */
public class RotationTransformation extends BitmapTransformation {

    private int rotation = 0;

    public RotationTransformation(Context context) {
        super(context);
    }

    /**
     * Returns this instance so that calls can be chained.
     */
    public RotationTransformation withRotation(int degrees) {
        this.rotation = degrees;
        return this;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Java's remainder keeps the sign, so -360 and 720 also give 0 and skip the copy.
        if (rotation % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The matrix rotates the whole bitmap, so 90 degrees turns a 200x100 image into a 100x200
        // one. The true flag filters the pixels while they are resampled.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // The angle is part of the id, so results with different rotations are cached separately.
        return "com.dalvolia.android.transformations.RotationTransformation.rotation=" + rotation;
    }
}
