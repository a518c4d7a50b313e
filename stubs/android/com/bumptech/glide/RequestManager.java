// Stand-in for Glide 3's RequestManager: what Glide.with returns.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** model is a file path or a uri string (content:, file:, android.resource:). */
    public DrawableTypeRequest<String> load(String model) {
        return new DrawableTypeRequest<>(context, model);
    }
}
