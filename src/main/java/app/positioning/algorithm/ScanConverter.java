package app.positioning.algorithm;

import java.util.ArrayList;

import app.beacon2.Placement;
import app.indoor.GeoPoint;
import app.indoor.data.WifiAccessPoint;

/**
 * Turns beacon sightings (Placement) or Wi-Fi results (WifiAccessPoint), each with a known
 * location, into samples {x, y, distance} for the position algorithms.
 */
public class ScanConverter {

    public static ArrayList<float[]> convert(ArrayList<?> scan) {
        ArrayList<float[]> samples = new ArrayList<>();
        for (Object item : scan) {
            GeoPoint location;
            float distance;
            if (item instanceof Placement) {
                location = ((Placement) item).getLocation();
                distance = ((Placement) item).getScale();
            } else {
                location = ((WifiAccessPoint) item).getLocation();
                distance = ((WifiAccessPoint) item).getDistance();
            }
            samples.add(new float[]{location.getX(), location.getY(), distance});
        }
        return samples;
    }
}
