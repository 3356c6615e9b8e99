/*
 * Wraps an Android Context in a final public field so it can be passed around as one object.
 */
package app.context;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
