/*
 * Application class that sets up DBFlow and the Iconify icon fonts at start. It keeps the
 * application context in a static field for code that has no Context of its own.
 */
package de.obretix.unidos;

import android.content.Context;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.base.BaseApplication;

public class UnidosApp extends BaseApplication
{
    /**
     * Null until onCreate has run; the fragments read credentials through it.
     */
    public static Context _context;

    public static Context getAppContext()
    {
        return _context;
    }

    public void setAppContext(Context context)
    {
        _context = context;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        FlowManager.init(this);

        this.setAppContext(getApplicationContext());

        Iconify
                .with(new FontAwesomeModule())
                .with(new MaterialModule());
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on devices this cleanup does
        // not run.
        FlowManager.destroy();
    }
}
