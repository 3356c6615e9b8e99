/*
 * Turns a PositioningEngine into a receiver of locations pushed in from outside. deliverLocation
 * hands each fix to the engine's GPS provider, and isGpsAvailable judges whether the engine's
 * latest fix is usable. LocationController feeds it from LocationTracker updates.
 */
package location;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import app.positioning.MapConfig;
import app.positioning.PositioningEngine;
import app.positioning.PositioningListener;

/**
 * A positioning engine fed with locations from the location tracker.
 */
public class GpsLocationProvider extends PositioningEngine {



    public GpsLocationProvider(PositioningListener listener, int locationFreshnessMillis, LocationManager locationManager, BluetoothManager btManager, WifiManager wifiManager, Context context) {
        super(listener, locationFreshnessMillis, locationManager, btManager, wifiManager, context);
    }

    @Override
    public boolean isGpsAvailable() {
        if(getGpsLocation() != null) {
            new StringBuilder().append("GPS Location 2: ").append(getGpsLocation().getAndroidLocation().getAltitude());
        }
        // GPS counts as available only when a fix exists, it is younger than
        // MapConfig.locationTimeoutMillis and its altitude is above zero, so a fresh fix reporting
        // altitude 0 still counts as unavailable.
        return getGpsLocation() != null && getGpsLocation().getAgeMillis() < MapConfig.locationTimeoutMillis
                && getGpsLocation().getAndroidLocation().getAltitude() > 0;
    }

    public void deliverLocation(Location location) {
        Bundle extras = new Bundle();
        extras.putInt("satellites", 0);
        // setExtras replaces any extras the incoming location already carried with a bundle
        // holding only satellites = 0.
        location.setExtras(extras);
        new StringBuilder().append("GPS Location: ").append(location);
        getGpsProvider().onLocationChanged(location);
    }

}
