// Stand-in for Glide 3's SimpleTarget: receives the loaded resource at the size given in the constructor.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {

    private final int width;
    private final int height;

    public SimpleTarget(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Target size must be positive: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** Called on the main thread with the loaded resource. */
    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);

    /** Called on the main thread when the load fails. */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
