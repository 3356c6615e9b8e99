/*
 * Computes an indoor position from the latest sorted beacon sightings, using a bootstrap algorithm
 * until the first fix and a running algorithm after that. A shared instance keeps state between
 * calls: the last position, the zone id chosen by an RSSI window, the time of the last zone
 * change, and the current zone. calculatePosition attaches map data to each sighting, settles the
 * zone, and filters beacons by zone and distance. It then estimates a position with the chosen
 * strategy or, with one or two beacons, from map nodes or beacon locations. An indoor map must be
 * set on BeaconScanManager before calculatePosition is called.
 */
package app.beacon;

import java.util.ArrayList;

import app.positioning.algorithm.OpenBeaconAlgorithm;
import app.positioning.algorithm.PositionAlgorithm;
import app.positioning.algorithm.ScanConverter;
import app.positioning.algorithm.TrilaterationAlgorithm;
import app.beacon2.BeaconInfo;
import app.beacon2.Floor;
import app.beacon2.Placement;
import app.beacon2.Rect2;
import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;

public class PositionTracker {

    /**
     * Built in the constructor. Any computed position outside it on an axis has that coordinate
     * replaced by the last position's.
     */
    public Rect2 bounds;
    /**
     * Shared instance, created on the first call to getInstance.
     */
    public static PositionTracker instance;

    /**
     * Used while state is BOOTSTRAP. runningStrategy is used in every other state.
     */
    public PositionAlgorithm bootstrapStrategy;
    public PositionAlgorithm runningStrategy;

    public enum ProviderState {
        BOOTSTRAP, RUNNING;

        /**
         * Returns a new array on each call, holding both constants in declaration order.
         */
        public static ProviderState[] all() {
            return new ProviderState[]{ BOOTSTRAP, RUNNING };
        }
    }

    /**
     * -1 means no zone is known yet. findZone returns null for it without consulting the map.
     */
    public int zoneId;
    /**
     * Window of size 4. pushStrongest feeds it sightings, and average yields a zone id, or -1 when
     * there is none.
     */
    public RssiWindow clusterer;
    public ProviderState state = ProviderState.BOOTSTRAP;
    public GeoPoint lastPosition;
    public Floor currentZone;

    public long lastUpdate;
    /**
     * Time of the last zone id change. For 3000 ms after it, the window is not fed new sightings.
     */
    public long zoneChangeTime;


    public static PositionTracker getInstance() {

        if (instance == null) {
            instance = new PositionTracker();
        }

        return instance;
    }

    /**
     * The -1 check comes first, so no zone is looked up when none has been located. Any other id
     * is passed to the map together with the position.
     */
    public static Floor findZone(GeoPoint position, int zoneId) {
        if (zoneId == -1) {
            return null;
        }
        IndoorMap mapData = BeaconScanManager.getIndoorMap();
        return mapData.findZone(position, zoneId);
    }

    public PositionTracker() {

        // Three reference points define bounds. The x range starts at offset and spans to corner;
        // the y range starts at corner2 and spans up to offset.
        GeoPoint offset = new GeoPoint(52.319693547999100, 13.632604113111000);
        GeoPoint corner = new GeoPoint(52.319593003910200, 13.633255740382600);
        GeoPoint corner2 = new GeoPoint(52.319463824179000, 13.632508317483000);

        float width = corner.getX() - offset.getX();
        float height = offset.getY() - corner2.getY();
        bounds = new Rect2(offset.getX(), corner2.getY(), width, height);

        // Starts with no zone and a zero change time, so the first call with sightings feeds the
        // window at once.
        this.clusterer = new RssiWindow(4);
        this.zoneId = -1;
        this.zoneChangeTime = 0;

        bootstrapStrategy = new TrilaterationAlgorithm();
        runningStrategy = new OpenBeaconAlgorithm();

        // Fixed start position until the first fix is available.
        lastPosition = new GeoPoint(52.319509463285286, 13.632968366146088);
        lastUpdate = System.currentTimeMillis();
        currentZone = null;
    }

    /**
     * Returns the zone's distance threshold, or the given default if the zone has none.
     */
    public final float getZoneThreshold(Floor zone, float defaultThreshold) {
        // A zero threshold counts as "none". For example, a zone whose threshold is 0, called with
        // 12, yields 12.
        if (zone == null || zone.getDistanceThreshold() == 0) {
            return defaultThreshold;
        } else {
            return zone.getDistanceThreshold();
        }
    }


