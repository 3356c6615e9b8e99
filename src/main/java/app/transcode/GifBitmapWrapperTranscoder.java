package app.transcode;

import android.graphics.Bitmap;

import app.drawable.RecyclableBitmapDrawable;
import app.gif.GifDrawable;
import app.gifbitmap.GifBitmapWrapper;
import app.resource.Resource;

/**
 * Turns a wrapper holding either a bitmap or a gif resource into a single drawable resource.
 */
public class GifBitmapWrapperTranscoder implements ResourceTranscoder<GifBitmapWrapper, GifDrawable> {

    public final ResourceTranscoder<Bitmap, RecyclableBitmapDrawable> bitmapTranscoder;

    public GifBitmapWrapperTranscoder(ResourceTranscoder<Bitmap, RecyclableBitmapDrawable> bitmapTranscoder) {
        this.bitmapTranscoder = bitmapTranscoder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Resource<GifDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();

        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();

        final Resource result;
        // A bitmap resource takes priority; the gif resource is returned unchanged only when there
        // is no bitmap.
        if (bitmapResource != null) {
            result = bitmapTranscoder.transcode(bitmapResource);
        } else {
            result = gifBitmap.getGifResource();
        }
        // The cast is unchecked; in the bitmap branch the resource holds a
        // RecyclableBitmapDrawable.
        return (Resource<GifDrawable>)result;
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
