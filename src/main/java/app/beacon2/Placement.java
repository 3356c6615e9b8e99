/*
 * Links one beacon sighting with a spec and frame type. setBeacon later attaches the matched
 * BeaconInfo, whose location and flags then drive getLocation, isRoomChecked and
 * isEntranceChecked. Until a non-null beacon is set, location is null and both checks return
 * false. getScale turns the sighting's tx power and RSSI into a distance through BeaconUtils.
 */
package app.beacon2;

import app.beacon.BeaconUtils;
import app.indoor.GeoPoint;
import app.beacon.sighting.BeaconSighting;

public class Placement {
    public GeoPoint location;
    public BeaconInfo beacon;
    public BeaconSighting sighting;
    public Spec spec;
    public int frameType;

    public Placement(BeaconSighting sighting, Spec spec, int frameType) {
        this.sighting = sighting;
        this.spec = spec;
        this.frameType = frameType;
    }

    public BeaconSighting getSighting() {
        return sighting;
    }

    public float getScale() {
        // The distance is divided by the beacon's modifier, or by 1 when no beacon is set. For
        // example, a distance of 4 with modifier 2 gives 2.
        return BeaconUtils.rssiToDistance(getSighting().getTxPower(), getSighting().getRssi()) / (getBeacon() != null ? getBeacon().getModifier() : 1f);
    }

    public GeoPoint getLocation() {
        return location;
    }

    public BeaconInfo getBeacon() {
        return beacon;
    }

    /**
     * Room checking is flag bit 2 and entrance checking (below) is bit 1, so a beacon with flags 3
     * has both.
     */
    public boolean isRoomChecked() {
        BeaconInfo beacon = getBeacon();
        if (beacon != null)
            return beacon.hasFlag(2);
        else
            return false;
    }

    public boolean isEntranceChecked() {
        BeaconInfo beacon = getBeacon();
        if (beacon != null)
            return beacon.hasFlag(1);
        else
            return false;
    }

    /**
     * Passing null clears the beacon but keeps the previous location.
     */
    public void setBeacon(BeaconInfo beacon) {
        this.beacon = beacon;
        if (beacon != null)
            location = beacon.getLocation();
    }

    public static class Spec {
        public String name;
        public byte major;
        public byte minor;
        public byte flags;

        public Spec(String name, byte major, byte minor, byte flags) {
            this.name = name;
            this.major = major;
            this.minor = minor;
            this.flags = flags;
        }
    }
}
