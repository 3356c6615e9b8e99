/*
 * Connects a fragment's lifecycle to a LocationTracker and a GpsLocationProvider. Fixes from the
 * tracker are passed into the provider, and the provider's results come back through onLocation to
 * positionListener. start must run once to set started and trigger the settings check. Each resume
 * then reconnects and restarts tracking, and stop tears both down. Request codes 4 (settings
 * resolution) and 3 (Bluetooth enable) chain the setup steps through onActivityResult.
 */
package location;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import androidx.fragment.app.Fragment;

import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.positioning.PositioningListener;

/**
 * A helper for a fragment, listens and propagates all the location events
 * needed for the fragment to work properly.
 *
 */
public class LocationController implements PositioningListener {

    /**
     * onLocation calls this without a null check, so it must be set before the provider reports
     * results; onMapLoaded tolerates null.
     */
    public PositionListener positionListener;

    public final Context context;
    public final LocationTracker tracker;
    public final GpsLocationProvider gpsProvider;
    /**
     * Set by the first non-null result and never cleared here.
     */
    public boolean hasPosition = false;
    public boolean started = false;


    public LocationController(Fragment fragment) {



        this.context = fragment.getContext();

        tracker = new LocationTracker(fragment);
        // When the settings check completes, whether or not it succeeded, the Bluetooth step
        // follows. Its outcome returns as request code 3.
        tracker.setListener(new LocationTracker.LocationCallback() {
            @Override
            public void onLocationUpdated(Location location) {
                gpsProvider.deliverLocation(location);
            }

            @Override
            public void onBluetoothStateChanged(boolean enabled) {

            }

            @Override
            public void onLocationSettingsChecked(boolean fine) {
                tracker.ensureBluetoothEnabled();
            }
        });

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // No Bluetooth LE feature: init without a Bluetooth manager.
            gpsProvider = new GpsLocationProvider(this, 1000, (LocationManager) context
                    .getApplicationContext().getSystemService(Context.LOCATION_SERVICE), null, ((WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE)), context);
        } else {
            // Both branches pass 1000 as locationFreshnessMillis and differ only in whether a
            // Bluetooth manager is supplied.
            gpsProvider = new GpsLocationProvider(this, 1000, (LocationManager) context
                    .getApplicationContext().getSystemService(Context.LOCATION_SERVICE), ((BluetoothManager) context
                    .getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)), ((WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE)), context);

        }
    }

    /**
     * Processes results of the activity / activity flow that was invoked for resolution
     *
     * @param requestCode activity request code
     * @param resultCode  request result code
     * @param data        data intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        new StringBuilder().append("Activity result Success? ").append(resultCode == Activity.RESULT_OK);

        // The branch depends only on the request code, so code 3 starts the provider and refreshes
        // location for both RESULT_OK and RESULT_CANCELED.
        if (requestCode == 4) {
            // location settings resolution
            tracker.ensureBluetoothEnabled();

        } else if (requestCode == 3) {
            // bluetooth enable request
            gpsProvider.start();
            tracker.refreshLocation();
        }
    }

    public boolean isPermissionDenied() {
        return tracker.isPermissionDenied();
    }

    public void start() {
        started = true;
        // started becomes true even without permission, so a later resume still starts the
        // provider and refreshes.
        if (tracker.hasPermission()) {
            // later calls of "checkLocationSettings()" skip the settings check.
            tracker.checkLocationSettings();
        }
    }



    public void resume() {
        // The client is connected on every resume, but tracking is restarted only after start has
        // been called.
        tracker.connect();
        if (started) {
            gpsProvider.start();
            // call refresh on every resume, so that we catch outside activities like:
            // * bluetooth
            // * and gps state changes.
            tracker.refreshLocation();
        }
    }

    public void stop() {
        // release removes updates, unregisters the Bluetooth receiver and disconnects. The
        // provider is stopped afterwards.
        tracker.release();
        gpsProvider.stop();

        tracker.disconnect();
    }

    @Override
    public void onLocation(PositioningResult result) {
        new StringBuilder().append("result: ").append(result);

        positionListener.onPositionUpdated(result);

        // Null results are still forwarded to the listener but do not mark a position as found.
        if(result != null) {
            hasPosition = true;
        }
    }

    @Override
    public void onMapLoaded(IndoorMap indoorMap) {
        // The Wi-Fi lookup can yield null when there is no connection, no BSSID or no matching
        // room, and onFirstPosition receives that null unchanged.
        WifiPositionProvider p = new WifiPositionProvider();
        PositioningResult result = p.resolvePosition(indoorMap);

        if(positionListener != null) {
            positionListener.onFirstPosition(result);
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Receives the first Wi-Fi-based fix when a map loads, then every positioning result.
     */
    public interface PositionListener {

        void onFirstPosition(PositioningResult result);
        void onPositionUpdated(PositioningResult result);
        void onNavigationFinished();

    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }
}
