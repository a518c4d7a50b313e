/*
 * Builds a Picasso transformation that scales each loaded bitmap to the given ImageView's current
 * width while keeping its aspect ratio. The cache key includes that width, so one image shown at
 * different widths is cached separately.
 */
package com.dalvolia.android.Utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class ImageTransformation {
    public static Transformation getTransformation(ImageView imageView) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = imageView.getWidth();

                // Height is derived from the width. For example, an 800x600 source in a 400-wide
                // view has ratio 0.75 and becomes 400x300.
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {

                return "transformation" + " desiredWidth" + imageView.getWidth();

            }
        };
    }
}
