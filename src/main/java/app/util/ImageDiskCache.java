/*
 * A disk-backed bitmap cache for Volley's ImageLoader, stored through DiskLruCache in a folder
 * under the app cache directory. Each URL is keyed by its hashCode as a decimal string, with one
 * value slot. putBitmap compresses the bitmap into that slot and getBitmap decodes it back. If
 * opening the cache fails, cache stays null and both lookups and stores do nothing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDiskCache implements ImageLoader.ImageCache {

    /**
     * Null when DiskLruCache.open failed in the constructor.
     */
    public DiskLruCache cache;

    public File cacheFile;

    public final int maxSize;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * These defaults stay when open throws, because the passed format and quality are assigned
     * only after it succeeds.
     */
    public int quality = 70;

    public ImageDiskCache(Context ctx, String uniqueName, int maxSize, Bitmap.CompressFormat compressFormat, int quality) {

        this.maxSize = maxSize;

        try {
            cacheFile = getCacheFile(ctx, uniqueName);
            // App version 1 and one value per key; maxSize is the byte limit DiskLruCache trims
            // to.
            cache = DiskLruCache.open(cacheFile, 1, 1, maxSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getBitmap(String url) {

        // Two URLs with an equal hashCode share one entry.
        String key = String.valueOf(url.hashCode());
        DiskLruCache.Snapshot snapShot = null;
        Bitmap bitmap = null;
        if (cache == null) {
            return null;
        }

        try {
            // A missing key gives a null snapshot, which is reported as a miss.
            snapShot = cache.get(key);
            if (snapShot == null) {
                return null;
            }
            final InputStream in = snapShot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, 8 * 1024);
                // decodeStream returns null for data it cannot decode, which callers also see as a
                // miss.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the snapshot in finally releases its stream on every path.
            if (snapShot != null) {
                snapShot.close();
            }
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

        String key = String.valueOf(url.hashCode());
        DiskLruCache.Editor editor = null;
        if (cache == null) {
            return;
        }

        try {
            // edit returns null while another editor holds the key, and then this store is
            // dropped.
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }
            // The entry is committed only when compress succeeded; a failed write aborts and keeps
            // any earlier value for the key.
            if (writeBitmap(bitmap, editor)) {
                cache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public final File getCacheFile(Context ctx, String uniqueName) {
        String cachePath = ctx.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    public final boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {

        OutputStream out = null;
        boolean result = false;

        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
            // compress returns false when the bitmap could not be written; the PNG format ignores
            // quality.
            result = bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return result;
    }
}
