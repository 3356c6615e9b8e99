package net.ellazo;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return this.get(this.cacheKey(key));
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        this.put(this.cacheKey(key), bitmap);
    }

    public final String cacheKey(String url) {
        return(String.valueOf(url.hashCode()));
    }

    /**
     * Measure item size in bytes rather than units which is more practical for a
     * bitmap cache
     */
    @Override
    public int sizeOf(String key, Bitmap value) {
        return(value.getRowBytes() * value.getHeight());
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Removed bitmaps may still be shown by views, so they are left to the garbage collector
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
