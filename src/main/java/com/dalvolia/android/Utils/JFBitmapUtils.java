/*
 * Prepares Glide bitmap loads for photo files so they display upright according to their EXIF
 * orientation tag. saveRotateBitmap reads the tag, converts it to degrees with getRotationDegrees
 * and returns a request builder carrying a RotationTransformation. The caller must still pick a
 * target and start the load. It returns null when the file is missing or its EXIF can't be read.
 */
package com.dalvolia.android.Utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.transformations.RotationTransformation;

import java.io.File;
import java.io.IOException;

public class JFBitmapUtils {

    /**
     * Default photo size in pixels: 1280 wide by 720 high.
     */
    public static final int JF_DEFALUT_PHOTO_HEIGHT = 720;
    public static final int JF_DEFAULT_PHOTO_WIDTH = 1280;

    public static BitmapRequestBuilder<String, Bitmap> saveRotateBitmap(String path, boolean saveTemps) {

        final BitmapRequestBuilder<String, Bitmap> glide;

        File headFile = new File(path);

        if (headFile.exists()) {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try {
                ExifInterface exif = new ExifInterface(path);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                // Unreadable EXIF data returns null, the same as a missing file, so callers must
                // check for null.
                return null;
            }

            // The memory cache is skipped. saveTemps chooses whether the disk cache keeps the
            // transformed result or nothing.
            glide = Glide.with(DalvoLiaApplication.getInstance())
                    .load(path)
                    .asBitmap()
                    .atMost()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(saveTemps ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                    .transform(new BitmapTransformation[]{new RotationTransformation(DalvoLiaApplication.getInstance()).withRotation(getRotationDegrees(orientation))});

        }else{
            glide = null;
        }
        return glide;
    }

    /**
     * Flipped and transposed orientations fall to the default, so only pure rotations are
     * corrected. For example, ORIENTATION_ROTATE_180 gives 180.
     */
    public static int getRotationDegrees(int orientation) {

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
