/*
 * Groups a map id with lat and lng coordinates held as longs.
 */
package de.obretix.unidos.model.POJOS;

public class BeaconCharacteristics {
    private int mapId;
    private long lat;
    private long lng;
}
