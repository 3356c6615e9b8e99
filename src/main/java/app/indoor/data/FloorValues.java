/*
 * Reads one floor's required number and optional "floorWeightFactor" from JSON. A missing factor
 * stays null, and getFloorWeightFactor then returns the caller's default.
 */
package app.indoor.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorValues {
    public int floor;

    public Float floorWeightFactor = null;

    public FloorValues(JSONObject data) throws JSONException {
        floor = data.getInt("floor");

        if (data.has("floorWeightFactor")) {
            floorWeightFactor = (float) data.getDouble("floorWeightFactor");
        }

        toString();
    }

    public float getFloorWeightFactor(float defValue) {
        return floorWeightFactor == null ? defValue : floorWeightFactor;
    }

    @Override
    public String toString() {
        return String.format("FloorValues: [number: %d, floorWeightFactor: %f]", floor, floorWeightFactor);
    }
}
