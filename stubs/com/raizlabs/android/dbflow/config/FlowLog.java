// Stand-in for DBFlow's FlowLog (DBFlow is not served): writes to Android's log when the tag's
// level allows it.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public class FlowLog {

    private static final String TAG = "FlowLog";

    public enum Level {
        I(Log.INFO);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static boolean isEnabled(Level level) {
        return Log.isLoggable(TAG, level.priority);
    }

    public static void log(Level level, String message) {
        Log.println(level.priority, TAG, message);
    }
}