    /**
     * Sets the state directly. calculatePosition also switches from BOOTSTRAP to RUNNING on its
     * own once it finds a position.
     */
    public void setState(ProviderState state) {
        this.state = state;
    }

    /**
     * Pick the positioning algorithm for the current state and execute the calculation.
     * @return  A PositioningResult object or null.
     */
    public PositioningResult calculatePosition() {

        BeaconSightingStore store = BeaconSightingStore.getInstance();
        ArrayList<Placement> beaconData = store.getSortedBeacons();
        ArrayList<Placement> relevantBeacons = new ArrayList<>();

        GeoPoint pos = null;

        // Select a strategy based on the current state.
        PositionAlgorithm strategy;
        if (state == ProviderState.BOOTSTRAP) {
            strategy = bootstrapStrategy;
        } else {
            strategy = runningStrategy;
        }

        IndoorMap indoorMap = BeaconScanManager.getIndoorMap();
        if (indoorMap == null) {
            // Checked before any sighting is touched, so a missing map fails fast rather than
            // partway through.
            throw new IllegalStateException("MapData is null. You need to set it before trying to calculate a Position!");
        }

        // Fetch all relevant map-data based on the identifiers beacon sightings.
        for (Placement data : beaconData) {
            // Every sighting is given its BeaconInfo by identifier. Unknown identifiers leave a
            // null beacon, which the relevance filter below drops.
            BeaconInfo beacon = indoorMap.getBuilding(data.getSighting().getIdentifier());
            data.setBeacon(beacon);
        }

        // With no sightings this keeps the previous zone id and pos stays null, so the method
        // returns null.
        int locatedZoneId = zoneId;

        // Only proceed when at least one beacon has been sighted recently.
        if (beaconData.size() >= 1) {
            long now = System.currentTimeMillis();

            // Make sure we observe a stable zone first.
            if (now - zoneChangeTime > 3000) {
                // Holding back new sightings right after a zone change means the average still
                // reflects earlier entries, which stops the zone from flipping back and forth.
                clusterer.pushStrongest(beaconData, currentZone);
            }
            locatedZoneId = clusterer.average();
            // A -1 average never overwrites zoneId. It still holds for this call, so findZone
            // returns null and only beacons whose floor id is -1 pass the filter.
            if (locatedZoneId != -1 && zoneId != locatedZoneId) {
                this.zoneId = locatedZoneId;
                zoneChangeTime = now;
            }

            // Obtain the zone we are currently located in.
            Floor zone = findZone(lastPosition, locatedZoneId);
            // Check if the zone has a distance threshold. Otherwise default to 12.
            currentZone = zone;
            // currentZone is stored even when null, and it is passed to the window on the next
            // feed.
            float distThreshold = getZoneThreshold(zone, 12f);

            for (Placement data : beaconData) {
                BeaconInfo beacon = data.getBeacon();
                // A beacon is kept only if it is known, is on the located zone, and has a NaN room
                // threshold. It must also either face no filtering by the strategy, be
                // room-checked, or lie within the threshold of the last position. Example: with a
                // threshold of 12, a beacon 15 away that is not room-checked is dropped by a
                // filtering strategy.
                if (beacon != null
                        && beacon.getFloorId() == locatedZoneId
                        && Float.isNaN(beacon.getRoomThreshold())
                        && (!strategy.requiresFiltering() || data.isRoomChecked() || beacon.distanceTo(lastPosition) < distThreshold)) {
                    relevantBeacons.add(data);
                }
            }

            int beaconCount = relevantBeacons.size();

            // The two-beacon and one-beacon branches run only when the strategy needs more beacons
            // than were found. If minimumBeacons is 2 or less, they never run.
            if (beaconCount >= strategy.minimumBeacons()) {


                pos = strategy.estimate(ScanConverter.convert(relevantBeacons));

            } else if (beaconCount == 2) {

                BeaconInfo beacon1 = relevantBeacons.get(0).getBeacon();
                BeaconInfo beacon2 = relevantBeacons.get(1).getBeacon();

                // Check for special cases
                // 1. Both beacons share an id.
                int[] ignored1 = beacon1.getIgnoredIds();
                int[] ignored2 = beacon2.getIgnoredIds();

                // The first id both beacons list that resolves to a node location is used. The pos
                // == null guard stops further lookups, since break only leaves the inner loop.
                for (int ignored : ignored1) {
                    for (int otherIgnored : ignored2) {
                        if (pos == null && ignored == otherIgnored) {
                            pos = indoorMap.findNodeLocation(10, locatedZoneId, ignored);
                            if (pos != null) {
                                break;
                            }
                        }
                    }
                }

                if (pos == null) {

                    // Check which beacon is stronger.
                    BeaconInfo strongBeacon = null;
                    BeaconInfo weakBeacon = null;

                    // A higher scale counts as stronger. On a tie, beacon1 is taken as the
                    // stronger one.
                    if (relevantBeacons.get(1).getScale() > relevantBeacons.get(0).getScale()) {
                        strongBeacon = beacon2;
                        weakBeacon = beacon1;
                    } else {
                        strongBeacon = beacon1;
                        weakBeacon = beacon2;
                    }

                    // A floor of -1 means no node to look up. The stronger beacon's node is tried
                    // first, then the weaker one's. If neither has a floor, the midpoint of the
                    // two beacons is used. A failed node lookup leaves pos null.
                    if (strongBeacon.getFloor() != -1) {
                        pos = indoorMap.findNodeLocation(10, locatedZoneId, strongBeacon.getFloor());
                    } else if (weakBeacon.getFloor() != -1) {
                        strongBeacon = weakBeacon;
                        pos = indoorMap.findNodeLocation(10, locatedZoneId, strongBeacon.getFloor());
                    } else {
                        // Example: beacons at x 10 and 20 give x 15, and y is averaged the same
                        // way.
                        pos = GeoPoint.fromOffset((beacon1.getX() + beacon2.getX()) / 2.0, (beacon1.getY() + beacon2.getY()) / 2.0);
                    }
                }
            } else if (beaconCount == 1) {
                BeaconInfo beacon = relevantBeacons.get(0).getBeacon();

                // Check if the beacon is placed at a room node.
                pos = indoorMap.findNodeLocation(10, locatedZoneId, beacon.getFloor());

                // Try to use the beacon's position.
                if (pos == null) {
                    // Falls back to the beacon's own location when no node location is found for
                    // its floor.
                    pos = beacon.getLocation();
                }
            }
        }

        float confidence = 0;
        if (pos != null) {

            // Correct positions that are out-of-bounds.
            if (!bounds.containsX(pos.getX())) {
                // Each axis is corrected on its own. For example, an out-of-range x with an
                // in-range y keeps the new y and takes x from the last position.
                pos.setX(lastPosition.getX());
            }
            if (!bounds.containsY(pos.getY())) {
                pos.setY(lastPosition.getY());
            }

            // The next call uses this position for the zone lookup and the distance filter.
            lastPosition = pos;

            // Only the first position found seeds the running strategy. Later calls skip this
            // block because state is then RUNNING.
            if (state == ProviderState.BOOTSTRAP) {
                // Seed the running strategy with the initial position.
                runningStrategy.setInitialPosition(pos);
                if (runningStrategy instanceof OpenBeaconAlgorithm) {
                    OpenBeaconAlgorithm obAlgorithm = (OpenBeaconAlgorithm)runningStrategy;
                    obAlgorithm.setWeightFactor(1.0f);
                }

                state = ProviderState.RUNNING;
            }

            // The sum runs over all sightings, not only the relevant ones, but the divisor counts
            // only relevant beacons. Example: scales summing to 6 with 3 relevant beacons give 6 /
            // (2 × 3^0.8) ≈ 6 / 4.82 ≈ 1.25.
            float accumulatedStrength = 0;
            // Scale the summed signal strengths of all beacons by the number of relevant beacons.
            for (Placement data : beaconData) {
                accumulatedStrength += data.getScale();
            }

            confidence = (float) (accumulatedStrength / (2.0 * Math.pow(relevantBeacons.size(), 0.8)));
        }

        // Updated on every call, including calls that find no position.
        lastUpdate = System.currentTimeMillis();

        if (pos != null) {
            // The position is snapped to the nearest map node in the located zone before it is
            // returned.
            return new PositioningResult(indoorMap.findNearestNode(10, locatedZoneId, pos), 10, locatedZoneId, confidence);
        }

        return null;
    }


}
