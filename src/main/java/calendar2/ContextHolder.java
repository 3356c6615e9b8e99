/*
 * Keeps one Context; each CalendarManager creates an instance for its own context.
 */
package calendar2;

import android.content.Context;

public class ContextHolder {
    public Context context;
    public ContextHolder(Context context){
        this.context = context;
    }
}
