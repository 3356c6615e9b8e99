/*
 * Answers connectivity questions through ConnectivityManager and forwards connectivity broadcasts
 * to a listener. isSyncAllowed combines the "coverOnlyOverWifi" preference with the Wi-Fi check.
 * isWifiConnected stores the manager in a static field after its first lookup and reuses it
 * afterwards.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.obretix.unidos.UnidosApp;

public class NetworkUtils {

    public static class ConnectivityReceiver extends BroadcastReceiver {

        public ConnectivityListener listener;

        public void setListener(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY is true when the system reports no network at all. If the
            // extra is absent, the default false reports the network as available.
            boolean networkIsGone = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            listener.onConnectivityChanged(!networkIsGone);
        }

        public interface ConnectivityListener {
            void onConnectivityChanged(boolean isAvailable);
        }
    }

    public static ConnectivityManager connectivityManager;

    public static boolean isSyncAllowed(Context context) {
        // Sync is allowed when the Wi-Fi-only preference is off. When it is on, sync is allowed
        // only while Wi-Fi is connected. An unset preference counts as off.
        boolean allowed = !PreferenceUtils.getBoolean(context, "coverOnlyOverWifi", false) || isWifiConnected(context);

        return allowed;
    }

    public static boolean isNetworkAvailable() {
        Context appContext = UnidosApp.getAppContext();
        // Without an application context the check answers true, so callers go on as if online.
        if (appContext == null) return true;

        ConnectivityManager cm = (ConnectivityManager) UnidosApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Requires a network that is both available and fully connected. This is stricter than
        // isOnline, which also accepts a connection that is still being set up.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public static boolean isWifiConnected(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        // Only a connected network of TYPE_WIFI counts, so mobile data or ethernet return false.
        return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected();
    }
}
