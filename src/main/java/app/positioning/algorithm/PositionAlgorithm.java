package app.positioning.algorithm;

import java.util.ArrayList;

import app.indoor.GeoPoint;

/**
 * Estimates a position from samples made by ScanConverter: the known location of each transmitter
 * (a beacon or an access point) and the distance measured to it, in the local grid of GeoPoint.
 */
public abstract class PositionAlgorithm {
    public GeoPoint initialPosition;

    public abstract GeoPoint estimate(ArrayList<float[]> samples);

    public int minimumBeacons() {
        return 1;
    }

    /** Whether estimate builds on the previous position, which setInitialPosition gives. */
    public boolean needsInitialPosition() {
        return false;
    }

    /** Whether only transmitters near the last position should be passed in. */
    public boolean requiresFiltering() {
        return false;
    }

    public void setInitialPosition(GeoPoint position) {
        initialPosition = position;
    }
}
