/*
 * Wraps the shared Jackson ObjectMapper. parseJsonAsync reads a JSON string into the given class
 * on a new thread and posts the outcome to the main looper. toJson serializes a Book on the
 * calling thread and returns null when Jackson throws JsonProcessingException.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.obretix.unidos.model.POJOS.Book;

import java.io.IOException;

import net.ellazo.NetworkHub;

public class JsonHelper {
    public interface ResultCallback<T> {
        void onResult(T result);
    }
    // Parses on a background thread and delivers the result (or null on failure) on the main thread
    public static <T> void parseJsonAsync(final String json, final Class<T> objectClass, final ResultCallback<T> callback) {
        // Each call starts its own unpooled thread, so the callbacks of two calls may arrive in
        // either order.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    T object = NetworkHub.getInstance().getObjectMapper().readValue(json, objectClass);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            callback.onResult(object);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            // Every IOException yields a null result, so the callback cannot tell
                            // a failed parse from input that Jackson maps to null, such as the
                            // JSON literal null.
                            callback.onResult((T)null);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    public static String toJson(Book book) {
        String json = null;
        try {
            json = NetworkHub.getInstance().getObjectMapper().writeValueAsString(book);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }
}
