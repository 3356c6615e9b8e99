/*
 * Loads a font from the assets by name and keeps it in a shared table so that later requests reuse
 * the same Typeface. For example, the name "bold" loads "bold.ttf".
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    public static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeface(Context context, String name) {
        // Locking the table makes the check and the load one step, so two threads never load the
        // same font twice.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("%s.ttf", name));
                cache.put(name, typeface);
            }
            return cache.get(name);
        }
    }
}
