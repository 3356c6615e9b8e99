/*
 * A position fix made of a grid point, building, floor and accuracy, stamped with the wall-clock
 * time when it is created. The source and label are set afterwards through setters. getAgeMillis
 * measures the time since construction.
 */
package app.indoor;

public class PositioningResult  {

    public GeoPoint location;
    public int buildingId;
    public int floor;
    public float accuracy; // in meters
    public long timestamp; // in millis

    public PositioningSource position;

    public String label;

    public PositioningResult(GeoPoint pos, int buildingId, int floor, float accuracy) {
        this.location = pos;
        this.buildingId = buildingId;
        this.floor = floor;
        this.accuracy = accuracy;
        // The timestamp comes from System.currentTimeMillis, so ages follow the device clock.
        this.timestamp = System.currentTimeMillis();
    }

    public float getAccuracy() {
        return accuracy;
    }


    public int getAgeMillis() {
        return (int)(System.currentTimeMillis() - timestamp);
    }

    public int getBuildingId() {
        return buildingId;
    }

    public int getFloor() {
        return floor;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public PositioningSource getPosition() {
        return position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(PositioningSource position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // position must have been set with setPosition first, because this calls its toString.
        return String.format("PositioningResult [building: %d, floor: %d, accuracy: %.2fm, age: %dms, type: %s]",
                buildingId,
                floor,
                accuracy,
                getAgeMillis(),
                position.toString());
    }

    public enum PositioningSource {
        BEACON, WLAN, GPS;

        /**
         * Returns a new array on each call, listing the three sources in declaration order.
         */
        public static PositioningSource[] all() {
            return  new PositioningSource[]{BEACON, WLAN, GPS};
        }
    }
}
