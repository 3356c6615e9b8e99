/*
 * Glide transcoder from a decoded Bitmap resource to a drawable resource. Both collaborators are
 * fixed at construction and reused for every transcode.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Wraps a decoded bitmap in a GlideBitmapDrawable built with the given Resources.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideBitmapDrawable> {
    public final Resources resources;
    public final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // Takes the bitmap out of the incoming resource; the returned resource wraps the new
        // drawable, not the incoming resource object.
        GlideBitmapDrawable drawable = new GlideBitmapDrawable(resources, toTranscode.get());
        // The pool is handed to the GlideBitmapDrawableResource, not to the drawable itself.
        return new GlideBitmapDrawableResource(drawable, bitmapPool);
    }

    @Override
    public String getId() {
        // A fixed identifier, the same for every instance whatever Resources or pool it holds.
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
