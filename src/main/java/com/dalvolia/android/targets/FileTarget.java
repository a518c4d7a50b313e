package com.dalvolia.android.targets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the loaded bitmap to destPath in the given format and quality. The load is sized by
 * width and height. srcPath is the file the bitmap was loaded from and is kept for reference.
 * Subclasses hear back through onFileSaved, or onSaveException when the load or the write fails.
 */
public class FileTarget extends SimpleTarget<Bitmap> {

    protected final String destPath;
    protected final String srcPath;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public FileTarget(String destPath, int width, int height, Bitmap.CompressFormat format, int quality, String srcPath) {
        super(width, height);
        this.destPath = destPath;
        this.format = format;
        this.quality = quality;
        this.srcPath = srcPath;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        File destination = new File(destPath);
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(destination)) {
            if (!resource.compress(format, quality, out)) {
                throw new IOException("Could not encode bitmap to " + destPath);
            }
        } catch (IOException e) {
            onSaveException(e);
            return;
        }
        onFileSaved(resource, destPath);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        onSaveException(e != null ? e : new IOException("Could not load " + srcPath));
    }

    /**
     * Called on the main thread once the file is written. filePath is destPath.
     */
    public void onFileSaved(Bitmap bitmap, String filePath) {
    }

    public void onSaveException(Exception e) {
        Log.e("FileTarget", "Could not save " + destPath, e);
    }
}
