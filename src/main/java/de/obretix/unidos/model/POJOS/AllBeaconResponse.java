/*
 * Wraps the array of Beacons entries read from a beacons field.
 */
package de.obretix.unidos.model.POJOS;

public class AllBeaconResponse {
    Beacons[] beacons;

    public Beacons[] getBeacons() {
        return beacons;
    }

    public void setBeacons(Beacons[] beacons) {
        this.beacons = beacons;
    }
}
