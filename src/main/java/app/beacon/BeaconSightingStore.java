/*
 * Keeps one Placement per beacon key, guarded by a single lock. The first sighting of a key parses
 * its packet once into a Placement, and later sightings only refresh its timestamp and RSSI.
 * getSortedBeacons returns a sorted copy, so callers never iterate the live map. The store is a
 * lazily created process-wide singleton.
 */
package app.beacon;

import app.beacon.packet.Packet;
import app.beacon.sighting.BeaconSighting;
import app.beacon2.Placement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BeaconSightingStore {
    public static BeaconSightingStore sharedInstance;

    public Lock lock = new ReentrantLock();

    public final HashMap<String, Placement> sightings = new HashMap<>();

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized BeaconSightingStore getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BeaconSightingStore();
        }
        return sharedInstance;
    }

    /*Adds a sighting to the store.*/
    public void addSighting(BeaconSighting sighting) {
        try {
            lock.lock();

            String key = sighting.getKey();
            Placement placement = sightings.get(key);
            if (placement == null) {
                int frameType;

                Packet packet = sighting.getPacket();
                // parseIBeacon returns null unless the packet has a matching 9-byte record, and
                // parseFrameType returns -1 for unknown flags; both results are stored as given.
                Placement.Spec spec = BeaconUtils.parseIBeacon(packet);
                frameType = BeaconUtils.parseFrameType(packet);

                placement = new Placement(
                    sighting,
                    spec,
                    frameType
                );
                sightings.put(key, placement);
            } else {
                // The first sighting object stays in the Placement and only its timestamp and RSSI
                // change, so the packet parsed at first sight is kept.
                placement.getSighting().update(sighting.getTimestamp(), sighting.getRssi());
            }
        } finally {
            lock.unlock();
        }
    }

    public void purgeStale(final int timestamp) {
        try {
            lock.lock();
            long now = System.currentTimeMillis();

            Iterator<Map.Entry<String, Placement>> it = sightings.entrySet().iterator();
            while (it.hasNext()) {
                long age = now - it.next().getValue().getSighting().getTimestamp();
                // An entry exactly as old as the limit is kept: with a limit of 3000, an age of
                // 3000 ms stays and 3001 ms is removed.
                if (age <= timestamp) {
                    continue;
                };
                it.remove();
            }
        } finally {
            lock.unlock();
        }
    }

    public ArrayList<Placement> getSortedBeacons() {
        ArrayList<Placement> rows = null;
        try {
            lock.lock();

            rows = new ArrayList<>(sightings.values());
            Collections.sort(rows, new Comparator<Placement>() {
                @Override
                public int compare(Placement lhs, Placement rhs) {
                    // Returns -1 when lhs has the smaller scale, so rows are sorted by ascending
                    // scale; for example, scales 3, 1, 2 come out as 1, 2, 3.
                    double temp = rhs.getScale() - lhs.getScale();
                    if (temp > 0) {
                        return -1;
                    } else if (temp < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } finally {
            lock.unlock();
        }
        return rows;
    }
}
