// Stand-in for Glide 3's BitmapRequestBuilder: decodes the model into a Bitmap off the main thread,
// applies the transformations and hands the result to the target on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapRequestBuilder<ModelType, TranscodeType> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ModelType model;
    private boolean atMost;
    private boolean centerCrop;
    private BitmapTransformation[] transformations = new BitmapTransformation[0];

    BitmapRequestBuilder(Context context, ModelType model) {
        this.context = context;
        this.model = model;
    }

    /** Downsample so the decoded bitmap is no larger than the target in either dimension. */
    public BitmapRequestBuilder<ModelType, TranscodeType> atMost() {
        this.atMost = true;
        return this;
    }

    /** Scale to fill the target size and crop the overflow evenly from both sides. */
    public BitmapRequestBuilder<ModelType, TranscodeType> centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** No memory cache is kept in this stand-in, so every load is already uncached. */
    public BitmapRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        return this;
    }

    /** No disk cache is kept in this stand-in; the source is decoded on every load. */
    public BitmapRequestBuilder<ModelType, TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Applied in order after decoding (and after centerCrop). */
    public BitmapRequestBuilder<ModelType, TranscodeType> transform(BitmapTransformation... transformations) {
        this.transformations = transformations == null ? new BitmapTransformation[0] : transformations.clone();
        return this;
    }

    /**
     * The animation is for view targets. A SimpleTarget shows the resource itself, so it is not
     * run for one.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> animate(int animationId) {
        return this;
    }

    /** Starts the load. A request already bound to target is cancelled first. */
    public <Y extends SimpleTarget<TranscodeType>> Y into(final Y target) {
        final AtomicBoolean cancelled = Glide.bind(target);
        final int width = target.getWidth();
        final int height = target.getHeight();
        Glide.decodeExecutor.execute(() -> {
            Bitmap result = null;
            Exception failure = null;
            try {
                result = load(width, height);
            } catch (Exception e) {
                failure = e;
            }
            final Bitmap bitmap = result;
            final Exception error = failure;
            mainHandler.post(() -> {
                if (cancelled.get()) {
                    return;
                }
                Glide.finished(target, cancelled);
                if (bitmap != null) {
                    @SuppressWarnings("unchecked")
                    TranscodeType resource = (TranscodeType) bitmap;
                    target.onResourceReady(resource, null);
                } else {
                    target.onLoadFailed(error, null);
                }
            });
        });
        return target;
    }

    private Bitmap load(int width, int height) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode " + model);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }

        if (centerCrop) {
            bitmap = centerCrop(bitmap, width, height);
        }
        for (BitmapTransformation transformation : transformations) {
            Bitmap transformed = transformation.transform(null, bitmap, width, height);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        return bitmap;
    }

    private InputStream open() throws FileNotFoundException {
        String source = String.valueOf(model);
        if (source.startsWith("content:") || source.startsWith("file:")
                || source.startsWith("android.resource:")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
            if (in == null) {
                throw new FileNotFoundException(source);
            }
            return in;
        }
        return new FileInputStream(source);
    }

    /**
     * Power of two. With atMost the result fits inside the target; otherwise it is the largest
     * that still leaves both sides at least the target size.
     */
    private int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
        int sample = 1;
        if (atMost) {
            while (sourceWidth / sample > width || sourceHeight / sample > height) {
                sample *= 2;
            }
        } else {
            while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        float scale;
        float dx = 0;
        float dy = 0;
        if (source.getWidth() * height > width * source.getHeight()) {
            scale = (float) height / source.getHeight();
            dx = (width - source.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / source.getWidth();
            dy = (height - source.getHeight() * scale) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(width, height, config);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }
}
