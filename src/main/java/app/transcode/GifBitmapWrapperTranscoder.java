/*
 * Turns a GifBitmapWrapper resource into a GlideDrawable resource. A wrapper holding a bitmap goes
 * through the bitmap transcoder given at construction; otherwise its GIF resource is returned as
 * is.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class GifBitmapWrapperTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {

    /**
     * Used only for the bitmap branch, so it decides how static images become drawables.
     */
    public final ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapTranscoder;

    public GifBitmapWrapperTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapTranscoder) {
        this.bitmapTranscoder = bitmapTranscoder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();

        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();

        final Resource result;
        // The bitmap is preferred: when the wrapper holds both, the GIF resource is not used.
        if (bitmapResource != null) {
            result = bitmapTranscoder.transcode(bitmapResource);
        } else {
            result = gifBitmap.getGifResource();
        }
        // The cast is unchecked; the resource holds a GlideBitmapDrawable or a GifDrawable, both
        // GlideDrawables.
        return (Resource<GlideDrawable>)result;
    }

    @Override
    public String getId() {
        // Fixed identifier returned for every instance.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
