/*
 * Forwards Custom Tabs service connect and disconnect events to a ServiceConnectionCallback. The
 * callback is held only weakly, so this connection does not keep it reachable. Once the callback
 * has been collected, both events are dropped without effect.
 */
package de.obretix.unidos.web;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

public class ServiceConnection extends CustomTabsServiceConnection {

    /**
     * Cleared by garbage collection, so both event handlers check it for null.
     */
    private final WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback cb) {
        mConnectionCallback = new WeakReference<>(cb);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName className, CustomTabsClient service) {
        ServiceConnectionCallback cb = mConnectionCallback.get();

        if (cb != null)
            cb.onConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        ServiceConnectionCallback cb = mConnectionCallback.get();

        if (cb != null)
            cb.onDisconnected();
    }

}
