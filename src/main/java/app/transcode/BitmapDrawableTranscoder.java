package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.drawable.DrawableResource;
import app.drawable.RecyclableBitmapDrawable;
import app.pool.BitmapPool;
import app.resource.Resource;

/**
 * Wraps a decoded bitmap in a RecyclableBitmapDrawable built with the given Resources.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, RecyclableBitmapDrawable> {
    public final Resources resources;
    public final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<RecyclableBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        RecyclableBitmapDrawable drawable = new RecyclableBitmapDrawable(resources, toTranscode.get());
        // The pool is handed to the DrawableResource, not to the drawable itself.
        return new DrawableResource(drawable, bitmapPool);
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
