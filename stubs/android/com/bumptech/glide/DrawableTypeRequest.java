// Stand-in for Glide 3's DrawableTypeRequest: the request for one model, before its type is chosen.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

public class DrawableTypeRequest<ModelType> {

    private final Context context;
    private final ModelType model;

    DrawableTypeRequest(Context context, ModelType model) {
        this.context = context;
        this.model = model;
    }

    public BitmapRequestBuilder<ModelType, Bitmap> asBitmap() {
        return new BitmapRequestBuilder<>(context, model);
    }
}
