/*
 * Feeds GPS fixes from the Android LocationManager to the listeners held by LocationSource. While
 * enabled, it stays registered as a LocationListener. Each fix is wrapped in a
 * GpsPositioningResult and passed to every listener's onGpsLocation.
 */
package gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.positioning.LocationSource;
import app.positioning.LocationSourceListener;

public class GpsLocationProvider extends LocationSource implements LocationListener {
    public LocationManager locationManager;
    public float minDistance = 0f;

    public GpsLocationProvider(LocationSourceListener listener, int timeInterval, LocationManager locationManager) {
        super(listener, timeInterval);
        this.locationManager = locationManager;
    }



    @Override
    public void enable() {
        // The enabled check stops repeated enable calls from registering the same listener twice.
        if(!enabled){
            super.enable();
            // The inherited priority value is used as the minimum time between updates in
            // milliseconds. A minDistance of 0 means updates are not filtered by distance, and a
            // change to minDistance takes effect at the next enable.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    priority,
                    minDistance,
                    this);

        }
    }

    @Override
    public void disable() {
        if(enabled){
            super.disable();
            locationManager.removeUpdates(this);

        }
    }

    /////////////////////////////////
    // GPS Events
    /////////////////////////////////

    @Override
    public void onLocationChanged(Location location) {
        GpsPositioningResult gpsLoc = new GpsPositioningResult(location);
        for(LocationSourceListener listener : listeners){
            listener.onGpsLocation(gpsLoc);
        }
    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
