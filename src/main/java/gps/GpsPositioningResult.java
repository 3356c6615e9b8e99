/*
 * Wraps an Android Location as a PositioningResult, keeping latitude, longitude and accuracy, plus
 * the satellite count and altitude.
 */
package gps;

import android.location.Location;
import android.os.Bundle;

import app.indoor.GeoPoint;
import app.indoor.PositioningResult;

public class GpsPositioningResult extends PositioningResult {
    public int satellites;
    public double altitude;
    public Location location;
    public GpsPositioningResult(Location location){
        // Building and floor are both passed as 0.
        super(new GeoPoint(location.getLatitude(), location.getLongitude()),0,0, location.getAccuracy());
        this.location = location;
        Bundle extras = location.getExtras();
        // Bundle.getInt also returns 0 when the satellites key is absent, so a missing count reads
        // the same as having no extras.
        satellites = extras != null ? extras.getInt("satellites") : 0;
        altitude = location.getAltitude();
    }

    public Location getAndroidLocation() {
        return location;
    }

    public String toString(){
        return String.format(
                "GPSPositioningResult [building: %d, floor: %d, accuracy: %.2fm, age: %dms, type: %s, sats: %d, alt: %f]",
                buildingId,
                floor,
                accuracy,
                this.getAgeMillis(),
                position.toString(),
                satellites,
                (float) altitude
                );
    }
}
