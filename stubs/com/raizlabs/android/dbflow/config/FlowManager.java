// Stand-in for DBFlow's FlowManager (DBFlow is not served): a small layer over Android's SQLite
// under the names the app imports.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {

    private static Context context;

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void destroy() {
        context = null;
    }
}
